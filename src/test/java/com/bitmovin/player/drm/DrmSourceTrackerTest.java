/*
 * Checks that DrmSourceTracker reports each Widevine PSSH found in the segments of an HLS manifest
 * once, as a DrmDataParsedEvent. A dynamic proxy stands in for ExoPlayerWrapper: it captures the
 * listener the tracker registers and returns whatever manifest the test has set. The test then
 * fires timeline changes by hand and collects the reported PSSH bytes as strings.
 */
package com.bitmovin.player.drm;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import com.bitmovin.player.api.event.data.DrmDataParsedEvent;
import com.bitmovin.player.events.BitmovinEventEmitter;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DrmSourceTrackerTest {

    /**
     * A segment without scheme data gets a null DrmInitData rather than an empty one.
     */
    private static HlsMediaPlaylist.Segment segment(String url, DrmInitData.SchemeData... schemeData) {
        return new HlsMediaPlaylist.Segment(url, schemeData.length == 0 ? null : new DrmInitData(schemeData));
    }

    @Test
    public void eachNewWidevinePsshOfTheHlsSegmentsIsReportedOnce() {
        DrmInitData.SchemeData first = new DrmInitData.SchemeData(C.WIDEVINE_UUID, "video/mp4",
                "pssh-1".getBytes(StandardCharsets.UTF_8));
        DrmInitData.SchemeData second = new DrmInitData.SchemeData(C.WIDEVINE_UUID, "video/mp4",
                "pssh-2".getBytes(StandardCharsets.UTF_8));
        DrmInitData.SchemeData clearKey = new DrmInitData.SchemeData(C.CLEARKEY_UUID, "video/mp4", new byte[] {1});
        Object[] manifest = new Object[1];
        Player.EventListener[] listener = new Player.EventListener[1];
        // The handler returns null for every other method. The tracker can therefore only call
        // methods returning objects or void here; one with a primitive return type would fail on
        // unboxing.
        ExoPlayerWrapper engine = (ExoPlayerWrapper) Proxy.newProxyInstance(ExoPlayerWrapper.class.getClassLoader(),
                new Class<?>[] {ExoPlayerWrapper.class}, (proxy, method, args) -> {
                    if (method.getName().equals("addPlayerListener")) {
                        listener[0] = (Player.EventListener) args[0];
                    }
                    return method.getName().equals("getCurrentManifest") ? manifest[0] : null;
                });
        BitmovinEventEmitter emitter = new BitmovinEventEmitter(new Handler(Looper.getMainLooper()));
        List<String> reported = new ArrayList<>();
        // Records each reported PSSH as text, in emission order.
        emitter.addListener(DrmDataParsedEvent.class,
                e -> reported.add(new String(e.getData().getData(), StandardCharsets.UTF_8)));
        DrmSourceTracker tracker = new DrmSourceTracker(engine, emitter);
        // The listener is only captured after start(), so listener[0] is set from here on.
        tracker.start();

        // The first manifest has s1 with pssh-1 and a ClearKey entry, s2 with no DRM data, and s3
        // repeating pssh-1. Only one report, pssh-1, is expected from it.
        manifest[0] = new HlsManifest(new HlsMasterPlaylist("https://media.test/", Collections.emptyList()),
                new HlsMediaPlaylist("https://media.test/", Collections.emptyList(), Collections.emptyList(),
                        Arrays.asList(segment("s1.ts", first, clearKey), segment("s2.ts"), segment("s3.ts", first))));
        // The tracker reads the manifest from the engine on a timeline change; the null timeline
        // is never needed.
        listener[0].onTimelineChanged(null, 0);
        // In the second manifest, s3 repeats the already reported pssh-1 and s4 brings pssh-2, so
        // only pssh-2 is new.
        manifest[0] = new HlsManifest(null, new HlsMediaPlaylist("https://media.test/", Collections.emptyList(),
                Collections.emptyList(), Arrays.asList(segment("s3.ts", first), segment("s4.ts", second))));
        listener[0].onTimelineChanged(null, 1);

        // The reports are present without idling the looper, so the emitter delivers synchronously
        // here.
        assertEquals(Arrays.asList("pssh-1", "pssh-2"), reported);
    }
}
