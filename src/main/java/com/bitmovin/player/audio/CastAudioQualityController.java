/*
 * Mirrors the audio quality state of a remote cast receiver instead of choosing tracks locally.
 * start registers two listeners on eventBus: the available-qualities event replaces the list
 * through updateQualities, and the remote-change event updates selectedQuality and emits
 * AudioQualityChangedEvent; stop removes both before the base stop. Selecting a quality only sends
 * a "setAudioQuality" message, so getAudioQuality changes when the receiver reports the switch
 * back.
 */
package com.bitmovin.player.audio;

import com.bitmovin.player.audio.AudioQualityService;

import com.bitmovin.player.api.event.data.AudioQualityChangedEvent;
import com.bitmovin.player.config.quality.AudioQuality;
import com.bitmovin.player.events.EventHandler2;
import com.bitmovin.player.cast.session.CastMessagingService;
import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.quality.AbstractCastQualityController;
import com.bitmovin.player.services.cast.event.data.GetAvailableAudioQualitiesEvent;
import com.bitmovin.player.services.cast.event.data.RemoteAudioQualityChangedEvent;

public class CastAudioQualityController extends AbstractCastQualityController<AudioQuality> implements AudioQualityService {
    public CastAudioQualityController(CastMessagingService messagingService, EventEmitter eventEmitter,
             ConfigService configService) {
        super("getAvailableAudioQualities", AudioQualityService.AUTO, messagingService, eventEmitter, configService);
    }

    /**
     * Held in final fields so removeListener in stop gets the very instances addListener got; a
     * fresh lambda would be a different object.
     */
    private final EventHandler2<GetAvailableAudioQualitiesEvent> availableQualitiesListener = (
            event -> onAvailableQualitiesEvent(event));
    private final EventHandler2<RemoteAudioQualityChangedEvent> remoteChangeListener = (
            event -> onRemoteQualityChanged(event));

    @Override
    public void resetQuality() {
    }

    @Override
    public AudioQuality getAudioQuality() {
        return selectedQuality;
    }

    @Override
    public AudioQuality[] getAvailableAudioQualities() {
        return qualities.toArray(new AudioQuality[qualities.size()]);
    }

    @Override
    public AudioQuality getPlaybackAudioData() {
        // Null until the base class holds a castPlayerState.
        return castPlayerState != null
                ? castPlayerState.getPlaybackAudioData()
                : null;
    }

    @Override
    public void setAudioQuality(String quality) {
        eventBus.sendMessage("setAudioQuality", quality);
    }

    @Override
    public AudioQuality withLabel(AudioQuality quality, String label) {
        return new AudioQuality(quality.getId(), label, quality.getBitrate(), quality.getCodec());
    }

    private void onAvailableQualitiesEvent(GetAvailableAudioQualitiesEvent event) {
        updateQualities(event.getAudioQualities());
    }

    private void onRemoteQualityChanged(RemoteAudioQualityChangedEvent event) {
        if (event.getTargetQualityId() == null) {
            return;
        }

        AudioQuality newQuality = findQuality(event.getTargetQualityId());
        AudioQuality oldQuality = findQuality(event.getSourceQualityId());
        // Reference comparison: a report whose source and target resolve to the same entry emits
        // nothing, and an unknown target is dropped, while an unknown source still emits with a
        // null old quality.
        if (newQuality != null && newQuality != oldQuality) {
            selectedQuality = newQuality;
            // Emitted through eventEmitter, while messages and listeners go through eventBus.
            eventEmitter.emit(new AudioQualityChangedEvent(oldQuality, newQuality));
        }
    }

    @Override
    public void start() {
        super.start();
        eventBus.addListener(GetAvailableAudioQualitiesEvent.class, availableQualitiesListener);
        eventBus.addListener(RemoteAudioQualityChangedEvent.class, remoteChangeListener);
    }

    @Override
    public void stop() {
        eventBus.removeListener(GetAvailableAudioQualitiesEvent.class, availableQualitiesListener);
        eventBus.removeListener(RemoteAudioQualityChangedEvent.class, remoteChangeListener);
        super.stop();
    }
}
