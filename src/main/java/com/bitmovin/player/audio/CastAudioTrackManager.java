/*
 * Mirrors a cast receiver's audio tracks and selection from events on the cast messaging service.
 * A loaded source, or the first ready player state, sends a getAvailableAudio request whose reply
 * is reconciled by id against the local list, while single added and removed messages update it
 * track by track. Later player states carry the receiver's selected track and produce local
 * AudioChangedEvents. setAudio only messages the receiver, and a CastStoppedEvent clears
 * everything.
 */
package com.bitmovin.player.audio;

import com.bitmovin.player.api.event.data.AudioAddedEvent;
import com.bitmovin.player.api.event.data.AudioChangedEvent;
import com.bitmovin.player.api.event.data.AudioRemovedEvent;
import com.bitmovin.player.api.event.data.CastStoppedEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.cast.PlayerState;
import com.bitmovin.player.config.track.AudioTrack;
import com.bitmovin.player.config.track.Track;
import com.bitmovin.player.lifecycle.BaseLifecycle;
import com.bitmovin.player.cast.session.CastMessagingService;
import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.cast.sync.TimeService;
import com.bitmovin.player.events.EventHandler2;
import com.bitmovin.player.services.cast.event.data.GetAvailableAudioEvent;
import com.bitmovin.player.services.cast.event.data.PlayerStateEvent;
import com.bitmovin.player.util.drm.CueConverter;
import com.bitmovin.player.util.drm.TrackLabelHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CastAudioTrackManager extends BaseLifecycle implements AudioController {
    static {
        k.d.c.e(CastAudioTrackManager.class);
    }

    private final EventHandler2<SourceLoadedEvent> sourceLoadedListener = event -> onSourceLoaded(event);
    private final EventHandler2<GetAvailableAudioEvent> availableAudioListener = event -> onAvailableAudio(event);
    /**
     * Adds a reported track only when its id is non-null and not yet listed; the label is
     * recomputed with TrackLabelHelper, the track rebuilt only when it differs, and the event
     * re-emitted locally with the local time.
     */
    private final EventHandler2<AudioAddedEvent> audioAddedListener = new EventHandler2<AudioAddedEvent>() {
        @Override
        public void onEvent(AudioAddedEvent event) {
            if (event.getAudioTrack() == null) {
                return;
            }

            AudioTrack audioTrack = event.getAudioTrack();
            if (audioTrack.getId() != null
                    && findTrackById(audioTrack.getId()) == null) {
                String label = TrackLabelHelper.getTrackLabel(sourceProvider.getPlayerConfiguration().getSourceItem(), audioTrack);

                if (!label.equals(audioTrack.getLabel())) {
                    audioTrack = new AudioTrack(audioTrack.getUrl(), label, audioTrack.getId(), audioTrack.isDefault(), audioTrack.getLanguage(), audioTrack.getRoles());
                }

                audioTracks.add(audioTrack);
                eventDispatcher.emit(new AudioAddedEvent(audioTrack, getCurrentTime()));
            }
        }
    };

    /**
     * Emits the local instance, which carries the locally computed label, rather than the incoming
     * track.
     */
    private final EventHandler2<AudioRemovedEvent> audioRemovedListener = new EventHandler2<AudioRemovedEvent>() {
        @Override
        public void onEvent(AudioRemovedEvent event) {
            if (event.getAudioTrack() == null) {
                return;
            }

            AudioTrack audioTrack = event.getAudioTrack();

            // Ignore tracks that are not in the local list
            AudioTrack localTrack = findTrackById(audioTrack.getId());
            if (localTrack == null) {
                return;
            }

            // This removes the local entry that matches the incoming track by id.
            audioTracks.remove(localTrack);
            eventDispatcher.emit(new AudioRemovedEvent(localTrack, getCurrentTime()));
        }
    };
    private final EventHandler2<PlayerStateEvent> playerStateListener = event -> onPlayerState(event);
    private final EventHandler2<CastStoppedEvent> castStoppedListener = event -> onCastStopped(event);
    private CastMessagingService messageBus;
    /**
     * False until a ready player state has triggered a track request; until then player states do
     * not update the selection.
     */
    private boolean audioRequested = false;
    private ConfigService sourceProvider;
    private TimeService timeProvider;
    private EventEmitter eventDispatcher;
    /**
     * Tracks in the order they were added, looked up by id with linear scans.
     */
    private List<AudioTrack> audioTracks;
    /**
     * Last track the receiver reported as selected; null before that and after reset.
     */
    private AudioTrack selectedAudio;

    public CastAudioTrackManager(CastMessagingService messageBus, EventEmitter eventDispatcher, ConfigService sourceProvider, TimeService timeProvider) {
        this.messageBus = messageBus;
        this.eventDispatcher = eventDispatcher;
        this.sourceProvider = sourceProvider;
        this.timeProvider = timeProvider;
        audioTracks = new ArrayList<>();
        selectedAudio = null;
    }

    private void onCastStopped(CastStoppedEvent event) {
        reset();
    }

    /**
     * Each loaded source triggers a fresh request for the receiver's track list.
     */
    private void onSourceLoaded(SourceLoadedEvent event) {
        messageBus.sendMessage("getAvailableAudio");
    }

    private void onAvailableAudio(GetAvailableAudioEvent event) {
        updateAudioTracks(event.getAudioTracks());
    }

    /**
     * Before the first request, non-ready states are ignored and the first ready one sends the
     * request and returns without reading its selection; after that each state's audio id goes to
     * selectTrack.
     */
    private void onPlayerState(PlayerStateEvent event) {
        PlayerState state = event.getPlayerState();

        if (state == null) {
            return;
        }

        if(!audioRequested) {
            if(state.isReady()) {
                audioRequested = true;
                messageBus.sendMessage("getAvailableAudio");
            }
            return;
        }

        Track newSelectedAudio = state.getAudio();
        if (newSelectedAudio != null) {
            selectTrack(newSelectedAudio.getId());
        }
    }

    /**
     * tracksToRemove starts as a copy of the local list and each fresh track with a known id is
     * taken out, leaving tracks the receiver no longer lists. With local [a, b] and fresh [b, c],
     * a is removed and c added, removed events first. Relabelled tracks replace their slot in the
     * given array.
     */
    private void updateAudioTracks(AudioTrack[] freshAudio) {
        List<AudioTrack> tracksToRemove = new ArrayList<>(audioTracks);
        List<AudioTrack> tracksToAdd = new ArrayList<>();

        for (int i = 0; i < freshAudio.length; ++i) {
            if (freshAudio[i] == null) {
                continue;
            }

            // Don't call add if we find the track in our set
            if (removeMatchingTrack(tracksToRemove, freshAudio[i])) {
                continue;
            }

            String label = TrackLabelHelper.getTrackLabel(sourceProvider.getPlayerConfiguration().getSourceItem(), freshAudio[i]);

            if (!label.equals(freshAudio[i].getLabel())) {
                freshAudio[i] = new AudioTrack(freshAudio[i].getUrl(), label, freshAudio[i].getId(), freshAudio[i].isDefault(), freshAudio[i].getLanguage(), freshAudio[i].getRoles());
            }

            // If we do not find it in our set, it is "fresh" so add it to the Set of added tracks
            tracksToAdd.add(freshAudio[i]);
        }

        // If no new tracks were added and no old tracks were removed, we are done refreshing
        if (tracksToAdd.size() == 0 && tracksToRemove.size() == 0) {
            return;
        }

        for (AudioTrack track : tracksToRemove) {
            audioTracks.remove(track);
            eventDispatcher.emit(new AudioRemovedEvent(track, getCurrentTime()));
        }

        for (AudioTrack track : tracksToAdd) {
            audioTracks.add(track);
            eventDispatcher.emit(new AudioAddedEvent(track, getCurrentTime()));
        }
    }

    /**
     * Removes only the first track whose id equals the match's, through the iterator so the list
     * can change during the loop; returns whether one was found.
     */
    private static <T extends Track> boolean removeMatchingTrack(List<T> tracks, T match) {
        Iterator<T> it = tracks.iterator();
        while (it.hasNext()) {
            T track = it.next();
            if (CueConverter.objectsEqual(match.getId(), track.getId())) {
                it.remove();
                return true;
            }
        }

        return false;
    }

    private AudioTrack findTrackById(String trackId) {
        for (int i = 0; i < audioTracks.size(); ++i) {
            if (CueConverter.objectsEqual(audioTracks.get(i).getId(), trackId)) {
                return audioTracks.get(i);
            }
        }

        return null;
    }

    /**
     * A null new track never counts as a change; with no old track any found track does, otherwise
     * only a different id, so old "1" and new "1" give false.
     */
    private boolean isSelectionChanged(AudioTrack oldTrack, AudioTrack newTrack) {
        return newTrack != null
                && (oldTrack == null || !CueConverter.objectsEqual(oldTrack.getId(), newTrack.getId()));
    }

    /**
     * Ids missing from the local list resolve to null and are ignored, so a selection reported
     * before the track list arrives is dropped.
     */
    private void selectTrack(String trackId) {
        AudioTrack newTrack = findTrackById(trackId);
        if (!isSelectionChanged(selectedAudio, newTrack)) {
            return;
        }

        AudioTrack oldTrack = selectedAudio;
        selectedAudio = newTrack;
        eventDispatcher.emit(new AudioChangedEvent(oldTrack, newTrack));
    }

    /**
     * Returns 0 while the time service is not running, where AudioTrackManager uses negative
     * infinity.
     */
    private double getCurrentTime() {
        if (timeProvider.isRunning()) {
            return timeProvider.getCurrentTime();
        } else {
            return 0;
        }
    }

    /**
     * Clears without removed or changed events; re-arming audioRequested makes the next ready
     * state request the list again.
     */
    private void reset() {
        audioTracks.clear();
        selectedAudio = null;
        audioRequested = false;
    }

    @Override
    public AudioTrack getAudio() {
        return selectedAudio;
    }

    /**
     * Snapshot in list order; later list changes do not affect it.
     */
    @Override
    public AudioTrack[] getAvailableAudio() {
        AudioTrack[] tracks = new AudioTrack[audioTracks.size()];
        return audioTracks.toArray(tracks);
    }

    /**
     * Unknown ids and the current selection are ignored; selectedAudio changes only when a later
     * player state reports the new track.
     */
    @Override
    public void setAudio(String id) {
        AudioTrack newTrack = findTrackById(id);
        if (!isSelectionChanged(selectedAudio, newTrack)) {
            return;
        }

        messageBus.sendMessage("setAudio", id);
    }

    /**
     * The cast-stop handler goes on the local event emitter, the rest on the messaging service;
     * state is not reset here.
     */
    @Override
    public void start() {
        super.start();
        messageBus.addListener(GetAvailableAudioEvent.class, availableAudioListener);
        messageBus.addListener(AudioAddedEvent.class, audioAddedListener);
        messageBus.addListener(AudioRemovedEvent.class, audioRemovedListener);
        messageBus.addListener(PlayerStateEvent.class, playerStateListener);
        messageBus.addListener(SourceLoadedEvent.class, sourceLoadedListener);
        eventDispatcher.addListener(CastStoppedEvent.class, castStoppedListener);
    }

    /**
     * Listeners are removed before super.stop, and the track list and selection are left as they
     * are.
     */
    @Override
    public void stop() {
        messageBus.removeListener(GetAvailableAudioEvent.class, availableAudioListener);
        messageBus.removeListener(AudioAddedEvent.class, audioAddedListener);
        messageBus.removeListener(AudioRemovedEvent.class, audioRemovedListener);
        messageBus.removeListener(PlayerStateEvent.class, playerStateListener);
        messageBus.removeListener(SourceLoadedEvent.class, sourceLoadedListener);
        eventDispatcher.removeListener(CastStoppedEvent.class, castStoppedListener);
        super.stop();
    }
}
