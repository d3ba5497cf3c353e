/*
 * Drives AudioTrackManager with interface proxies for the engine, configuration, time and quality
 * services, plus a real BitmovinTrackSelector. The engine proxy reports two renderers and hands
 * the manager's player listener back to the test. The test feeds mapped audio groups through the
 * selector and calls onTracksChanged as the engine would. The first test checks labels, that
 * choosing a track sets a selector override and stops the quality service, and that the next
 * change announces the switch. The second checks that formats without ids are still listed.
 */
package com.bitmovin.player.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.bitmovin.player.api.event.data.AudioAddedEvent;
import com.bitmovin.player.api.event.data.AudioChangedEvent;
import com.bitmovin.player.cast.sync.TimeService;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.track.AudioTrack;
import com.bitmovin.player.events.BitmovinEventEmitter;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.audio.AudioQualityService;
import com.bitmovin.player.trackselection.BitmovinTrackSelector;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RendererConfiguration;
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
public class AudioTrackManagerTest {

    /** An interface whose named methods answer as the function says and whose others answer false, 0 or null. */
    @SuppressWarnings("unchecked")
    private static <T> T answering(Class<T> type, Map<String, InvocationHandler> answers) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            // Answers are looked up by method name only, so overloads of one name share an answer.
            InvocationHandler answer = answers.get(method.getName());
            if (answer != null) {
                return answer.invoke(proxy, method, args);
            }
            Class<?> r = method.getReturnType();
            // Boolean, int and double returns get FALSE, 0 and 0.0 because a null there could not
            // be unboxed; every other return type gets null.
            return r == boolean.class ? Boolean.FALSE : r == int.class ? (Object) 0 : r == double.class ? (Object) 0.0 : null;
        });
    }

    private static Format audio(String id, String language) {
        // Tracks built here differ only in id and language, and the labeler reads the language.
        return new Format(id, "audio/mp4a-latm", 128_000, "mp4a.40.2", language, -1, -1, -1f, 2, 48_000);
    }

    @Test
    public void audioGroupsAreListedWithTheirLabelsAndChoosingOneOverridesTheAudioRenderer() {
        SourceItem sourceItem = new SourceItem("https://media.test/stream.mpd");
        // Labels become "Audio " plus the language, so a track in en is labelled "Audio en".
        sourceItem.getLabelingConfiguration().setAudioLabeler(track -> "Audio " + track.getLanguage());
        PlayerConfiguration configuration = new PlayerConfiguration();
        configuration.setSourceItem(sourceItem);
        // A one-element holder lets the lambda keep the listener that the manager registers on the
        // engine.
        Player.EventListener[] engineListener = new Player.EventListener[1];
        ExoPlayerWrapper engine = answering(ExoPlayerWrapper.class, Map.of(
                "getRendererCount", (p, m, a) -> 2,
                "getRendererType", (p, m, a) -> (Integer) a[0] == 0 ? 2 : 1,
                "addPlayerListener", (p, m, a) -> engineListener[0] = (Player.EventListener) a[0]));
        List<String> qualityCalls = new ArrayList<>();
        AudioQualityService qualityService = answering(AudioQualityService.class, Map.of(
                "isRunning", (p, m, a) -> true,
                "stop", (p, m, a) -> qualityCalls.add("stop")));
        BitmovinTrackSelector selector = new BitmovinTrackSelector(null);
        BitmovinEventEmitter emitter = new BitmovinEventEmitter(new Handler(Looper.getMainLooper()));
        List<String> events = new ArrayList<>();
        emitter.addListener(AudioAddedEvent.class, e -> events.add("added " + e.getAudioTrack().getLabel()));
        emitter.addListener(AudioChangedEvent.class, e -> events.add(
                "changed " + e.getOldAudioTrack().getLabel() + ">" + e.getNewAudioTrack().getLabel()));
        AudioTrackManager manager = new AudioTrackManager(emitter,
                answering(ConfigService.class, Map.of("getPlayerConfiguration", (p, m, a) -> configuration)),
                answering(TimeService.class, Map.of("isRunning", (p, m, a) -> true)), qualityService, engine, selector);
        // Starting registers the manager's listener on the engine, which fills engineListener
        // before it is used below.
        manager.start();

        TrackGroupArray audioGroups = new TrackGroupArray(new TrackGroup(audio("en-1", "en")),
                new TrackGroup(audio("de-1", "de")));
        // Renderer 1 gets both audio groups, each track with support 4, ExoPlayer's value for a
        // handled format; renderer 0 gets none.
        MappingTrackSelector.MappedTrackInfo mapping = new MappingTrackSelector.MappedTrackInfo(new int[] {2, 1},
                new TrackGroupArray[] {TrackGroupArray.EMPTY, audioGroups}, new int[][][] {{}, {{4}, {4}}}, new int[2]);
        Pair<RendererConfiguration[], TrackSelection[]> selection = selector.selectTracks(mapping);
        // Reports the selector's choice as the engine would after a track change; the manager
        // builds its track list from this.
        engineListener[0].onTracksChanged(audioGroups, new TrackSelectionArray(selection.second));

        assertEquals(Arrays.asList("added Audio en", "added Audio de"), events);
        AudioTrack english = manager.getAudio();
        assertEquals("Audio en", english.getLabel());
        // Without an override the English group is chosen, and it is flagged as default.
        assertTrue(english.isDefault());
        assertEquals(2, manager.getAvailableAudio().length);

        // The order of the available tracks is not assumed; the id of whichever one is not English
        // is taken.
        String germanId = manager.getAvailableAudio()[0] == english
                ? manager.getAvailableAudio()[1].getId() : manager.getAvailableAudio()[0].getId();
        manager.setAudio(germanId);
        // Group index 1, the German group, is now the override for audio renderer 1.
        assertEquals(1, selector.getParameters().getSelectionOverride(1, audioGroups).groupIndex);
        assertEquals(Arrays.asList("stop"), qualityCalls);

        // The override only shows once the selector runs again and the engine reports the new
        // selection.
        selection = selector.selectTracks(mapping);
        engineListener[0].onTracksChanged(audioGroups, new TrackSelectionArray(selection.second));
        // Index 2 comes right after the two added events.
        assertEquals("changed Audio en>Audio de", events.get(2));
        assertEquals(germanId, manager.getAudio().getId());
    }

    @Test
    public void hlsAudioGroupsWithoutFormatIdsAreStillAdded() {
        SourceItem sourceItem = new SourceItem("https://media.test/master.m3u8");
        PlayerConfiguration configuration = new PlayerConfiguration();
        configuration.setSourceItem(sourceItem);
        Player.EventListener[] engineListener = new Player.EventListener[1];
        ExoPlayerWrapper engine = answering(ExoPlayerWrapper.class, Map.of(
                "getRendererCount", (p, m, a) -> 2,
                "getRendererType", (p, m, a) -> (Integer) a[0] == 0 ? 2 : 1,
                "addPlayerListener", (p, m, a) -> engineListener[0] = (Player.EventListener) a[0]));
        BitmovinTrackSelector selector = new BitmovinTrackSelector(null);
        AudioTrackManager manager = new AudioTrackManager(new BitmovinEventEmitter(new Handler(Looper.getMainLooper())),
                answering(ConfigService.class, Map.of("getPlayerConfiguration", (p, m, a) -> configuration)),
                answering(TimeService.class, Map.of("isRunning", (p, m, a) -> true)),
                answering(AudioQualityService.class, Map.of()), engine, selector);
        manager.start();

        // A null format id, as an HLS audio group can have, must not keep the group from being
        // listed.
        TrackGroupArray audioGroups = new TrackGroupArray(new TrackGroup(audio(null, "en")));
        MappingTrackSelector.MappedTrackInfo mapping = new MappingTrackSelector.MappedTrackInfo(new int[] {2, 1},
                new TrackGroupArray[] {TrackGroupArray.EMPTY, audioGroups}, new int[][][] {{}, {{4}}}, new int[2]);
        engineListener[0].onTracksChanged(audioGroups,
                new TrackSelectionArray(selector.selectTracks(mapping).second));

        assertEquals(1, manager.getAvailableAudio().length);
        // The only track is also the current one.
        assertEquals(manager.getAvailableAudio()[0], manager.getAudio());
    }
}
