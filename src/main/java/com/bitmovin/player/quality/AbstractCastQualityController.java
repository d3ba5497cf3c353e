package com.bitmovin.player.quality;

import com.bitmovin.player.api.event.data.CastStoppedEvent;
import com.bitmovin.player.api.event.data.ReadyEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.cast.PlayerState;
import com.bitmovin.player.config.quality.Quality;
import com.bitmovin.player.lifecycle.BaseLifecycle;
import com.bitmovin.player.lifecycle.Lifecycle;
import com.bitmovin.player.cast.session.CastMessagingService;
import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.events.EventHandler2;
import com.bitmovin.player.services.cast.event.data.PlayerStateEvent;
import com.bitmovin.player.util.drm.TrackLabelHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static com.bitmovin.player.util.drm.CueConverter.objectsEqual;

/**
 * Keeps the quality list in sync with what the cast receiver reports. Each change is announced
 * with a ReadyEvent.
 */
public abstract class AbstractCastQualityController<E extends Quality> extends BaseLifecycle implements Lifecycle {
    private final EventHandler2<CastStoppedEvent> castStoppedListener = this::onCastStopped;
    private final EventHandler2<SourceUnloadedEvent> sourceUnloadedListener = this::onSourceUnloaded;
    private final EventHandler2<PlayerStateEvent> playerStateListener = new EventHandler2<PlayerStateEvent>() {
        @Override
        public void onEvent(PlayerStateEvent event) {
            PlayerState state = event.getPlayerState();

            if (state == null) {
                return;
            }

            castPlayerState = state;

            // The id goes out only on the first transition to ready. Later ready states are
            // ignored until reset clears playerReady.
            if (playerReady == false && state.isReady()) {
                playerReady = true;

                eventBus.sendMessage(sourceId);
            }
        }
    };
    private final EventHandler2<SourceLoadedEvent> sourceLoadedListener = new EventHandler2<SourceLoadedEvent>() {
        @Override
        public void onEvent(SourceLoadedEvent event) {
            // Sends the id on every source load, whatever the readiness state.
            eventBus.sendMessage(sourceId);
        }
    };
    private final String sourceId;
    private final E defaultQuality;
    public List<E> qualities;
    public E selectedQuality;
    public boolean playerReady = false;
    public CastMessagingService eventBus;
    public ConfigService sourceProvider;
    public EventEmitter eventEmitter;
    public PlayerState castPlayerState;

    public AbstractCastQualityController(String sourceId, E defaultQuality, CastMessagingService eventBus, EventEmitter eventEmitter, ConfigService sourceProvider) {
        java.util.Objects.requireNonNull(sourceId);
        java.util.Objects.requireNonNull(defaultQuality);

        this.eventBus = eventBus;
        this.eventEmitter = eventEmitter;
        this.sourceProvider = sourceProvider;

        this.sourceId = sourceId;
        this.defaultQuality = defaultQuality;

        qualities = new ArrayList<>();

        reset();
    }

    private void onCastStopped(CastStoppedEvent event) {
        reset();
    }

    private void onSourceUnloaded(SourceUnloadedEvent event) {
        reset();
    }

    public void reset() {
        qualities.clear();
        selectedQuality = defaultQuality;

        playerReady = false;
        castPlayerState = null;
    }

    public abstract E withLabel(E ownQuality, String alternateLabel);

    /**
     * Removes at most one element, the first whose id equals the given quality's id. Returns
     * whether one was removed.
     */
    public static <T extends Quality> boolean removeMatchingQuality(List<T> qualities, T quality) {
        for (Iterator<T> it = qualities.iterator(); it.hasNext(); ) {
            T cmp = it.next();
            if (objectsEqual(quality.getId(), cmp.getId())) {
                it.remove();
                return true;
            }
        }

        return false;
    }

    public E findQuality(String qualityId) {
        // "auto" matches case-sensitively here, unlike the local controller. It always maps to
        // defaultQuality without looking at the list.
        if (objectsEqual(qualityId, "auto")) {
            return defaultQuality;
        }

        E match = null;
        for (E quality : qualities) {
            if (objectsEqual(quality.getId(), qualityId)) {
                match = quality;
                break;
            }
        }

        return match;
    }

    /**
     * Diff update. Qualities already known are kept as they are, known ones missing from the
     * received array are removed, and unseen ones are added. Null entries are skipped. The passed
     * array is modified where a relabelled copy replaces an element.
     */
    public void updateQualities(E[] casTQualities) {
        // The working copy ends up holding only the qualities the receiver no longer lists.
        List<E> ownQualities = new ArrayList<>(qualities);
        List<E> newQualities = new ArrayList<>();

        for (int i = 0; i < casTQualities.length; i++) {
            if (casTQualities[i] == null) {
                continue;
            }

            if (removeMatchingQuality(ownQualities, casTQualities[i])) {
                // Quality already exists
                continue;
            }

            String label = TrackLabelHelper.getTrackLabel(sourceProvider.getPlayerConfiguration().getSourceItem(), casTQualities[i]);
            // A null label from getTrackLabel would throw here.
            if (!label.equals(casTQualities[i].getLabel())) {
                casTQualities[i] = withLabel(casTQualities[i], label);
            }

            // Local track does not exist
            newQualities.add(casTQualities[i]);
        }

        // Do not send a ready event if no quality has changed.
        if (newQualities.size() == 0 && ownQualities.size() == 0) {
            return;
        }

        // Remove all qualities that were not found on the sender side!
        for (E ownQuality : ownQualities) {
            qualities.remove(ownQuality);
        }

        // Add all new qualities.
        for (E newQuality : newQualities) {
            qualities.add(newQuality);
        }

        eventEmitter.emit(new ReadyEvent());
    }

    @Override
    public void start() {
        super.start();
        eventBus.addListener(PlayerStateEvent.class, playerStateListener);
        eventBus.addListener(SourceLoadedEvent.class, sourceLoadedListener);

        eventEmitter.addListener(CastStoppedEvent.class, castStoppedListener);
        eventEmitter.addListener(SourceUnloadedEvent.class, sourceUnloadedListener);
    }

    @Override
    public void stop() {
        eventBus.removeListener(PlayerStateEvent.class, playerStateListener);
        eventBus.removeListener(SourceLoadedEvent.class, sourceLoadedListener);

        eventEmitter.removeListener(CastStoppedEvent.class, castStoppedListener);
        eventEmitter.removeListener(SourceUnloadedEvent.class, sourceUnloadedListener);

        super.stop();
    }
}
