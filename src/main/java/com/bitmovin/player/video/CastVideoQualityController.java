/*
 * Mirrors the video quality state of a remote cast receiver. After start, the available-qualities
 * event refills the list via updateQualities, and the remote-change event updates selectedQuality
 * and emits VideoQualityChangedEvent; stop detaches both listeners before calling the base stop.
 * setVideoQuality only sends a "setVideoQuality" message, so getVideoQuality follows the
 * receiver's report rather than the request.
 */
package com.bitmovin.player.video;

import com.bitmovin.player.api.event.data.VideoQualityChangedEvent;
import com.bitmovin.player.config.quality.VideoQuality;
import com.bitmovin.player.events.EventHandler2;
import com.bitmovin.player.cast.session.CastMessagingService;
import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.quality.AbstractCastQualityController;
import com.bitmovin.player.services.cast.event.data.GetAvailableVideoQualitiesEvent;
import com.bitmovin.player.services.cast.event.data.RemoteVideoQualityChangedEvent;

public class CastVideoQualityController extends AbstractCastQualityController<VideoQuality> implements VideoQualityService {
    public CastVideoQualityController(CastMessagingService messagingService, EventEmitter eventEmitter,
             ConfigService configService) {
        super("getAvailableVideoQualities", VideoQualityService.AUTO, messagingService, eventEmitter, configService);
    }

    /**
     * Kept as final fields so stop removes exactly the instances start added; a new lambda would
     * not be the same object.
     */
    private final EventHandler2<GetAvailableVideoQualitiesEvent> availableQualitiesListener = (
            event -> onAvailableQualitiesEvent(event));
    private final EventHandler2<RemoteVideoQualityChangedEvent> remoteChangeListener = (
            event -> onRemoteQualityChanged(event));

    @Override
    public VideoQuality getVideoQuality() {
        return selectedQuality;
    }

    @Override
    public VideoQuality[] getAvailableVideoQualities() {
        return qualities.toArray(new VideoQuality[qualities.size()]);
    }

    @Override
    public VideoQuality getPlaybackVideoData() {
        // Null until the base class holds a castPlayerState; otherwise the receiver's playback
        // video data.
        return castPlayerState != null
                ? castPlayerState.getPlaybackVideoData()
                : null;
    }

    @Override
    public void setVideoQuality(String quality) {
        eventBus.sendMessage("setVideoQuality", quality);
    }

    @Override
    public VideoQuality withLabel(VideoQuality quality, String label) {
        return new VideoQuality(quality.getId(), label, quality.getBitrate(), quality.getCodec(), quality.getFrameRate(),
                quality.getWidth(), quality.getHeight());
    }

    private void onAvailableQualitiesEvent(GetAvailableVideoQualitiesEvent event) {
        updateQualities(event.getVideoQualities());
    }

    private void onRemoteQualityChanged(RemoteVideoQualityChangedEvent event) {
        // Events with no target id are dropped before any lookup.
        if (event.getTargetQualityId() == null) {
            return;
        }

        VideoQuality newQuality = findQuality(event.getTargetQualityId());
        VideoQuality oldQuality = findQuality(event.getSourceQualityId());
        // Compared by reference: a source and target that resolve to the same entry emit nothing,
        // and an unknown target emits nothing, while an unknown source still emits with a null old
        // quality.
        if (newQuality != null && newQuality != oldQuality) {
            selectedQuality = newQuality;
            eventEmitter.emit(new VideoQualityChangedEvent(oldQuality, newQuality));
        }
    }

    @Override
    public void start() {
        super.start();
        eventBus.addListener(GetAvailableVideoQualitiesEvent.class, availableQualitiesListener);
        eventBus.addListener(RemoteVideoQualityChangedEvent.class, remoteChangeListener);
    }

    @Override
    public void stop() {
        eventBus.removeListener(GetAvailableVideoQualitiesEvent.class, availableQualitiesListener);
        eventBus.removeListener(RemoteVideoQualityChangedEvent.class, remoteChangeListener);
        super.stop();
    }
}
