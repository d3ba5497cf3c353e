/*
 * Robolectric tests of the player view. Before each test, the licence-check URL is pointed at a
 * local licence server through a system property, and a fresh view is built around a new player.
 * After each test, the view is destroyed, the property is cleared and the servers are stopped. The
 * tests cover the shutter, a poster fetched over HTTP and the scaling mode. They also cover the
 * order of fullscreen and picture-in-picture requests and events, the UI web page with its
 * JavaScript bridge, and removing the UI's listeners when the player is swapped.
 */
package com.bitmovin.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.api.event.listener.OnFullscreenEnterListener;
import com.bitmovin.player.api.event.listener.OnFullscreenExitListener;
import com.bitmovin.player.api.event.listener.OnPictureInPictureEnterListener;
import com.bitmovin.player.api.event.listener.OnPictureInPictureExitListener;
import com.bitmovin.player.license.SessionImpl;
import com.bitmovin.player.ui.FullscreenHandler;
import com.bitmovin.player.ui.PictureInPictureHandler;
import com.bitmovin.player.ui.PlayerUIJavaScriptInterface;
import com.bitmovin.player.ui.ScalingMode;
import com.bitmovin.player.ui.event.listener.OnFullscreenEnabledListener;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import standin.LicenseServer;

@RunWith(RobolectricTestRunner.class)
public class BitmovinPlayerViewTest {
    /**
     * Image bytes served as the poster body; flag 0 is Base64's default decoding.
     */
    private static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=", 0);
    private LicenseServer licenseServer;
    /**
     * Only the poster test creates this server, so it stays null elsewhere and teardown checks it
     * before stopping.
     */
    private HttpServer images;
    private final Context context = RuntimeEnvironment.getApplication();
    private BitmovinPlayerView view;

    @Before
    public void makeTheViewWithAPlayer() throws Exception {
        licenseServer = new LicenseServer(0);
        // Set before the player is built, so the address is already in place whenever the player's
        // session looks it up.
        System.setProperty(SessionImpl.LICENSE_URL_PROPERTY, licenseServer.getLicenseUrl());
        view = new BitmovinPlayerView(context, new BitmovinPlayer(context));
    }

    @After
    public void stop() {
        // The view goes first, while the licence server it may still reach is up; the property and
        // servers are released after.
        view.onDestroy();
        System.clearProperty(SessionImpl.LICENSE_URL_PROPERTY);
        licenseServer.close();
        if (images != null) {
            images.stop(0);
        }
    }

