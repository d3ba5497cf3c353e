/*
 * Keeps the player's list of subtitle tracks and the selected subtitle in step with the source
 * configuration and the ExoPlayer text renderer, and turns renderer cues into player cue events.
 * On each track change the known tracks are synced first (tracks that are gone are removed, new
 * ones are added), then the renderer's current selection is mapped back to a SubtitleTrack. Forced
 * tracks take part in selection but are kept out of the added, removed and changed events and out
 * of the public track list. Selection goes either through a track selector override, when the
 * renderer has the track, or straight to the current track with the text renderer disabled.
 * Listeners are only attached between start and stop, and both calls reset the state.
 */
package com.bitmovin.player.subtitle;

import com.bitmovin.player.api.event.data.AudioChangedEvent;
import com.bitmovin.player.api.event.data.CueEnterEvent;
import com.bitmovin.player.api.event.data.CueExitEvent;
import com.bitmovin.player.api.event.data.ReadyEvent;
import com.bitmovin.player.api.event.data.SourceLoadEvent;
import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.api.event.data.SubtitleAddedEvent;
import com.bitmovin.player.api.event.data.SubtitleChangedEvent;
import com.bitmovin.player.api.event.data.SubtitleRemovedEvent;
import com.bitmovin.player.api.event.listener.OnSubtitleChangedListener;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.track.AudioTrack;
import com.bitmovin.player.config.track.Cue;
import com.bitmovin.player.config.track.ForcedSubtitleCallback;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.config.track.SubtitleTrackController;
import com.bitmovin.player.lifecycle.BaseLifecycle;
import com.bitmovin.player.audio.AudioController;
import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.events.EventQueue;
import com.bitmovin.player.cast.sync.TimeService;
import com.bitmovin.player.events.EventHandler2;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.exoplayer.PlayerEventListener;
import com.bitmovin.player.track.FormatMetadata;
import com.bitmovin.player.trackselection.BitmovinTrackSelector;
import com.bitmovin.player.util.drm.CueConverter;
import com.bitmovin.player.util.drm.SubtitleTrackHelper;
import com.bitmovin.player.util.drm.TrackLabelHelper;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DefaultSubtitleController extends BaseLifecycle implements SubtitleController, SubtitleTrackController, TextOutput {
    private static String captionLabelFormat = "Captions (CC%d)";
    /**
     * Numbers fallback caption labels; resetState sets it back to 1.
     */
    private int captionCounter;
    private EventEmitter eventDispatcher;
    private ConfigService sourceProvider;
    private TimeService playbackTimeProvider;
    private AudioController audioTrackProvider;
    private ExoPlayerWrapper player;
    private BitmovinTrackSelector trackSelector;
    /**
     * Known tracks, including forced ones; duplicates by id are avoided by addSubtitle and by the
     * sync in applySubtitleTracks.
     */
    private List<SubtitleTrack> availableTracks;
    /**
     * Tracks dropped through removeSubtitle, kept so the renderer sync does not add them back.
     */
    private List<SubtitleTrack> removedTracks;
    /**
     * Cues that have been entered but not yet exited; cueEnter rejects null, so this never holds
     * null.
     */
    private List<Cue> activeCues;
    /**
     * Can be a forced track; getSubtitle reports a forced or null selection as the off track.
     */
    private SubtitleTrack currentSubtitle;

    /**
     * Method references are stored once in fields so stop can remove the very instances that start
     * registered.
     */
    private final EventHandler2<SourceUnloadedEvent> sourceUnloadedListener = DefaultSubtitleController.this::onSourceUnloaded;
    private final EventHandler2<SourceLoadEvent> sourceLoadListener = DefaultSubtitleController.this::onSourceLoad;
    private final EventHandler2<ReadyEvent> readyListener = DefaultSubtitleController.this::onReady;
    private final EventHandler2<AudioChangedEvent> audioChangedListener = DefaultSubtitleController.this::onAudioChanged;

    private PlayerEventListener playerListener = new PlayerEventListener() {
        @Override
        public void onIsLoadingChanged(boolean isLoading) {
            onLoadingChanged(isLoading);
        }

        @Override
        public void onExperimentalOffloadSchedulingEnabledChanged(boolean enabled) {
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
        }

        @Override
        public void onMediaItemTransition(MediaItem mediaItem, int reason) {
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        }

        @Override
        public void onPlaybackStateChanged(int state) {
        }

        @Override
        public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            super.onTimelineChanged(timeline, reason);
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            if (!isRunning()) {
                return;
            }

            // Syncing runs first so that availableTracks already holds any new renderer track
            // whose id handleTrackSelections then looks up.
            applySubtitleTracks();
            handleTrackSelections(trackSelections);
        }
    };

    /**
     * Returns the index of the first renderer of the given track type (3 = text), or -1 if there is none.
     */
    private int getRendererIndex(int rendererWantedType) {
        // Returns the first matching renderer, so with several text renderers only the lowest
        // index is ever used.
        for (int index = 0; index < this.player.getRendererCount(); index++) {
            if (this.player.getRendererType(index) == rendererWantedType) {
                return index;
            }
        }

        return -1;
    }

    private static boolean containsTrackGroup(TrackGroupArray trackGroups, TrackGroup searchGroup) {
        for (int i = 0; i < trackGroups.length; ++i) {
            if (CueConverter.objectsEqual(trackGroups.get(i), searchGroup)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Maps the renderer's selected format back to a known track and makes it current; if no track
     * ends up current, a forced track for the audio language is tried.
     */
    private void handleTrackSelections(TrackSelectionArray trackSelections) {
        TrackGroupArray currentTrackGroup = getCurrentTrackGroups();
        if (currentTrackGroup == null) {
            return;
        }

        for (int selectionIndex = 0; selectionIndex < trackSelections.length; ++selectionIndex) {
            TrackSelection trackSelection = trackSelections.get(selectionIndex);
            // Skips empty slots and selections on groups that do not belong to the text renderer,
            // such as audio or video.
            if (trackSelection == null || !containsTrackGroup(currentTrackGroup, trackSelection.getTrackGroup())) {
                continue;
            }

            Format selectedTrackFormat = trackSelection.getSelectedFormat();
            SubtitleTrack selectedTrack = findTrackById(this.availableTracks, selectedTrackFormat.id);

            // No track detected that would explain this change, so the track behaviour can be ignored
            if (selectedTrack == null) {
                // Returning here also skips the forced-track fallback below.
                return;
            }

            SubtitleTrack lastSubtitle = this.currentSubtitle;
            this.setCurrentTrack(selectedTrack);
            // notifySubtitleChanged drops the event when the id does not change, so repeated track
            // callbacks for the same selection emit nothing.
            this.notifySubtitleChanged(lastSubtitle, selectedTrack);
        }

        // No subtitle has been chosen - select forced track (if any)
        if (this.currentSubtitle == null) {
            selectForcedTrack();
        }
    }

    public DefaultSubtitleController(
        EventEmitter eventDispatcher,
        ConfigService sourceProvider,
        TimeService playbackTimeProvider,
        AudioController audioTrackProvider,
        ExoPlayerWrapper player,
        BitmovinTrackSelector trackSelector
    ) {
        this.eventDispatcher = eventDispatcher;
        this.sourceProvider = sourceProvider;
        this.playbackTimeProvider = playbackTimeProvider;
        this.audioTrackProvider = audioTrackProvider;
        this.player = player;
        this.trackSelector = trackSelector;
        this.availableTracks = new ArrayList<SubtitleTrack>();
        this.removedTracks = new ArrayList<>();
        this.activeCues = new ArrayList<>();
    }

    /**
     * Returns a copy whose forced flag comes from the configured callback, or the track unchanged
     * when there is no provider or no callback.
     */
    private static SubtitleTrack applyForcedCallback(SubtitleTrack track, ConfigService sourceProvider) {
        if (sourceProvider == null) {
            return track;
        }
        ForcedSubtitleCallback forcedSetter = sourceProvider.getPlayerConfiguration()
            .getPlaybackConfiguration()
            .getForcedSubtitleCallback();
        if (forcedSetter == null) {
            return track;
        }

        return copyWithForced(track, forcedSetter.isForcedSubtitle(track));
    }

    private static SubtitleTrack copyWithForced(SubtitleTrack track, boolean isForced) {
        return new SubtitleTrack(
            track.getUrl(),
            track.getMimeType(),
            track.getLabel(),
            track.getId(),
            track.isDefault(),
            track.getLanguage(),
            isForced,
            track.getRoles()
        );
    }

    /**
     * Returns the first track with an equal id, or null.
     */
    private SubtitleTrack findTrackById(List<SubtitleTrack> source, String id) {
        for (SubtitleTrack track : source) {
            if (track.getId().equals(id)) {
                return track;
            }
        }

        return null;
    }

    /**
     * Prefers the format's own label; otherwise builds a numbered one, so after a reset the first
     * unlabeled track gets "Captions (CC1)" and the counter moves to 2.
     */
    private String formatLabel(Format format) {
        if (format != null && format.label != null) {
            return format.label;
        }

        return String.format(DefaultSubtitleController.captionLabelFormat, this.captionCounter++);
    }

    /**
     * Keyed by id, so a later track replaces an earlier one with the same id; the result follows
     * HashMap order, not input order.
     */
    private List<SubtitleTrack> removeDuplicates(List<SubtitleTrack> originalTracks) {
        HashMap<String, SubtitleTrack> tracks = new HashMap<String, SubtitleTrack>();

        for (SubtitleTrack track : originalTracks) {
            tracks.put(track.getId(), track);
        }

        return new ArrayList<SubtitleTrack>(tracks.values());
    }

    /**
     * Returns the tracks of the second list whose id matches none in the first list, e.g. first
     * {b} and second {a, b, c} give {a, c}; an empty first list returns all of the second, an
     * empty second list returns nothing.
     */
    private List<SubtitleTrack> excludeTracks(
        List<SubtitleTrack> originalTracks,
        List<SubtitleTrack> tracksToExclude
    ) {
        ArrayList<SubtitleTrack> excludedTracks = new ArrayList<SubtitleTrack>();
        if (originalTracks.size() == 0) {
            excludedTracks.addAll(tracksToExclude);

            return excludedTracks;
        }
        if (tracksToExclude.size() == 0) {
            return excludedTracks;
        }

        for (SubtitleTrack originalTrack : originalTracks) {
            for (int i = 0; i < tracksToExclude.size(); ++i) {
                SubtitleTrack trackToExclude = tracksToExclude.get(i);
                if (trackToExclude.getId().equals(originalTrack.getId())) {
                    // Removes from the caller's list in place and only the first match per
                    // original track; that list is changed after the call.
                    tracksToExclude.remove(i);
                    break;
                }
            }
        }

        excludedTracks.addAll(tracksToExclude);

        return excludedTracks;
    }

    /**
     * Builds one track per format that has an id, with an empty url and not marked default; the
     * forced flag and roles come from FormatMetadata.
     */
    private static List<SubtitleTrack> tracksFromGroups(TrackGroupArray trackGroups) {
        ArrayList<SubtitleTrack> foundTracks = new ArrayList<>();
        for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
            TrackGroup trackGroup = trackGroups.get(groupIndex);

            for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                Format format = trackGroup.getFormat(trackIndex);

                // If no id is found, we cannot track the subtitle and therefore can skip it
                if (format.id == null) {
                    continue;
                }

                // The format's label and language fields are passed as label and language.
                foundTracks.add(new SubtitleTrack(
                    "",
                    format.sampleMimeType,
                    format.label,
                    format.id,
                    false,
                    format.language,
                    FormatMetadata.isForced(format),
                    FormatMetadata.rolesFromFlags(format)
                ));
            }
        }

        return foundTracks;
    }

    /**
     * A new audio language may call for a different forced track.
     */
    private void onAudioChanged(AudioChangedEvent audioChangedEvent) {
        if (!isRunning()) {
            return;
        }

        this.selectForcedTrack();
    }

    private void onReady(ReadyEvent readyEvent) {
        if (!isRunning()) {
            return;
        }

        // If a track is already selected we do not automatically switch to a forced track.
        if (this.currentSubtitle != null) {
            return;
        }

        this.selectForcedTrack();
    }

    private void onSourceLoad(SourceLoadEvent sourceLoadEvent) {
        if (!isRunning()) {
            return;
        }

        addSourceSubtitles(sourceLoadEvent.getSource());
    }

    private void onSourceUnloaded(SourceUnloadedEvent sourceUnloadedEvent) {
        if (!isRunning()) {
            return;
        }

        resetState();
    }

    /**
     * Each embedded track replaces any known track with the same id; a default one also becomes
     * current and may emit a change event.
     */
    private void addSourceSubtitles(SourceItem sourceItem) {
        if (sourceItem == null) {
            return;
        }

        for (SubtitleTrack track : SubtitleTrackHelper.getEmbeddedSubtitleTracks(sourceItem)) {
            addSubtitle(track);
            if (!track.isDefault()) {
                continue;
            }
            SubtitleTrack lastTrack = this.currentSubtitle;
            this.setCurrentTrack(track);
            this.notifySubtitleChanged(lastTrack, track);
        }
    }

    /**
     * Adds the track and emits an added event unless it is forced.
     */
    private void addTrack(SubtitleTrack track) {
        this.availableTracks.add(track);
        this.notifyTrackAdded(track);
    }

    /**
     * Dispatch the subtitle changed event
     *
     * Subtitle tracks can be set to forced. These are used to display subtitles to users
     * where the subtitle does not match the audio track, and they should not be registered as
     * normal subtitles in most cases.
     * In order to not let forced subtitle tracks appear as "real" subtitle changes,
     * the events are filtered and modified to not contain the forced tracks.
     */
    private void notifySubtitleChanged(SubtitleTrack oldTrack, SubtitleTrack newTrack) {
        // Forced tracks are treated as "no subtitle", so a switch between a forced track and off
        // compares null with null and emits nothing.
        oldTrack = ignoreForced(oldTrack);
        newTrack = ignoreForced(newTrack);

        final String oldTrackId = trackId(oldTrack);
        final String newTrackId = trackId(newTrack);

        if (CueConverter.objectsEqual(oldTrackId, newTrackId)) {
            return;
        }

        eventDispatcher.emit(new SubtitleChangedEvent(oldTrack, newTrack));
    }

    private static SubtitleTrack ignoreForced(SubtitleTrack track) {
        return (track != null && track.isForced()) ? null : track;
    }

    /**
     * Returns the tracks of the first list whose id is absent from the second; an empty second
     * list returns all of the first.
     */
    private List<SubtitleTrack> filterMissingTracks(
        List<SubtitleTrack> originalTracks,
        List<SubtitleTrack> tracksToFilterWith
    ) {
        ArrayList<SubtitleTrack> missingTracks = new ArrayList<SubtitleTrack>();
        if (tracksToFilterWith.size() == 0) {
            missingTracks.addAll(originalTracks);

            return missingTracks;
        }

        if (originalTracks.size() == 0) {
            return missingTracks;
        }

        for (SubtitleTrack originalTrack : originalTracks) {
            SubtitleTrack existingTrack = this.findTrackById(tracksToFilterWith, originalTrack.getId());
            if (existingTrack == null) {
                missingTracks.add(originalTrack);
            }
        }

        return missingTracks;
    }

    /**
     * Forced tracks stay hidden from listeners.
     */
    private void notifyTrackAdded(SubtitleTrack track) {
        if (track.isForced()) {
            return;
        }

        eventDispatcher.emit(new SubtitleAddedEvent(track));
    }

    private void notifyTrackRemoved(SubtitleTrack track) {
        if (track.isForced()) {
            return;
        }

        eventDispatcher.emit(new SubtitleRemovedEvent(track));
    }

    private static String trackId(SubtitleTrack track) {
        return track != null ? track.getId() : null;
    }

    /**
     * Only the current track's controller delegates to this instance; the previous one is detached
     * first, and both controllers are cast to TrackOwnerController.
     */
    private void setCurrentTrack(SubtitleTrack track) {
        SubtitleTrack lastTrack = this.currentSubtitle;

        // Remove former listener from track
        if (lastTrack != null) {
            ((TrackOwnerController) lastTrack.getController()).setDelegate(null);
        }

        this.currentSubtitle = track;

        // Set new listener to track
        if (track != null) {
            ((TrackOwnerController) track.getController()).setDelegate(this);
        }
    }

    /**
     * Terminates because cueExit removes the cue it is given; each exit also emits a CueExitEvent.
     */
    private void clearActiveCues() {
        while (activeCues.size() > 0) {
            this.cueExit(activeCues.get(0));
        }
    }

    /**
     * Returns a forced track whose language equals the current audio language, but only while
     * nothing or a forced track is selected and the audio controller is running with an audio
     * track.
     */
    private SubtitleTrack findForcedTrackForAudio() {
        if (this.currentSubtitle != null && !this.currentSubtitle.isForced()) {
            return null;
        }
        if (!audioTrackProvider.isRunning()) {
            return null;
        }

        AudioTrack trackAudio = audioTrackProvider.getAudio();
        if (trackAudio == null) {
            return null;
        }

        final String audioLanguage = trackAudio.getLanguage();

        // Do not select forced tracks if already selected or tracks
        // with the same language as the audio track is already selected
        if (this.currentSubtitle != null && CueConverter.objectsEqual(this.currentSubtitle.getLanguage(), audioLanguage)) {
            return null;
        }

        // Picks the first match in list order; with audio "de", nothing selected and a forced "de"
        // track known, that track is returned.
        for (SubtitleTrack track : this.availableTracks) {
            if (track.isForced() && CueConverter.objectsEqual(track.getLanguage(), audioLanguage)) {
                return track;
            }
        }

        return null;
    }

    /**
     * Falls back to 0 while the time service is not running.
     */
    private double getCurrentPlaybackTime() {
        if (playbackTimeProvider.isRunning()) {
            return playbackTimeProvider.getCurrentTime();
        }

        return 0;
    }

    /**
     * Goes through setSubtitle, which emits no change event for a forced track.
     */
    private void selectForcedTrack() {
        SubtitleTrack forcedTrack = this.findForcedTrackForAudio();
        if (forcedTrack != null) {
            this.setSubtitle(forcedTrack.getId());
        }
    }

    /**
     * Listeners see the off track instead of a forced or missing selection.
     */
    private SubtitleTrack getActiveSubtitle() {
        SubtitleTrack currentSubtitle = this.currentSubtitle;
        if (currentSubtitle == null || currentSubtitle.isForced()) {
            return SubtitleController.offSubtitleTrack;
        }

        return this.currentSubtitle;
    }

    /**
     * Disables the text renderer and forgets all known, removed and current tracks; active cues
     * are left as they are.
     */
    private void resetState() {
        DefaultTrackSelector.ParametersBuilder parameterBuilder = trackSelector.buildUponParameters();
        parameterBuilder.setRendererDisabled(getRendererIndex(3), true);
        trackSelector.setParameters(parameterBuilder);

        this.setCurrentTrack(null);
        this.availableTracks.clear();
        this.removedTracks.clear();
        this.captionCounter = 1;
    }

    /*
     * Syncs the known subtitle tracks with the tracks of the source configuration and the
     * tracks of the text renderer: tracks that are gone are removed, new ones are added.
     */
    private void applySubtitleTracks() {
        // Looks up the text renderer's groups, stopping early until the selector has mapped track
        // info.
        final int rendererIndex = getRendererIndex(3);

        MappingTrackSelector.MappedTrackInfo currentTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (currentTrackInfo == null) {
            return;
        }
        TrackGroupArray trackGroups = currentTrackInfo.getTrackGroups(rendererIndex);
        if (trackGroups == null) {
            return;
        }

        // Configured embedded tracks are listed first, so a renderer track with the same id
        // replaces them in removeDuplicates.
        SourceItem source = sourceProvider.getPlayerConfiguration().getSourceItem();

        // We need a list of all available embedded subtitles
        List<SubtitleTrack> embeddedTracks = SubtitleTrackHelper.getEmbeddedSubtitleTracks(source);
        // Add all tracks reported by the text renderer
        embeddedTracks.addAll(DefaultSubtitleController.tracksFromGroups(trackGroups));
        // Lets remove all duplicated tracks
        embeddedTracks = this.removeDuplicates(embeddedTracks);

        // If there's something in "available" that isn't in the "uptick" list, that track has been silently removed
        List<SubtitleTrack> missingTracks = this.filterMissingTracks(this.availableTracks, embeddedTracks);

        // Each known track no longer reported is dropped and announced unless forced.
        for (SubtitleTrack track : missingTracks) {
            this.availableTracks.remove(track);
            this.notifyTrackRemoved(track);
        }

        // Calculate the uptick list of every track without the tracks we already know about
        List<SubtitleTrack> surprizeTracks = this.excludeTracks(this.removedTracks, embeddedTracks);
        surprizeTracks = this.excludeTracks(this.availableTracks, surprizeTracks);

        for (SubtitleTrack track : surprizeTracks) {
            track = DefaultSubtitleController.applyForcedCallback(track, this.sourceProvider);
            // A configured track with the same id wins over the renderer track, including over the
            // forced flag set by the callback.
            SubtitleTrack configTrack = SubtitleTrackHelper.findSubtitleTrackById(source, track.getId());

            track = configTrack != null ? configTrack : track;

            if (track.getLabel() == null) {
                // Take the label from the track's format, or fall back to a numbered captions label
                Format trackFormat = findFormatById(trackGroups, track.getId());
                // findFormatById can return null for tracks that exist only in the configuration,
                // and formatLabel then uses the numbered captions label.
                track = TrackLabelHelper.withLabel(track, formatLabel(trackFormat));
            }

            // The helper's label is applied only when it differs from the current one.
            String label = TrackLabelHelper.getTrackLabel(source, track);
            if (!label.equals(track.getLabel())) {
                track = TrackLabelHelper.withLabel(track, label);
            }

            this.addTrack(track);
        }
    }

    /**
     * Compares ids with CueConverter.objectsEqual, so a null id matches a format without an id.
     */
    private static Format findFormatById(TrackGroupArray trackGroups, String id) {
        for (int i = 0; i < trackGroups.length; i++) {
            TrackGroup trackGroup = trackGroups.get(i);
            for (int j = 0; j < trackGroup.length; j++) {
                Format format = trackGroup.getFormat(j);
                if (CueConverter.objectsEqual(format.id, id)) {
                    return format;
                }
            }
        }

        return null;
    }

    /**
     * Finds the track (group) indices for a given id.
     * When given id is not present, [-1, -1] will be returned
     * The first array element represents the group index and the second
     * array element the index inside the group
     */
    private int[] findTrackIndices(TrackGroupArray trackGroups, String id) {
        for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
            for (int trackIndex = 0; trackIndex < trackGroups.get(groupIndex).length; trackIndex++) {
                String trackGroupId = trackGroups.get(groupIndex).getFormat(trackIndex).id;
                if (trackGroupId != null && trackGroupId.equals(id)) {
                    return new int[]{ groupIndex, trackIndex };
                }
            }
        }
        return new int[]{ -1, -1 };
    }

    /**
     * Returns null until the track selector has mapped track info.
     */
    private TrackGroupArray getCurrentTrackGroups() {
        final int rendererIndex = getRendererIndex(3);
        MappingTrackSelector.MappedTrackInfo currentTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (currentTrackInfo == null) {
            return null;
        }

        return currentTrackInfo.getTrackGroups(rendererIndex);
    }

    /**
     * Replacing by id first means an existing track with that id is switched off if current,
     * recorded as removed and announced as removed before the new one is added.
     */
    @Override
    public void addSubtitle(SubtitleTrack subtitleTrack) {
        if (subtitleTrack == null) {
            return;
        }

        this.removeSubtitle(subtitleTrack.getId());
        this.addTrack(subtitleTrack);
    }

    /**
     * Records the cue as active before emitting, so clearActiveCues can later exit it.
     */
    @Override
    public void cueEnter(Cue cue) {
        if (cue == null) {
            return;
        }

        CueEnterEvent event = new CueEnterEvent(cue);
        this.activeCues.add(cue);
        eventDispatcher.emit(event);
    }

    /**
     * Removes the cue from the active list first, which keeps clearActiveCues from looping
     * forever.
     */
    @Override
    public void cueExit(Cue cue) {
        if (cue == null) {
            return;
        }

        this.activeCues.remove(cue);
        CueExitEvent event = new CueExitEvent(cue);
        eventDispatcher.emit(event);
    }

    /**
     * The off track is always first and forced tracks are left out.
     */
    @Override
    public SubtitleTrack[] getAvailableSubtitles() {
        ArrayList<SubtitleTrack> tracks = new ArrayList<SubtitleTrack>();
        tracks.add(SubtitleController.offSubtitleTrack);

        for (SubtitleTrack track : this.availableTracks) {
            if (!track.isForced()) {
                tracks.add(track);
            }
        }

        return tracks.toArray(new SubtitleTrack[0]);
    }

    @Override
    public SubtitleTrack getSubtitle() {
        return getActiveSubtitle();
    }

    /**
     * Each call replaces all shown cues: earlier cues are exited first, and a null list only
     * clears them.
     */
    @Override
    public void onCues(List<com.google.android.exoplayer2.text.Cue> cues) {
        if (!isRunning()) {
            return;
        }

        if (this.player == null) {
            return;
        }

        this.clearActiveCues();

        if (cues == null) {
            return;
        }

        // Every cue in one call gets the same start time and an end time of 0.
        final double t = getCurrentPlaybackTime();
        for (int i = 0; i < cues.size(); ++i) {
            com.google.android.exoplayer2.text.Cue cue = cues.get(i);

            // The ExoPlayer cue's line goes into the position value and its position into the line
            // value, in the order the Cue constructor takes them.
            float positionValue = cue.line;
            Cue.LineType lineType = Cue.LineType.fromValue(cue.lineType);
            Cue.AnchorType anchorType = Cue.AnchorType.fromValue(cue.lineAnchor);
            float lineValue = cue.position;
            Cue.AnchorType lineAnchorValue = Cue.AnchorType.fromValue(cue.positionAnchor);

            // -3.4028235E38F marks an unset dimension
            if (cue.line == -3.4028235E38F) {
                // With no line set, the cue sits 85% down, anchored in the middle.
                anchorType = defaultAnchorType;
                lineType = Cue.LineType.LINE_TYPE_FRACTION;
                positionValue = 0.85F;
            }

            if (cue.position == -3.4028235E38F) {
                // With no position set, the cue is centred horizontally at 0.5.
                lineAnchorValue = defaultLineAnchorType;
                lineValue = 0.5F;
            }

            // No size set means full width.
            float sizeValue = cue.size != -3.4028235E38F ? cue.size : 1.0F;

            String text = null;
            String textWithoutXmlTags = null;
            if (cue.text != null) {
                text = cue.text.toString();
                // The second text comes from CueConverter.escapeHtml applied to the first.
                textWithoutXmlTags = CueConverter.escapeHtml(text);
            }

            Cue dispatchedCue = new Cue(
                t, 0.0, text, textWithoutXmlTags,
                cue.bitmap, cue.textAlignment,
                positionValue, lineType, anchorType,
                lineValue, lineAnchorValue,
                sizeValue, cue.bitmapHeight, cue.windowColorSet, cue.windowColor
            );
            this.cueEnter(dispatchedCue);
        }
    }

    /**
     * Only known tracks are removed; the current one is first switched off, and the id is recorded
     * once in removedTracks.
     */
    @Override
    public void removeSubtitle(String subtitleId) {
        SubtitleTrack subtitleTrack = this.findTrackById(this.availableTracks, subtitleId);
        if (subtitleTrack == null) {
            return;
        }
        if (this.currentSubtitle == subtitleTrack) {
            this.setSubtitle(null);
        }

        if (this.findTrackById(this.removedTracks, subtitleTrack.getId()) == null) {
            this.removedTracks.add(subtitleTrack);
        }

        this.availableTracks.remove(subtitleTrack);
        this.notifyTrackRemoved(subtitleTrack);
    }

    @Override
    public void setSubtitle(String subtitleId) {
        SubtitleTrack lastTrack = this.currentSubtitle;

        if (subtitleId != null) {
            // Selecting the track that is already current does nothing.
            if (lastTrack != null && subtitleId.equals(lastTrack.getId())) {
                return;
            }

            final int rendererIndex = getRendererIndex(3);

            MappingTrackSelector.MappedTrackInfo currentTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            if (currentTrackInfo == null) {
                return;
            }
            TrackGroupArray trackGroups = currentTrackInfo.getTrackGroups(rendererIndex);

            // find group id and track id for supplied track ID
            int[] trackIndices = findTrackIndices(trackGroups, subtitleId);

            // An unknown id falls through to the switch-off path below.
            SubtitleTrack track = this.findTrackById(this.availableTracks, subtitleId);
            if (track != null) {
                // Temporarily collect (and not dispatch events to the listener yet).
                // This way we can ensure the order of cue-exit calls happen before subtitle-change events are emitted.
                final EventQueue eventQueue = new EventQueue(this.eventDispatcher);

                DefaultTrackSelector.ParametersBuilder parameterBuilder = trackSelector.buildUponParameters();

                // The renderer has the track, so it is enabled with an override; currentSubtitle
                // is not set here but later by handleTrackSelections when the tracks change, which
                // also emits the change event.
                if (trackIndices[0] != -1 && trackIndices[1] != -1) {
                    parameterBuilder.setRendererDisabled(rendererIndex, false);

                    parameterBuilder.setSelectionOverride(
                        rendererIndex,
                        trackGroups,
                        new DefaultTrackSelector.SelectionOverride(trackIndices[0], trackIndices[1])
                    );
                } else {
                    // The renderer lacks this track, so it becomes current directly and the text
                    // renderer is disabled.
                    this.setCurrentTrack(track);

                    parameterBuilder.setRendererDisabled(rendererIndex, true);

                    eventQueue.enqueue(OnSubtitleChangedListener.class, new SubtitleChangedEvent(ignoreForced(lastTrack), this.currentSubtitle));
                }

                trackSelector.setParameters(parameterBuilder);

                // Cue exits are emitted right away; the queued change event follows only after
                // them.
                this.clearActiveCues();

                // Forced selections emit no change event.
                if (!track.isForced()) {
                    eventQueue.dispatchPending();
                }
                return;
            }
        }

        // Switch "off" - no subtitle is displayed
        if (lastTrack == null) {
            return;
        }

        DefaultTrackSelector.ParametersBuilder parameterBuilder = trackSelector.buildUponParameters();
        parameterBuilder.setRendererDisabled(getRendererIndex(3), true);
        trackSelector.setParameters(parameterBuilder);
        this.setCurrentTrack(null);
        this.clearActiveCues();
        // No event if the previous track was forced, as notifySubtitleChanged treats it as off.
        this.notifySubtitleChanged(lastTrack, null);
    }

    @Override
    public void start() {
        super.start();

        // Registers as the text output and for player and lifecycle events, then resets so the
        // text renderer starts disabled.
        this.player.addTextOutput(this);
        this.player.addPlayerListener(this.playerListener);
        this.eventDispatcher.addListener(ReadyEvent.class, this.readyListener);
        this.eventDispatcher.addListener(SourceUnloadedEvent.class, this.sourceUnloadedListener);
        this.eventDispatcher.addListener(SourceLoadEvent.class, this.sourceLoadListener);
        this.eventDispatcher.addListener(AudioChangedEvent.class, this.audioChangedListener);

        this.resetState();
    }

    @Override
    public void stop() {
        super.stop();

        // Listeners are removed before the reset, so the reset triggers no handlers here.
        this.player.removePlayerListener(this.playerListener);
        this.player.removeTextOutput(this);
        this.eventDispatcher.removeListener(ReadyEvent.class, this.readyListener);
        this.eventDispatcher.removeListener(SourceUnloadedEvent.class, this.sourceUnloadedListener);
        this.eventDispatcher.removeListener(SourceLoadEvent.class, this.sourceLoadListener);
        this.eventDispatcher.removeListener(AudioChangedEvent.class, this.audioChangedListener);

        this.resetState();
    }
}
