package com.bitmovin.player;

import com.bitmovin.player.cast.BitmovinCastManager;
import com.bitmovin.player.cast.GoogleCastReceiverVersion;
import com.bitmovin.player.cast.MediaInfoFactory;
import com.bitmovin.player.cast.session.CastMessagingService;
import com.bitmovin.player.config.RemoteControlConfiguration;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.media.TimelineReferencePoint;
import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.util.TimeUtils;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;

/**
 * Loads the first source item of the configured source on the receiver of a cast session. A load
 * stays pending until the receiver answers, and while it is pending the same content is not loaded
 * again.
 */
public final class CastMediaLoader {
    private final CastMessagingService castMessagingService;
    private final ConfigService configService;
    private String pendingMediaId;
    private PendingResult pendingResult;

    public CastMediaLoader(CastMessagingService castMessagingService, ConfigService configService) {
        this.castMessagingService = castMessagingService;
        this.configService = configService;
    }

    /**
     * Loads the source item on the session's receiver, starting at the given time. A time relative
     * to the end of a live stream is carried in the media info, so the load position is then 0.
     */
    public void load(CastSession castSession, boolean autoplay, double playbackSpeed, double startTime,
                     TimelineReferencePoint startTimeReference, boolean removeDrmConfiguration) {
        SourceConfiguration sourceConfiguration = configService.getSourceConfiguration();
        SourceItem sourceItem = sourceConfiguration != null ? sourceConfiguration.getFirstSourceItem() : null;
        RemoteMediaClient remoteMediaClient = castSession != null ? castSession.getRemoteMediaClient() : null;
        if (sourceItem == null || remoteMediaClient == null) {
            return;
        }
        RemoteControlConfiguration remoteControlConfiguration = configService.getPlayerConfiguration().getRemoteControlConfiguration();
        if (remoteControlConfiguration == null) {
            remoteControlConfiguration = new RemoteControlConfiguration();
        }
        GoogleCastReceiverVersion googleCastReceiverVersion = BitmovinCastManager.getInstance().getGoogleCastReceiverVersion();
        MediaInfoFactory mediaInfoFactory = new MediaInfoFactory(sourceItem, remoteControlConfiguration);
        MediaInfo mediaInfo = mediaInfoFactory.toMediaInfo(googleCastReceiverVersion, startTime, startTimeReference);
        if (mediaInfo.getContentId().equals(pendingMediaId)) {
            return;
        }
        long playPosition = startTimeReference == TimelineReferencePoint.END ? 0L : TimeUtils.secondsToMillis(startTime);
        MediaLoadOptions options = new MediaLoadOptions.Builder()
                .setAutoplay(autoplay)
                .setPlayPosition(playPosition)
                .setPlaybackRate(playbackSpeed)
                .build();
        pendingMediaId = mediaInfo.getContentId();
        PendingResult<RemoteMediaClient.MediaChannelResult> result = remoteMediaClient.load(mediaInfo, options);
        pendingResult = result;
        result.setResultCallback(new CastResultCallback(this, mediaInfoFactory, googleCastReceiverVersion, startTime,
                startTimeReference, playbackSpeed, removeDrmConfiguration));
    }

    /**
     * {@link #load} with removeDrmConfiguration taken as false when bit 32 of the mask is set.
     */
    public static void loadWithDefaults(CastMediaLoader loader, CastSession castSession, boolean autoplay,
                                        double playbackSpeed, double startTime,
                                        TimelineReferencePoint startTimeReference, boolean removeDrmConfiguration,
                                        int defaultsMask) {
        if ((defaultsMask & 32) != 0) {
            removeDrmConfiguration = false;
        }
        loader.load(castSession, autoplay, playbackSpeed, startTime, startTimeReference, removeDrmConfiguration);
    }

    /**
     * Forgets the pending load, so the same content may be loaded again.
     */
    public void release() {
        pendingMediaId = null;
        pendingResult = null;
    }

    public static void setPendingMediaId(CastMediaLoader loader, String pendingMediaId) {
        loader.pendingMediaId = pendingMediaId;
    }

    public static void setPendingResult(CastMediaLoader loader, PendingResult pendingResult) {
        loader.pendingResult = pendingResult;
    }
}
