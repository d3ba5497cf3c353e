/*
 * Turns the audio renderer's track groups, as mapped by the track selector, into AudioTrack
 * objects and keeps them in step with player track changes. On each onTracksChanged callback it
 * drops groups that vanished, registers new ones under counter ids, then records which group the
 * selection uses, emitting removed, added and changed events. Two maps share those ids, one to the
 * public track and one to its group, and setAudio turns an id back into a selection override.
 * start registers the listeners and resets state; stop removes them and resets, and an unload
 * while running also resets.
 */
package com.bitmovin.player.audio;

import com.bitmovin.player.api.event.data.AudioAddedEvent;
import com.bitmovin.player.api.event.data.AudioChangedEvent;
import com.bitmovin.player.api.event.data.AudioRemovedEvent;
import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.config.labeling.LabelingConfiguration;
import com.bitmovin.player.config.media.MediaSourceType;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.track.AudioTrack;
import com.bitmovin.player.config.track.MediaTrackRole;
import com.bitmovin.player.lifecycle.BaseLifecycle;
import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.cast.sync.TimeService;
import com.bitmovin.player.audio.AudioQualityService;
import com.bitmovin.player.events.EventHandler2;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.exoplayer.PlayerEventListener;
import com.bitmovin.player.track.FormatMetadata;
import com.bitmovin.player.trackselection.BitmovinTrackSelector;
import com.bitmovin.player.util.drm.CueConverter;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioTrackManager extends BaseLifecycle implements AudioController {

    /**
     * Substring looked for in a format's sample MIME type; "audio/mp4a-latm" contains it, so it
     * counts as audio.
     */
    private static final String AUDIO_TYPE = "audio";
    /**
     * Each created track takes the current value as its id string and then the value increases,
     * giving "0", "1", "2"; reset restarts it at 0.
     */
    private int trackCounter = 0;

    private EventEmitter eventDispatcher;
    /**
     * Both maps use the same id keys; registerTrack, removeTracks and reset always change them
     * together, so an id in one is in the other.
     */
    private Map<String, AudioTrack> tracksById;
    private Map<String, TrackGroup> trackGroupsById;
    private ConfigService sourceProvider;
    private TimeService playbackClock;
    private AudioQualityService selectionHelper;
    /**
     * Track of the group the player has selected; changed only by syncSelectedTrack and reset,
     * never by setAudio.
     */
    private AudioTrack selectedAudio;
    private ExoPlayerWrapper rendererManager;
    private BitmovinTrackSelector trackSelector;
    /**
     * True after reset until the first selection change; while true, the first new group matching
     * the player's selection is flagged default, and that first change is recorded without an
     * AudioChangedEvent.
     */
    private boolean initialSelection = true;

    /**
     * Kept in a field so stop removes the same handler instance that start added.
     */
    private final EventHandler2<SourceUnloadedEvent> unloadListener = event -> onSourceUnloaded(event);

    /**
     * Apart from the loading, track and timeline callbacks, the overrides are empty.
     */
    private PlayerEventListener playerListener = new PlayerEventListener() {
        @Override
        public void onPlaybackStateChanged(int state) {

        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {

        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {

        }

        @Override
        public void onIsLoadingChanged(boolean isLoading) {
            onLoadingChanged(isLoading);
        }

        @Override
        public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {

        }

        @Override
        public void onMediaItemTransition(MediaItem mediaItem, int reason) {

        }

        @Override
        public void onExperimentalOffloadSchedulingEnabledChanged(boolean offloadSchedulingEnabled) {

        }


        // Tracks are updated before the selection is synced so a group added in this same callback
        // is already registered when syncSelectedTrack looks it up; otherwise it would resolve to
        // no track.
        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            // Callbacks arriving while stopped leave state untouched.
            if (!isRunning()) {
                return;
            }

            updateTracks(trackSelections);
            syncSelectedTrack(trackSelections);
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            super.onTimelineChanged(timeline, reason);
        }
    };

    public AudioTrackManager(EventEmitter eventDispatcher, ConfigService sourceProvider, TimeService playbackClock,
                             AudioQualityService selectionHelper, ExoPlayerWrapper rendererManager, BitmovinTrackSelector trackSelector) {
        this.eventDispatcher = eventDispatcher;
        this.sourceProvider = sourceProvider;
        this.playbackClock = playbackClock;
        this.selectionHelper = selectionHelper;
        this.rendererManager = rendererManager;
        this.trackSelector = trackSelector;
        tracksById = new HashMap<>();
        trackGroupsById = new HashMap<>();
    }

    /**
     * Reads groups from the track selector's current mapping rather than from the callback's
     * arguments, and does nothing until a mapping exists.
     */
    private void updateTracks(TrackSelectionArray trackSelections) {
        // 1 is the audio renderer type
        int rendererIndex = indexOfRendererType(1);
        MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (trackInfo == null) {
            return;
        }

        TrackGroupArray groups = trackInfo.getTrackGroups(rendererIndex);
        if (groups == null) {
            return;
        }

        // Removals come first; a stored group counts as gone when no current group equals it.
        List<String> removedIds = getRemovedTrackIds(groups);
        removeTracks(removedIds);

        // Local flag so at most one group per call is marked default: with groups A, B, C and B
        // selected, A gets false, B true, and C is no longer checked.
        boolean shouldSelectGroup = this.initialSelection;
        for (int g = 0; g < groups.length; ++g) {
            TrackGroup trackGroup = groups.get(g);

            if (trackGroup.length == 0) {
                continue;
            }

            // TrackGroup equality decides whether a group is already known, so a group that
            // survives a track change keeps its id and emits no second added event.
            if (!trackGroupsById.containsValue(trackGroup)) {
                boolean isDefault = false;
                if (shouldSelectGroup) {
                    TrackGroup selected = findSelectedGroup(trackSelections);
                    isDefault = trackGroup.equals(selected);
                    shouldSelectGroup = !isDefault;
                }

                AudioTrack audioTrack = createTrack(trackGroup, isDefault);
                registerTrack(audioTrack, trackGroup);

                AudioAddedEvent event = new AudioAddedEvent(audioTrack, getCurrentTime());
                eventDispatcher.emit(event);
            }
        }
    }

    /**
     * Reference comparison works because a group always resolves to the one instance stored in
     * tracksById. No audio selection, or an unregistered group, makes the selection null.
     */
    private void syncSelectedTrack(TrackSelectionArray trackSelections) {
        TrackGroup selectedGroup = findSelectedGroup(trackSelections);

        if (selectedGroup == null) {
            AudioTrack previous = selectedAudio;
            if (previous != null) {
                selectedAudio = null;
                notifyAudioChanged(previous, null);
            }
        } else {
            AudioTrack newAudio = findTrackByGroup(selectedGroup);
            AudioTrack previous = selectedAudio;
            if (previous != newAudio) {
                selectedAudio = newAudio;
                notifyAudioChanged(previous, newAudio);
            }
        }
    }

    /**
     * The first call after reset only clears initialSelection, so the initial pick is stored
     * silently; each later call emits AudioChangedEvent with the previous and new track.
     */
    private void notifyAudioChanged(AudioTrack previous, AudioTrack newAudio) {
        if (!initialSelection) {
            AudioChangedEvent event = new AudioChangedEvent(previous, newAudio);
            eventDispatcher.emit(event);
        }

        initialSelection = false;
    }

    /**
     * An event is sent only when the id actually mapped to a track.
     */
    private void removeTracks(List<String> trackIds) {
        for (String id : trackIds) {
            AudioTrack removed = tracksById.remove(id);
            trackGroupsById.remove(id);

            if (removed != null) {
                eventDispatcher.emit(new AudioRemovedEvent(removed, getCurrentTime()));
            }
        }
    }

    private void registerTrack(AudioTrack track, TrackGroup group) {
        tracksById.put(track.getId(), track);
        trackGroupsById.put(track.getId(), group);
    }

    /**
     * Ids are collected here and removed later by removeTracks, so the map is not modified while
     * its entry set is iterated.
     */
    private List<String> getRemovedTrackIds(TrackGroupArray groups) {
        List<String> result = new ArrayList<>();
        for (Map.Entry<String, TrackGroup> entry : trackGroupsById.entrySet()) {
            if (!containsGroup(entry.getValue(), groups)) {
                result.add(entry.getKey());
            }
        }

        return result;
    }

    private boolean containsGroup(TrackGroup group, TrackGroupArray groups) {
        for (int i = 0; i < groups.length; ++i) {
            if (groups.get(i).equals(group)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Scans the selections of all renderers and returns the group of the first whose selected
     * format has an audio MIME type; null slots and non-audio selections are skipped, and null
     * means no audio is selected.
     */
    private TrackGroup findSelectedGroup(TrackSelectionArray trackSelections) {
        for (int i = 0; i < trackSelections.length; ++i) {
            TrackSelection current = trackSelections.get(i);
            if (current != null) {
                Format selectedFormat = current.getSelectedFormat();
                if (selectedFormat != null && isAudioMimeType(selectedFormat.sampleMimeType)) {
                    return current.getTrackGroup();
                }
            }
        }

        return null;
    }

    private boolean isAudioMimeType(String mimeType) {
        return mimeType != null && mimeType.contains(AUDIO_TYPE);
    }

    /**
     * Language falls back to "unknown"; the label is the language, except for HLS, where it is the
     * first non-null format id and may be null. The track gets an empty url and the next counter
     * id; if labelFor gives "English" for language "en", a second track is built with that label
     * and the same id, url, default flag, language and roles.
     */
    private AudioTrack createTrack(TrackGroup group, boolean isSelected) {
        String language = getLanguage(group);
        language = language == null ? "unknown" : language;
        String label = language;

        switch (getSourceType()) {
            case HLS:
                label = getGroupLabel(group);
                break;
        }

        String url = "";
        AudioTrack temp = new AudioTrack(url, label, String.valueOf(trackCounter++), isSelected, language, getRoles(group));

        String fallbackLabel = label;
        label = labelFor(temp);

        // A null label, or one equal to the fallback, keeps the first track as it is.
        if (label != null && !label.equals(fallbackLabel)) {
            return new AudioTrack(temp.getUrl(), label, temp.getId(), temp.isDefault(), temp.getLanguage(), temp.getRoles());
        } else {
            return temp;
        }
    }

    /**
     * First non-null format id in the group, or null when every format lacks one.
     */
    private String getGroupLabel(TrackGroup group) {
        String label = null;

        for (int i = 0; i < group.length; ++i) {
            if ((label = group.getFormat(i).id) != null) {
                break;
            }
        }

        return label;
    }

    private AudioTrack findTrackByGroup(TrackGroup group) {
        for (Map.Entry<String, TrackGroup> entry : trackGroupsById.entrySet()) {
            if (entry.getValue().equals(group)) {
                return tracksById.get(entry.getKey());
            }
        }

        return null;
    }

    /**
     * Only formats with a non-null id count; the first of those with a language wins, else null.
     */
    private String getLanguage(TrackGroup group) {
        if (group == null) {
            return null;
        }

        // Look for a valid language in the track group
        for (int i = 0; i < group.length; ++i) {
            Format format = group.getFormat(i);
            if (format.id != null) {
                String language = format.language;
                if (language != null) {
                    return language;
                }
            }
        }

        return null;
    }

    /**
     * Roles come from the first format with a non-null id; with no such format, or no group, an
     * empty unmodifiable list.
     */
    private List<MediaTrackRole> getRoles(TrackGroup group) {
        if(group == null) {
            return Collections.unmodifiableList(new ArrayList<>());
        }

        // Look for a valid formatid in the track group to get the roles
        for (int i = 0; i < group.length; ++i) {
            Format format = group.getFormat(i);
            if (format.id != null) {
                return FormatMetadata.rolesFromFlags(format);
            }
        }

        return Collections.unmodifiableList(new ArrayList<>());
    }

    /**
     * Asks the source item's audio labeler; a missing source item, labeling configuration or
     * labeler, or a null answer, falls back to the track's own label, which may itself be null.
     */
    private String labelFor(AudioTrack track) {
        SourceItem sourceItem  = sourceProvider.getPlayerConfiguration().getSourceItem();

        if (sourceItem == null) {
            return track.getLabel();
        }

        LabelingConfiguration labelingConfig = sourceItem.getLabelingConfiguration();

        if (labelingConfig == null) {
            return track.getLabel();
        }

        if (labelingConfig.getAudioLabeler() == null) {
            return track.getLabel();
        }

        String label = labelingConfig.getAudioLabeler().getAudioLabel(track);

        if (label == null) {
            return track.getLabel();
        }

        return label;
    }

    /**
     * Requires a configured source item, which createTrack reads for every new group.
     */
    private MediaSourceType getSourceType() {
        return sourceProvider.getPlayerConfiguration().getSourceItem().getType();
    }

    /**
     * An unload while stopped is ignored, since stop has already reset.
     */
    private void onSourceUnloaded(SourceUnloadedEvent event) {
        if (!isRunning()) {
            return;
        }

        reset();
    }

    /**
     * Re-arming initialSelection makes the next source's first selection set the default flag
     * again and emit no change event. No removed events are sent for the cleared tracks.
     */
    private void reset() {
        selectedAudio = null;
        tracksById.clear();
        trackGroupsById.clear();
        trackCounter = 0;
        initialSelection = true;
    }

    /**
     * Event timestamp; negative infinity while the playback clock is not running.
     */
    private double getCurrentTime() {
        if (!playbackClock.isRunning()) {
            return Double.NEGATIVE_INFINITY;
        }
        return playbackClock.getCurrentTime();
    }

    /**
     * Index of the first renderer of the given type, or -1 when none matches.
     */
    private int indexOfRendererType(int type) {
        for (int i = 0; i < rendererManager.getRendererCount(); i++) {
            if (rendererManager.getRendererType(i) == type) {
                return i;
            }
        }
        return -1;
    }

    private int indexOfGroup(TrackGroup group, TrackGroupArray groups) {
        for (int i = 0; i < groups.length; i++) {
            if (groups.get(i).equals(group)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public AudioTrack getAudio() {
        return selectedAudio;
    }

    /**
     * Order follows HashMap iteration, not the order tracks were added.
     */
    @Override
    public AudioTrack[] getAvailableAudio() {
        return tracksById == null
            ? new AudioTrack[0]
            : tracksById.values().toArray(new AudioTrack[tracksById.size()]);
    }

    /**
     * Listeners are added before reset, so every start begins with empty state.
     */
    @Override
    public void start() {
        super.start();
        rendererManager.addPlayerListener(playerListener);
        eventDispatcher.addListener(SourceUnloadedEvent.class, unloadListener);
        reset();
    }

    @Override
    public void stop() {
        super.stop();
        rendererManager.removePlayerListener(playerListener);
        eventDispatcher.removeListener(SourceUnloadedEvent.class, unloadListener);
        reset();
    }

    /**
     * Unknown ids and the already selected id are ignored. The stored group is located among the
     * renderer's current groups and pinned by an override; selectedAudio changes only later, when
     * onTracksChanged reports the new selection.
     */
    @Override
    public void setAudio(String id) {
        AudioTrack newAudio = tracksById.get(id);
        TrackGroup newTrackGroup = trackGroupsById.get(id);
        if (newAudio == null || newTrackGroup == null) {
            return;
        }

        if (selectedAudio != null && newAudio.getId().equals(selectedAudio.getId())) {
            return;
        }

        // 1 is the audio renderer type
        int rendererIndex = indexOfRendererType(1);
        MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (trackInfo == null) {
            return;
        }

        TrackGroupArray groups = trackInfo.getTrackGroups(rendererIndex);
        int groupIndex = indexOfGroup(newTrackGroup, groups);
        if (groupIndex < 0) { // selected audio not available anymore
            return;
        }

        // Starts from the current parameters so other selector settings stay, replacing only the
        // override for the audio renderer.
        DefaultTrackSelector.ParametersBuilder newParameters = trackSelector.buildUponParameters();
        newParameters.setSelectionOverride(rendererIndex, groups, CueConverter.createSelectionOverride(groupIndex));

        // A running AudioQualityService is stopped before the new parameters are applied.
        if (selectionHelper.isRunning()) {
            selectionHelper.stop();
        }

        trackSelector.setParameters(newParameters);
    }
}
