// Stand-in for the IMA SDK AdsManager: plays the single ad of its request through the app's video ad player and reports its events.
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdsManager {
    // The SDK's code for an ad the player failed to play (AdErrorCode.VIDEO_PLAY_ERROR).
    static final int VIDEO_PLAY_ERROR = 400;

    private final AdDisplayContainer adDisplayContainer;
    private final AdMediaInfo adMediaInfo;
    private final AdPodInfo adPodInfo = new AdPodInfo();
    private final Ad ad = new Ad(UUID.randomUUID().toString());
    // A single ad played on start(): there is no schedule of breaks, so no cue points.
    private final List<Float> adCuePoints = new ArrayList<>();
    private final List<AdEvent.AdEventListener> adEventListeners = new CopyOnWriteArrayList<>();
    private final List<AdErrorEvent.AdErrorListener> adErrorListeners = new CopyOnWriteArrayList<>();
    private AdsRenderingSettings renderingSettings;
    private VideoAdPlayer player;
    private boolean adStarted;
    private boolean breakActive;
    private int quartilesReached;

    private final VideoAdPlayer.VideoAdPlayerCallback playerCallback = new VideoAdPlayer.VideoAdPlayerCallback() {
        @Override
        public void onLoaded(AdMediaInfo adMediaInfo) {
        }

        @Override
        public void onPlay(AdMediaInfo adMediaInfo) {
            if (!breakActive) return;
            if (adStarted) {
                fire(AdEvent.AdEventType.RESUMED);
                return;
            }
            adStarted = true;
            updateDuration(player.getAdProgress());
            fire(AdEvent.AdEventType.STARTED);
        }

        @Override
        public void onPause(AdMediaInfo adMediaInfo) {
            if (breakActive) fire(AdEvent.AdEventType.PAUSED);
        }

        @Override
        public void onResume(AdMediaInfo adMediaInfo) {
            if (breakActive) fire(AdEvent.AdEventType.RESUMED);
        }

        @Override
        public void onAdProgress(AdMediaInfo adMediaInfo, VideoProgressUpdate progress) {
            if (!breakActive) return;
            updateDuration(progress);
            if (progress.getDurationMs() <= 0) return;
            double played = (double) progress.getCurrentTimeMs() / progress.getDurationMs();
            AdEvent.AdEventType[] quartiles = {AdEvent.AdEventType.FIRST_QUARTILE, AdEvent.AdEventType.MIDPOINT,
                    AdEvent.AdEventType.THIRD_QUARTILE};
            while (quartilesReached < quartiles.length && played >= (quartilesReached + 1) * 0.25) {
                fire(quartiles[quartilesReached++]);
            }
        }

        @Override
        public void onEnded(AdMediaInfo adMediaInfo) {
            if (!breakActive) return;
            breakActive = false;
            fire(AdEvent.AdEventType.COMPLETED);
            endBreak();
        }

        @Override
        public void onError(AdMediaInfo adMediaInfo) {
            if (!breakActive) return;
            AdErrorEvent event = new AdErrorEvent(new AdError(VIDEO_PLAY_ERROR, "The ad could not be played: " + adMediaInfo.getUrl()), null);
            for (AdErrorEvent.AdErrorListener listener : adErrorListeners) {
                listener.onAdError(event);
            }
            breakActive = false;
            endBreak();
        }

        @Override
        public void onContentComplete() {
        }
    };

    AdsManager(AdDisplayContainer adDisplayContainer, AdMediaInfo adMediaInfo) {
        this.adDisplayContainer = adDisplayContainer;
        this.adMediaInfo = adMediaInfo;
    }

    public void init(AdsRenderingSettings renderingSettings) {
        this.renderingSettings = renderingSettings;
    }

    public AdsRenderingSettings getRenderingSettings() {
        return renderingSettings;
    }

    public List<Float> getAdCuePoints() {
        return adCuePoints;
    }

    public void addAdEventListener(AdEvent.AdEventListener listener) {
        adEventListeners.add(listener);
    }

    public void removeAdEventListener(AdEvent.AdEventListener listener) {
        adEventListeners.remove(listener);
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        adErrorListeners.add(listener);
    }

    public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        adErrorListeners.remove(listener);
    }

    // Starts the ad break once: content is asked to pause, then the ad is loaded into and played by
    // the video ad player of the display container.
    public void start() {
        if (player != null || adDisplayContainer == null || adDisplayContainer.getPlayer() == null) return;
        player = adDisplayContainer.getPlayer();
        player.addCallback(playerCallback);
        breakActive = true;
        fire(AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED);
        player.loadAd(adMediaInfo, adPodInfo);
        player.playAd(adMediaInfo);
    }

    public void pause() {
        if (breakActive) player.pauseAd(adMediaInfo);
    }

    public void resume() {
        if (breakActive) player.playAd(adMediaInfo);
    }

    // Only a skippable ad can be skipped.
    public void skip() {
        // Ad's skip offset is fixed at -1 in this stub, so isSkippable is false and skip never
        // acts.
        if (!breakActive || !ad.isSkippable()) return;
        breakActive = false;
        player.stopAd(adMediaInfo);
        fire(AdEvent.AdEventType.SKIPPED);
        endBreak();
    }

    public void discardAdBreak() {
        // With no break playing this does nothing, whereas the SDK then discards the next ad
        // break.
        if (!breakActive) return;
        breakActive = false;
        player.stopAd(adMediaInfo);
        endBreak();
    }

    public void destroy() {
        if (breakActive) {
            breakActive = false;
            player.stopAd(adMediaInfo);
        }
        if (player != null) {
            player.removeCallback(playerCallback);
        }
    }

    // Called once the ad is over (breakActive already cleared): content is asked to resume.
    private void endBreak() {
        fire(AdEvent.AdEventType.CONTENT_RESUME_REQUESTED);
        fire(AdEvent.AdEventType.ALL_ADS_COMPLETED);
    }

    private void updateDuration(VideoProgressUpdate progress) {
        if (progress != null && progress.getDurationMs() >= 0) {
            ad.setDuration(progress.getDurationMs() / 1000.0);
        }
    }

    private void fire(AdEvent.AdEventType type) {
        AdEvent event = new AdEvent(type, type == AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED
                || type == AdEvent.AdEventType.CONTENT_RESUME_REQUESTED
                || type == AdEvent.AdEventType.ALL_ADS_COMPLETED ? null : ad, null);
        for (AdEvent.AdEventListener listener : adEventListeners) {
            listener.onAdEvent(event);
        }
    }
}
