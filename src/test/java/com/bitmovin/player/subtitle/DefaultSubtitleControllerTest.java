/*
 * Checks the subtitle controller using interface proxies for the engine, time service, config and
 * audio, together with a real event emitter and track selector. Setup registers listeners that
 * turn each subtitle and cue event into a short string, starts the controller, and captures the
 * engine listener the controller registers. It then activates a mapping of one text renderer with
 * no tracks. The tests add, choose and remove a side-loaded track, choose an unknown id, and fire
 * track changes through the captured engine listener to check how embedded and renderer-reported
 * tracks are labelled. The emitter posts through a main-looper handler, so tests idle that looper
 * before checking the event list.
 */
package com.bitmovin.player.subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.bitmovin.player.api.event.listener.OnCueEnterListener;
import com.bitmovin.player.api.event.listener.OnCueExitListener;
import com.bitmovin.player.api.event.listener.OnSubtitleAddedListener;
import com.bitmovin.player.api.event.listener.OnSubtitleChangedListener;
import com.bitmovin.player.api.event.listener.OnSubtitleRemovedListener;
import com.bitmovin.player.audio.AudioController;
import com.bitmovin.player.cast.sync.TimeService;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.track.Cue;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.events.BitmovinEventEmitter;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.trackselection.BitmovinTrackSelector;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DefaultSubtitleControllerTest {
    private final BitmovinEventEmitter emitter = new BitmovinEventEmitter(new Handler(Looper.getMainLooper()));
    /**
     * A real selector, whose parameters the first test reads to see whether the text renderer was
     * disabled.
     */
    private final BitmovinTrackSelector selector = new BitmovinTrackSelector(null);
    private final List<String> events = new ArrayList<>();
    private final PlayerConfiguration configuration = new PlayerConfiguration();
    /**
     * Set when the controller registers its listener with the proxy engine; tests call it to
     * simulate engine track changes.
     */
    private Player.EventListener engineListener;
    private DefaultSubtitleController controller;

    /** An interface whose named methods answer as given (an InvocationHandler is run) and whose others answer false, 0 or null. */
    @SuppressWarnings("unchecked")
    static <T> T answering(Class<T> type, Map<String, Object> answers) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            // Answers are looked up by method name only, so every overload of a name gets the same
            // answer.
            if (answers.containsKey(method.getName())) {
                Object answer = answers.get(method.getName());
                return answer instanceof InvocationHandler ? ((InvocationHandler) answer).invoke(proxy, method, args) : answer;
            }
            Class<?> r = method.getReturnType();
            // Defaults cover boolean, int, long, double and float; every other return type,
            // objects included, gets null.
            return r == boolean.class ? Boolean.FALSE : r == int.class ? (Object) 0 : r == long.class ? (Object) 0L
                    : r == double.class ? (Object) 0.0 : r == float.class ? (Object) 0f : null;
        });
    }

    /** The "off" entry has no id. */
    private static final String OFF = null;

    /**
     * A null track prints as "-", while a track whose id is null gives null, as the OFF entries in
     * the id lists show.
     */
    private static String id(SubtitleTrack track) {
        return track == null ? "-" : track.getId();
    }

    @Before
    public void startWithATextRendererOfNoEmbeddedTracks() {
        // The engine has one renderer, a text renderer (type 3), and playback stands at 12 s.
        ExoPlayerWrapper exoPlayer = answering(ExoPlayerWrapper.class, Map.of("getRendererCount", 1,
                "getRendererType", 3,
                "addPlayerListener", (InvocationHandler) (p, m, a) -> engineListener = (Player.EventListener) a[0]));
        TimeService time = answering(TimeService.class, Map.of("isRunning", true, "getCurrentTime", 12.0));
        // The config proxy returns the shared configuration instance, so tests can set a source
        // item after the controller is built.
        controller = new DefaultSubtitleController(emitter,
                answering(ConfigService.class, Map.of("getPlayerConfiguration", configuration)), time,
                answering(AudioController.class, Map.of()), exoPlayer, selector);
        emitter.addListener((OnSubtitleAddedListener) e -> events.add("added " + id(e.getSubtitleTrack())));
        emitter.addListener((OnSubtitleRemovedListener) e -> events.add("removed " + id(e.getSubtitleTrack())));
        emitter.addListener((OnSubtitleChangedListener) e -> events.add(
                "changed " + id(e.getOldSubtitleTrack()) + ">" + id(e.getNewSubtitleTrack())));
        emitter.addListener((OnCueEnterListener) e -> events.add("enter " + e.getText() + "@" + e.getStart()));
        emitter.addListener((OnCueExitListener) e -> events.add("exit " + e.getText()));
        controller.start();
        // The selector's first mapping has one renderer of type 3 and an empty group array, the
        // state every test starts from.
        selector.onSelectionActivated(new MappingTrackSelector.MappedTrackInfo(new int[] {3},
                new TrackGroupArray[] {TrackGroupArray.EMPTY}, new int[][][] {{}}, new int[] {0}));
    }

    private List<String> ids(SubtitleTrack[] tracks) {
        List<String> ids = new ArrayList<>();
        for (SubtitleTrack track : tracks) {
            ids.add(id(track));
        }
        return ids;
    }

    @Test
    public void aSideLoadedTrackIsAddedListedChosenShowsItsCuesAndIsRemoved() {
        SubtitleTrack track = new SubtitleTrack("https://media.test/subs/en.vtt", "text/vtt", "English", "en-side",
                false, "en");
        controller.addSubtitle(track);
        // The off entry comes first, ahead of the added track.
        assertEquals(Arrays.asList(OFF, "en-side"), ids(controller.getAvailableSubtitles()));

        controller.setSubtitle("en-side");
        assertEquals("en-side", controller.getSubtitle().getId());
        // Choosing a side-loaded track is expected to disable text renderer 0 in the selector
        // parameters.
        assertTrue(selector.getParameters().getRendererDisabled(0));

        // Cues of the chosen track reach the player; the engine's next cue update replaces them.
        track.getController().cueEnter(new Cue(1.0, 3.0, "Hello", "Hello"));
        // The engine cue "World <3" keeps its angle bracket as text, and its start comes from the
        // time service's 12.0 s.
        controller.onCues(Collections.singletonList(new com.google.android.exoplayer2.text.Cue("World <3")));
        // Removing the active track gives, in order: the exit of the shown cue, a change to no
        // track, then the removal event.
        controller.removeSubtitle("en-side");
        // Runs the emitter's posted events before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("added en-side", "changed ->en-side", "enter Hello@1.0", "exit Hello",
                "enter World <3@12.0", "exit World <3", "changed en-side>-", "removed en-side"), events);
        assertEquals(Arrays.asList(OFF), ids(controller.getAvailableSubtitles()));
        // After removal the selection falls back to the off track.
        assertEquals(SubtitleController.offSubtitleTrack, controller.getSubtitle());
    }

    @Test
    public void choosingAnUnknownTrackWhileNoneIsSelectedDoesNothing() {
        // An unknown id while nothing is selected causes no event, and the selection stays off.
        controller.setSubtitle("nope");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), events);
        assertEquals(SubtitleController.offSubtitleTrack, controller.getSubtitle());
    }

    @Test
    public void anEmbeddedTrackDeclaredWithoutLabelThatTheRendererDoesNotReportGetsACaptionsLabel() {
        SourceItem source = new SourceItem("https://media.test/stream.mpd");
        // An embedded CEA-608 track with id cc1 and no label, declared on the source that the
        // config proxy returns.
        source.addSubtitleTrack("", "cc1", null, "en", false, "text/cea-608");
        configuration.setSourceItem(source);

        // The renderer reports no groups, yet the declared track is expected to be added with the
        // label "Captions (CC1)", which contains its id in upper case.
        engineListener.onTracksChanged(TrackGroupArray.EMPTY, new TrackSelectionArray());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("added cc1"), events);
        assertEquals("Captions (CC1)", controller.getAvailableSubtitles()[1].getLabel());
    }

    @Test
    public void aRendererReportedTrackKeepsItsFormatLanguageApartFromItsLabel() {
        // A WebVTT format with id de-sub and language de; the -1 values are the engine's marker
        // for unset fields.
        Format german = new Format("de-sub", "text/vtt", -1, null, "de", -1, -1, -1f, -1, -1);
        german.label = "Deutsch";
        TrackGroupArray textGroups = new TrackGroupArray(new TrackGroup(german));
        // The new mapping puts this group on the text renderer, with support value 4 for its
        // single track.
        selector.onSelectionActivated(new MappingTrackSelector.MappedTrackInfo(new int[] {3},
                new TrackGroupArray[] {textGroups}, new int[][][] {{{4}}}, new int[] {0}));
        configuration.setSourceItem(new SourceItem("https://media.test/stream.mpd"));

        // No looper idle is needed, because only the track list is read, not events.
        engineListener.onTracksChanged(textGroups, new TrackSelectionArray());

        SubtitleTrack track = controller.getAvailableSubtitles()[1];
        // The label comes from the Format's label and the language from its language field, and
        // the two stay separate.
        assertEquals("Deutsch", track.getLabel());
        assertEquals("de", track.getLanguage());
    }
}
