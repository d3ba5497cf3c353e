/*
 * Tests that ImaCallbackAdapter passes the player's ad playback callbacks on to the ads library's
 * VideoAdPlayerCallback, and that adapters wrapping the same callback count as equal. The callback
 * is a dynamic proxy. It logs each call and notes whether the call came with the expected media
 * object.
 */
package com.bitmovin.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bitmovin.player.ads.AdPlaybackListener;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImaCallbackAdapterTest {
    private final List<String> calls = new ArrayList<>();
    private final AdMediaInfo media = new AdMediaInfo("http://127.0.0.1/ad.mp4");
    /**
     * hashCode is fixed at 1 and equals is identity, so set lookups of adapters can only match
     * through the wrapped proxy itself.
     */
    private final VideoAdPlayer.VideoAdPlayerCallback imaCallback = (VideoAdPlayer.VideoAdPlayerCallback) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[]{VideoAdPlayer.VideoAdPlayerCallback.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "hashCode":
                        return 1;
                    case "equals":
                        return proxy == args[0];
                    case "onAdProgress":
                        // The progress update is the second argument; adapter.onAdProgress(2.5,
                        // 10) in seconds arrives as 2500/10000 in milliseconds.
                        VideoProgressUpdate progress = (VideoProgressUpdate) args[1];
                        calls.add("onAdProgress " + progress.getCurrentTimeMs() + "/" + progress.getDurationMs());
                        return null;
                    default:
                        // Calls without arguments, such as onContentComplete, have null args and
                        // are logged with " without media".
                        calls.add(method.getName() + (args != null && args[0] == media ? "" : " without media"));
                        return null;
                }
            });

    @Test
    public void thePlayersCallbacksReachTheAdsLibraryAsItsOwn() {
        AdPlaybackListener adapter = new ImaCallbackAdapter(imaCallback, () -> media);
        adapter.onLoaded();
        adapter.onStart();
        adapter.onAdProgress(2.5, 10);
        adapter.onPause(3);
        adapter.onResume(3);
        adapter.onEnded();
        adapter.onError();
        adapter.onReleased();
        // onStart reaches the library as onPlay and onReleased as onContentComplete; every other
        // call keeps its name and carries the media.
        assertEquals(Arrays.asList("onLoaded", "onPlay", "onAdProgress 2500/10000", "onPause", "onResume", "onEnded", "onError",
                "onContentComplete without media"), calls);
    }

    @Test
    public void aCallbackIsRemovedThroughANewAdapterOfIt() {
        Set<AdPlaybackListener> callbacks = new HashSet<>();
        callbacks.add(new ImaCallbackAdapter(imaCallback, () -> media));
        // A new adapter built from the same callback, with other arguments, removes the first one.
        // So equality and hashing are expected to follow the wrapped callback only.
        callbacks.remove(new ImaCallbackAdapter(imaCallback, null, 2, null));
        assertTrue(callbacks.isEmpty());
    }
}
