/*
 * Feeds VideoQualityController a track selection made by a real BitmovinTrackSelector. It checks
 * how video formats become selectable qualities, how choosing one pins a track override, and how
 * choosing auto removes it. The engine is an interface proxy that captures the listeners
 * registered on it, so the test can fire track-change and decoder-format events itself. The chosen
 * quality and the quality actually decoded arrive as separate events through one emitter, and both
 * are collected in the events list.
 */
package com.bitmovin.player.video;

import com.bitmovin.player.video.VideoQualityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.bitmovin.player.api.event.data.VideoPlaybackQualityChangedEvent;
import com.bitmovin.player.api.event.data.VideoQualityChangedEvent;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.quality.VideoQuality;
import com.bitmovin.player.events.BitmovinEventEmitter;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.trackselection.BitmovinTrackSelector;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RendererConfiguration;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VideoQualityControllerTest {

    /** An interface whose named methods answer as the function says and whose others answer false, 0 or null. */
    @SuppressWarnings("unchecked")
    private static <T> T answering(Class<T> type, Map<String, InvocationHandler> answers) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            InvocationHandler answer = answers.get(method.getName());
            if (answer != null) {
                return answer.invoke(proxy, method, args);
            }
            Class<?> r = method.getReturnType();
            return r == boolean.class ? Boolean.FALSE : r == int.class ? (Object) 0 : null;
        });
    }

    private static Format video(String id, int width, int height, int bitrate) {
        return new Format(id, "video/avc", bitrate, "avc1.64001f", null, width, height, 25f, -1, -1);
    }

    @Test
    public void videoFormatsBecomeQualitiesAndPickingOnePinsTheTrackUntilAutoReleasesIt() {
        PlayerConfiguration configuration = new PlayerConfiguration();
        configuration.setSourceItem(new SourceItem("https://media.test/stream.mpd"));
        // One-element arrays let the lambdas below keep the listeners the controller registers, so
        // the test can call them later.
        Player.EventListener[] engineListener = new Player.EventListener[1];
        AnalyticsListener[] analyticsListener = new AnalyticsListener[1];
        // There are two renderers: renderer 0 reports type 2 and every other renderer reports type
        // 1, matching the track types given to the mapped track info below.
        ExoPlayerWrapper engine = answering(ExoPlayerWrapper.class, Map.of(
                "getRendererCount", (p, m, a) -> 2,
                "getRendererType", (p, m, a) -> (Integer) a[0] == 0 ? 2 : 1,
                "addPlayerListener", (p, m, a) -> engineListener[0] = (Player.EventListener) a[0],
                "addAnalyticsListener", (p, m, a) -> analyticsListener[0] = (AnalyticsListener) a[0]));
        BitmovinTrackSelector selector = new BitmovinTrackSelector(null);
        BitmovinEventEmitter emitter = new BitmovinEventEmitter(new Handler(Looper.getMainLooper()));
        List<String> events = new ArrayList<>();
        emitter.addListener(VideoQualityChangedEvent.class, e -> events.add(
                "changed " + e.getOldVideoQuality().getId() + ">" + e.getNewVideoQuality().getId()));
        emitter.addListener(VideoPlaybackQualityChangedEvent.class, e -> events.add(
                "playback " + e.getOldVideoQuality() + ">" + e.getNewVideoQuality().getId()));
        VideoQualityController controller = new VideoQualityController(emitter,
                answering(ConfigService.class, Map.of("getPlayerConfiguration", (p, m, a) -> configuration)),
                engine, selector, (definitions, bandwidthMeter) -> new TrackSelection[definitions.length]);
        controller.start();

        Format trickPlay = video("trick", 320, 180, 100_000);
        // With this role flag set, this format is the one missing from the labels below.
        trickPlay.roleFlags = 16384;
        // A bitrate of 4,500,999 bps is 4500.999 kbps, and the label shows 4500.
        Format hd = video("hd", 1920, 1080, 4_500_999);
        TrackGroupArray videoGroups = new TrackGroupArray(
                new TrackGroup(video("sd", 1280, 720, 2_000_000), hd, trickPlay));
        // Renderer 0 gets the one video group, with the same support value 4 for all three
        // formats; renderer 1 gets no tracks.
        MappingTrackSelector.MappedTrackInfo mapping = new MappingTrackSelector.MappedTrackInfo(new int[] {2, 1},
                new TrackGroupArray[] {videoGroups, TrackGroupArray.EMPTY}, new int[][][] {{{4, 4, 4}}, {}}, new int[2]);
        Pair<RendererConfiguration[], TrackSelection[]> selection = selector.selectTracks(mapping);
        // After this event the controller's quality list is filled from the selected tracks.
        engineListener[0].onTracksChanged(videoGroups, new TrackSelectionArray(selection.second));

        // Trick-play tracks are left out; kbps is truncated.
        List<String> labels = new ArrayList<>();
        for (VideoQuality quality : controller.getAvailableVideoQualities()) {
            labels.add(quality.getLabel());
        }
        assertEquals(Arrays.asList("1280x720, 2000kbps", "1920x1080, 4500kbps"), labels);
        // With no quality chosen yet, the current quality is auto.
        assertEquals("auto", controller.getVideoQuality().getId());

        controller.setVideoQuality("hd");
        // Choosing "hd" sets an override on renderer 0 for track 1, which is hd's place in the
        // group after sd at 0.
        assertEquals(1, selector.getParameters().getSelectionOverride(0, videoGroups).tracks[0]);
        assertEquals("hd", controller.getVideoQuality().getId());

        // The decoder's format is the quality now playing, reported separately from the choice.
        analyticsListener[0].onDecoderInputFormatChanged(new AnalyticsListener.EventTime(0, 0), 2, hd);
        assertEquals("hd", controller.getPlaybackVideoData().getId());

        // "Auto" with a capital A is also taken as automatic selection, and it clears the
        // override.
        controller.setVideoQuality("Auto");
        assertNull(selector.getParameters().getSelectionOverride(0, videoGroups));
        // The playback event's old quality is null because nothing was decoded before hd. Going
        // back to auto fires only a choice event.
        assertEquals(Arrays.asList("changed auto>hd", "playback null>hd", "changed hd>auto"), events);
    }
}
