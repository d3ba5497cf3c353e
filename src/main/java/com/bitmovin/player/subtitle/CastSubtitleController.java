/*
 * Keeps a local mirror of a Cast receiver's subtitle tracks and its active subtitle, and
 * republishes every change on the local EventEmitter. Channel messages drive all state: an
 * available-subtitles reply is diffed against the known list, single added or removed notices
 * patch it, and player-state updates pick the current track. addSubtitle, removeSubtitle and
 * setSubtitle only send a message, so local state changes only once the receiver reports back. A
 * CastStoppedEvent returns everything to the constructor state.
 */
package com.bitmovin.player.subtitle;

import com.bitmovin.player.api.event.data.CastStoppedEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.data.SubtitleAddedEvent;
import com.bitmovin.player.api.event.data.SubtitleChangedEvent;
import com.bitmovin.player.api.event.data.SubtitleRemovedEvent;
import com.bitmovin.player.cast.PlayerState;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.config.track.Track;
import com.bitmovin.player.events.EventHandler2;
import com.bitmovin.player.lifecycle.BaseLifecycle;
import com.bitmovin.player.cast.session.CastMessagingService;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.services.cast.event.data.GetAvailableSubtitlesEvent;
import com.bitmovin.player.services.cast.event.data.PlayerStateEvent;
import com.bitmovin.player.util.drm.CueConverter;
import com.bitmovin.player.util.drm.TrackLabelHelper;