    @Test
    public void theViewShowsItsShutterThePosterFetchedFromItsUrlAndAppliesItsScalingMode() throws Exception {
        // Port 0 lets the system pick a free port and backlog 0 takes the default, so parallel
        // runs don't clash.
        images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/poster.png", exchange -> {
            // The length given matches the bytes written, so the response is sent with a fixed
            // length rather than chunked.
            exchange.sendResponseHeaders(200, PNG.length);
            exchange.getResponseBody().write(PNG);
            exchange.close();
        });
        images.start();
        // Before any content has played, the shutter covers the video area.
        assertEquals(View.VISIBLE, view.findViewById(R.id.bmp_shutter).getVisibility());

        ImageView poster = view.findViewById(R.id.poster_image);
        view.setPosterImage("http://127.0.0.1:" + images.getAddress().getPort() + "/poster.png", false);
        // The image arrives asynchronously, so each round runs the main looper's queued tasks and
        // sleeps 50 ms; after 100 rounds (about five seconds) it stops and leaves the assert below
        // to fail.
        for (int i = 0; i < 100 && poster.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull(poster.getDrawable());
        assertEquals(View.VISIBLE, poster.getVisibility());

        // Zoom is expected to map onto the content frame's RESIZE_MODE_ZOOM and to be read back
        // unchanged.
        view.setScalingMode(ScalingMode.Zoom);
        assertEquals(ScalingMode.Zoom, view.getScalingMode());
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM,
                ((AspectRatioFrameLayout) view.findViewById(R.id.bmp_content_frame)).getResizeMode());
    }

    /**
     * Shared by two tests: a handler that logs enter and exit requests into the given list, always
     * reports not fullscreen and ignores lifecycle calls.
     */
    private static FullscreenHandler fullscreen(List<String> calls) {
        return new FullscreenHandler() {
            public boolean isFullScreen() { return false; }
            public void onFullscreenRequested() { calls.add("enter requested"); }
            public void onFullscreenExitRequested() { calls.add("exit requested"); }
            public void onPause() { }
            public void onResume() { }
            public void onDestroy() { }
        };
    }

    @Test
    public void fullscreenAndPictureInPictureHandlersEnterAndExitWithTheirEvents() {
        List<String> calls = new ArrayList<>();
        view.addEventListener((OnFullscreenEnabledListener) e -> calls.add("fullscreen enabled"));
        view.addEventListener((OnFullscreenEnterListener) e -> calls.add("FullscreenEnter"));
        view.addEventListener((OnFullscreenExitListener) e -> calls.add("FullscreenExit"));
        view.addEventListener((OnPictureInPictureEnterListener) e -> calls.add("PictureInPictureEnter"));
        view.addEventListener((OnPictureInPictureExitListener) e -> calls.add("PictureInPictureExit"));
        // A one-element array, so the anonymous handler below can change the flag that
        // isPictureInPicture reads.
        boolean[] inPip = {false};
        // The listeners are added before the handler is set, because setting it is what fires
        // "fullscreen enabled", the first entry expected.
        view.setFullscreenHandler(fullscreen(calls));
        view.setPictureInPictureHandler(new PictureInPictureHandler() {
            public boolean isPictureInPicture() { return inPip[0]; }
            public boolean isPictureInPictureAvailable() { return true; }
            public void enterPictureInPicture() { inPip[0] = true; }
            public void exitPictureInPicture() { inPip[0] = false; }
        });

        view.enterFullscreen();
        view.exitFullscreen();
        view.exitPictureInPicture(); // not in picture-in-picture: nothing happens
        view.enterPictureInPicture();
        // The view answers from the handler's flag, which enterPictureInPicture has just set.
        assertEquals(true, view.isPictureInPicture());
        view.exitPictureInPicture();
        // Runs the queued events. The expected list shows each handler request logged before its
        // matching view event, and nothing logged for the early exit.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("fullscreen enabled", "enter requested", "FullscreenEnter", "exit requested",
                "FullscreenExit", "PictureInPictureEnter", "PictureInPictureExit"), calls);
    }

    /**
     * Robolectric's web view has no view delegate; a device's gives the view's own handler (that
     * of its window), as this does.
     */
    @Implements(WebView.class)
    public static class AttachedWebView extends ShadowWebView {
        @RealObject
        private WebView real;

        @Implementation
        public Handler getHandler() {
            // mAttachInfo is null while the view has no window, so a detached view gets no
            // handler; once attached, its window's handler is returned.
            Object attachInfo = ReflectionHelpers.getField(real, "mAttachInfo");
            return attachInfo == null ? null : ReflectionHelpers.getField(attachInfo, "mHandler");
        }
    }

    @Test
    @Config(shadows = AttachedWebView.class)
    public void thePlayerUiPageIsLoadedWithItsBridgeAndGetsEventsOnceReady() throws Exception {
        // Shown in an activity as the app shows it: PlayerUi sends its scripts (evaluateJavascript
        // from API 19) through the web view's handler, which only an attached view has.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        // Lets the view finish its set-up posted to the main looper, including loading the UI
        // page.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the last WebView child; if there is none, page stays null and shadowOf below fails
        // the test.
        WebView page = null;
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof WebView) {
                page = (WebView) view.getChildAt(i);
            }
        }
        ShadowWebView shadow = shadowOf(page);
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().startsWith("file:///android_asset/player-ui.html?uicss="));
        // The page and the stylesheet and script it is handed are the app's assets.
        Uri url = Uri.parse(shadow.getLastLoadedUrl());
        // For the page and both query parameters, the path minus "/android_asset/" is the asset
        // name; open throws if the asset is absent, and close releases the stream.
        for (String asset : Arrays.asList(url.toString(), url.getQueryParameter("uicss"), url.getQueryParameter("uijs"))) {
            context.getAssets().open(Uri.parse(asset).getPath().replace("/android_asset/", "")).close();
        }
        // The bridge object the view registered on the web view under the name "Android".
        PlayerUIJavaScriptInterface bridge = (PlayerUIJavaScriptInterface) shadow.getJavascriptInterface("Android");
        // A handler is needed for the bridge's fullscreen calls to take effect; its log is not
        // checked here.
        view.setFullscreenHandler(fullscreen(new ArrayList<>()));

        bridge.enterFullscreen();
        shadowOf(Looper.getMainLooper()).idle();
        // No script has been run yet, because the page has not reported it is ready.
        assertNull("queued until the page is ready", shadow.getLastEvaluatedJavascript());
        bridge.uiReady();
        // Once the page is ready, the first script sent asks it for its UI sizes.
        assertEquals("requestUiSizes();", shadow.getLastEvaluatedJavascript());
        bridge.exitFullscreen();
        shadowOf(Looper.getMainLooper()).idle();

        // After the page is ready, a fullscreen exit reaches the page as an onFullscreenExit
        // event.
        assertTrue(shadow.getLastEvaluatedJavascript(),
                shadow.getLastEvaluatedJavascript().startsWith("fireEvent('onFullscreenExit', "));
    }

    @Test
    public void aPlayerKeepingTheUiListenersInAHashSetGetsThemAllRemovedWhenThePlayerIsSwapped() {
        Set<EventListener<?>> registered = new HashSet<>();
        // A player that keeps its listeners in a HashSet, so each removal only succeeds when the
        // listener object equals and hashes like the one added.
        BitmovinPlayer hashing = new BitmovinPlayer(context) {
            @Override public void addEventListener(EventListener listener) { registered.add(listener); }
            @Override public void removeEventListener(EventListener listener) { registered.remove(listener); }
        };
        view.setPlayer(hashing);
        shadowOf(Looper.getMainLooper()).idle();
        // Setting the player has made the view register its UI listeners on it.
        assertFalse(registered.isEmpty());

        view.setPlayer(new BitmovinPlayer(context));
        shadowOf(Looper.getMainLooper()).idle();
        // Swapping players must remove every listener the view added to the old one, leaving the
        // set empty.
        assertEquals(Collections.emptySet(), registered);
        // The swapped-out player is no longer the view's, so the test destroys it itself.
        hashing.destroy();
    }
}
