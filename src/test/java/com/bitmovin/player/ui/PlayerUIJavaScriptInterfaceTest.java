/*
 * Drives the player UI's JavaScript bridge the way a page would, and checks which calls reach its
 * collaborators and what its getters return. Every collaborator is a recording proxy. All the
 * proxies built in one test append to the one shared calls list, so the expected list mixes
 * player, view, listener and remote-control calls in the order the page made them. A method named
 * in an answers map returns the mapped value and is never recorded.
 */
package com.bitmovin.player.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.bitmovin.player.api.PlayerAPI;
import com.bitmovin.player.api.RemoteControlAPI;
import com.bitmovin.player.api.UserInterfaceAPI;
import com.bitmovin.player.config.Thumbnail;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerUIJavaScriptInterfaceTest {
    /**
     * Shared by every proxy that one test builds, and fresh for each test because JUnit makes a
     * new instance per test method.
     */
    private final List<String> calls = new ArrayList<>();

    /** Records each call as "name args..." and answers from the map (false, 0 or null otherwise). */
    @SuppressWarnings("unchecked")
    private <T> T recording(Class<T> type, Map<String, Object> answers) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            // An answered method returns before it is recorded, so a getter such as getCurrentTime
            // never shows up in calls.
            if (answers.containsKey(method.getName())) {
                return answers.get(method.getName());
            }
            StringBuilder call = new StringBuilder(method.getName());
            // The proxy passes null args to a method with no parameters, so such a call is
            // recorded as its bare name, e.g. "play".
            for (Object arg : args == null ? new Object[0] : args) {
                call.append(' ').append(arg);
            }
            calls.add(call.toString());
            Class<?> r = method.getReturnType();
            // Boxed defaults let methods returning boolean, int, double or float return a value
            // instead of null.
            return r == boolean.class ? Boolean.FALSE : r == int.class ? (Object) 0 : r == double.class ? (Object) 0.0
                    : r == float.class ? (Object) 0f : null;
        });
    }

    private PlayerUIJavaScriptInterface bridge(Map<String, Object> playerAnswers) {
        // The view proxy always reports fullscreen, and that is what isFullscreen() returns later.
        return new PlayerUIJavaScriptInterface(recording(PlayerAPI.class, playerAnswers),
                recording(UserInterfaceAPI.class, Map.of("isFullscreen", true)),
                recording(PlayerUIListener.class, Map.of()), recording(RemoteControlAPI.class, Map.of()));
    }

    @Test
    public void thePagesCallsBecomePlayerViewAndCastCalls() {
        PlayerUIJavaScriptInterface page = bridge(Map.of("getCurrentTime", 42.5));
        page.play();
        page.seek(12.5);
        page.setSubtitle("en");
        page.setVolume(40);
        page.enterFullscreen();
        page.castVideo();
        // These ints are recorded as 10.0 and 300.0, so the bridge passes them on as
        // floating-point sizes.
        page.setUiSizes(10, 300);
        page.uiReady();

        assertEquals(Arrays.asList("play", "seek 12.5", "setSubtitle en", "setVolume 40", "enterFullscreen",
                "castVideo", "setUiSizes 10.0 300.0", "uiReady"), calls);
        assertEquals(42.5, page.getCurrentTime(), 0);
        assertTrue(page.isFullscreen());
        // Nothing is mapped for a config getter on the player proxy, and the page is still handed
        // the JSON "{}".
        assertEquals("{}", page.getConfig());
    }

    @Test
    public void aLocalThumbnailHasItsLineBreaksEscapedForThePage() {
        // The local URI holds a raw line feed. The bridge's JSON holds it percent-encoded as %0A,
        // while the https URI passes through unchanged.
        Thumbnail local = new Thumbnail(0, 5, 160, 0, 160, 90, Uri.parse("file:///data/sprite\n1.jpg"), "");
        Thumbnail remote = new Thumbnail(0, 5, 160, 0, 160, 90, Uri.parse("https://img.test/sprite.jpg"), "");

        // Each bridge gets its own player proxy, and that proxy answers getThumbnail with the
        // given thumbnail whatever time is asked.
        String localJson = bridge(Map.of("getThumbnail", local)).getThumbnail(1);
        String remoteJson = bridge(Map.of("getThumbnail", remote)).getThumbnail(1);

        assertTrue(localJson, localJson.contains("sprite%0A1.jpg"));
        assertTrue(remoteJson, remoteJson.contains("https://img.test/sprite.jpg"));
    }
}