import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CastSubtitleController extends BaseLifecycle implements SubtitleController
{
    static {
        LoggerFactory.getLogger(CastSubtitleController.class);
    }

    /**
     * False until the first player state that reports ready; until then player-state messages only
     * trigger a subtitle list request and never change the selection.
     */
    private boolean ready = false;
    /**
     * Listeners live in final fields so stop can hand removeListener the very instances that start
     * registered.
     */
    private final EventHandler2<SourceLoadedEvent> sourceLoadedListener = e -> onSourceLoaded(e);
    private final EventHandler2<GetAvailableSubtitlesEvent> availableSubtitlesListener = e -> onAvailableSubtitles(e);
    private final EventHandler2<SubtitleAddedEvent> subtitleAddedListener;
    private final EventHandler2<SubtitleRemovedEvent> subtitleRemovedListener;
    private final EventHandler2<PlayerStateEvent> playerStateListener = e -> onPlayerState(e);
    private final EventHandler2<CastStoppedEvent> castStoppedListener = e -> onCastStopped(e);

    private CastMessagingService channel;
    private EventEmitter eventEmitter;
    private ConfigService sourceProvider;

    /**
     * Known tracks in arrival order; initially holds only SUBTITLE_OFF, which is also the initial
     * currentTrack.
     */
    private List<SubtitleTrack> tracks;
    private SubtitleTrack currentTrack;

    public CastSubtitleController(CastMessagingService channel, EventEmitter eventEmitter, ConfigService sourceProvider) {
        this.subtitleAddedListener = new EventHandler2<SubtitleAddedEvent>()
        {
            @Override
            public void onEvent(SubtitleAddedEvent event) {
                // Drops notices without a track, tracks without an id, and ids already in the
                // list, so a repeated notice never produces a second entry or a second event.
                if (event.getSubtitleTrack() == null) {
                    return;
                }

                SubtitleTrack track = event.getSubtitleTrack();
                if (track.getId() == null || findTrack(track.getId()) != null) {
                    return;
                }

                // When the label derived from the current source item differs, a new SubtitleTrack
                // carrying that label replaces the received one, and the copy is what gets stored
                // and emitted.
                final String label = TrackLabelHelper.getTrackLabel(sourceProvider.getPlayerConfiguration().getSourceItem(), track);
                if (!label.equals(track.getLabel())) {
                    track = new SubtitleTrack(track.getUrl(), label, track.getId(), track.isDefault(), track.getLanguage());
                }

                CastSubtitleController.this.tracks.add(track);
                CastSubtitleController.this.eventEmitter.emit(new SubtitleAddedEvent(track));
            }
        };

        this.subtitleRemovedListener = new EventHandler2<SubtitleRemovedEvent>() {
            @Override
            public void onEvent(SubtitleRemovedEvent event) {
                if (event.getSubtitleTrack() == null) {
                    return;
                }

                // Only ids present in the local list lead to a removal and a forwarded
                // SubtitleRemovedEvent; unknown ids are ignored.
                final SubtitleTrack track = findTrack(event.getSubtitleTrack().getId());
                if (track == null) {
                    return;
                }

                CastSubtitleController.this.tracks.remove(track);
                CastSubtitleController.this.eventEmitter.emit(new SubtitleRemovedEvent(track));
            }
        };

        this.channel = channel;
        this.eventEmitter = eventEmitter;
        this.sourceProvider = sourceProvider;

        this.tracks = new ArrayList<>();
        this.tracks.add(this.currentTrack = offSubtitleTrack);
    }

    /**
     * Linear scan returning the first track whose id matches according to
     * CueConverter.objectsEqual, or null when none does.
     */
    private SubtitleTrack findTrack(String id) {
        int i;
        int size;
        for (i = 0, size = this.tracks.size(); i < size; i++) {
            if (CueConverter.objectsEqual(id, this.tracks.get(i).getId())) {
                return this.tracks.get(i);
            }
        }

        return null;
    }

    private void onCastStopped(CastStoppedEvent event) {
        this.resetTracks();
    }

    private void onSourceLoaded(SourceLoadedEvent event) {
        // A newly loaded source may carry a different track set, so the full list is requested
        // again; the reply comes back as a GetAvailableSubtitlesEvent.
        this.channel.sendMessage("getAvailableSubtitles");
    }

    private void onAvailableSubtitles(GetAvailableSubtitlesEvent event) {
        this.updateAvailableTracks(event.getSubtitleTracks());
    }

    private void onPlayerState(PlayerStateEvent event) {
        PlayerState state = event.getPlayerState();
        if (state == null) {
            return;
        }

        // The first ready state only flips ready and asks for the list; its own subtitle is not
        // applied, only those of later states are.
        if (!this.ready) {
            if (state.isReady()) {
                this.ready = true;
                this.channel.sendMessage("getAvailableSubtitles");
            }

            return;
        }

        Track track = state.getSubtitle();
        if (track == null) {
            return;
        }

        // The receiver's subtitle is looked up by id in the local list, so an id not yet known
        // there leaves the current track unchanged.
        this.selectTrack(track.getId());
    }

    private void updateAvailableTracks(SubtitleTrack[] availableTracks) {
        // An empty reply changes nothing, so the known list is never emptied this way.
        if (availableTracks.length == 0) {
            return;
        }

        // removedTracks starts as a copy of every known entry, SUBTITLE_OFF included, and each
        // listed id removes its match. Example: known [OFF, A, B], reply [A, C] gives removed
        // [OFF, B], added [C], leaving [A, C].
        List<SubtitleTrack> removedTracks = new ArrayList<>(tracks);
        List<SubtitleTrack> addedTracks = new ArrayList<>();

        int i;
        int n;
        for (i = 0, n = availableTracks.length; i < n; ++i) {
            if (availableTracks[i] == null) {
                continue;
            }

            // If the track is already known, take it out of removedTracks.
            if (CastSubtitleController.removeMatchingTrack(removedTracks, availableTracks[i])) {
                continue;
            }

            // New tracks are relabeled as in the added listener, and the relabeled copy is written
            // back into the caller's array.
            final String label = TrackLabelHelper.getTrackLabel(this.sourceProvider.getPlayerConfiguration().getSourceItem(), availableTracks[i]);
            if (!label.equals(availableTracks[i].getLabel())) {
                availableTracks[i] = new SubtitleTrack(availableTracks[i].getUrl(), label, availableTracks[i].getId(), availableTracks[i].isDefault(), availableTracks[i].getLanguage());
            }

            addedTracks.add(availableTracks[i]);
        }

        if (addedTracks.size() == 0 && removedTracks.size() == 0) {
            return;
        }

        // All removal events go out before any addition event.
        for (SubtitleTrack track : removedTracks) {
            tracks.remove(track);
            eventEmitter.emit(new SubtitleRemovedEvent(track));
        }

        for (SubtitleTrack track : addedTracks) {
            tracks.add(track);
            eventEmitter.emit(new SubtitleAddedEvent(track));
        }
    }

    /**
     * True only when a new track exists and its id differs from the old one, so a null lookup
     * result or the same id never counts as a change.
     */
    private boolean isTrackChanged(SubtitleTrack o, SubtitleTrack n) {
        return (n != null && (o == null || !CueConverter.objectsEqual(o.getId(), n.getId())));
    }

    private static <T extends Track> boolean removeMatchingTrack(List<T> tracks, T track) {
        Iterator<T> it = tracks.iterator();

        while (it.hasNext()) {
            if (CueConverter.objectsEqual(track.getId(), it.next().getId())) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * currentTrack is updated before emitting, so SubtitleChangedEvent listeners already see the
     * new track through getSubtitle.
     */
    private void selectTrack(String id) {
        final SubtitleTrack newTrack = findTrack(id);
        if (!isTrackChanged(this.currentTrack, newTrack)) {
            return;
        }

        SubtitleTrack oldTrack = this.currentTrack;
        this.currentTrack = newTrack;

        this.eventEmitter.emit(new SubtitleChangedEvent(oldTrack, newTrack));
    }

    private void resetTracks() {
        // Only SUBTITLE_OFF, selected, and not ready, so the next ready player state requests the
        // list again.
        this.tracks.clear();
        this.tracks.add(this.currentTrack = offSubtitleTrack);
        this.ready = false;
    }

    @Override
    public void addSubtitle(SubtitleTrack track) {
        // Only asks the receiver; the track appears locally once a SubtitleAddedEvent comes back
        // on the channel.
        this.channel.sendMessage("addSubtitle", track);
    }

    @Override
    public SubtitleTrack[] getAvailableSubtitles() {
        return this.tracks.toArray(new SubtitleTrack[this.tracks.size()]);
    }

    @Override
    public SubtitleTrack getSubtitle() {
        return this.currentTrack;
    }

    @Override
    public void removeSubtitle(String id) {
        this.channel.sendMessage("removeSubtitle", id);
    }

    @Override
    public void setSubtitle(String id) {
        // Unknown ids and the id already current send nothing; otherwise currentTrack stays as is
        // until a player-state message confirms the switch.
        final SubtitleTrack newTrack = this.findTrack(id);
        if (!isTrackChanged(this.currentTrack, newTrack)) {
            return;
        }

        this.channel.sendMessage("setSubtitle", id);
    }

    @Override
    public void start() {
        super.start();

        this.channel.addListener(GetAvailableSubtitlesEvent.class, this.availableSubtitlesListener);
        this.channel.addListener(SubtitleAddedEvent.class, this.subtitleAddedListener);
        this.channel.addListener(SubtitleRemovedEvent.class, this.subtitleRemovedListener);
        this.channel.addListener(PlayerStateEvent.class, this.playerStateListener);
        this.channel.addListener(SourceLoadedEvent.class, this.sourceLoadedListener);

        this.eventEmitter.addListener(CastStoppedEvent.class, this.castStoppedListener);
    }

    @Override
    public void stop() {
        // Removes every listener added in start, with the base stop last where start calls the
        // base first.
        this.channel.removeListener(GetAvailableSubtitlesEvent.class, this.availableSubtitlesListener);
        this.channel.removeListener(SubtitleAddedEvent.class, this.subtitleAddedListener);
        this.channel.removeListener(SubtitleRemovedEvent.class, this.subtitleRemovedListener);
        this.channel.removeListener(PlayerStateEvent.class, this.playerStateListener);
        this.channel.removeListener(SourceLoadedEvent.class, this.sourceLoadedListener);

        this.eventEmitter.removeListener(CastStoppedEvent.class, this.castStoppedListener);

        super.stop();
    }
}
