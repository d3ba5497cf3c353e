package com.bitmovin.player.ads;

import android.os.Handler;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.config.advertising.AdSource;
import com.bitmovin.player.cast.remote.PlaybackService;
import com.bitmovin.player.cast.sync.TimeService;

/**
 * Helpers for ad playback: resolving the current waterfall tag, applying the replace content duration
 * and posting play/pause calls to a handler.
 */
public final class AdPlaybackHelper {

    /**
     * The method finds the related advertisement tag via waterfall index
     *
     * @return the advertisement tag
     */
    public static final String getWaterfallTag(final ScheduledAdItem scheduledAdItem) {
        // Throws if the waterfall index is outside the ad item's sources; advanceWaterfall keeps
        // it in range.
        return resolveSourceTag(scheduledAdItem);
    }

    /**
     * Posts a pause call on the bitmovin player to the handler
     *
     * @param postPause the bitmovin player
     * @param handler see Handler
     */
    public static final void postPause(final BitmovinPlayer postPause, Handler handler) {
        runPause(postPause, handler);
    }

    /**
     * Posts a pause call on the playback service to the handler
     *
     * @param postPause the playback service
     * @param handler see Handler
     */
    public static final void postPause(final PlaybackService postPause, Handler handler) {
        runPause(postPause, handler);
    }

    /**
     * Skips content by the ad item's replace content duration: time-shifts for live streams,
     * otherwise seeks past the ad position when that lies ahead of the current time.
     *
     * @param timeService the time service providing time shift, duration and current time
     * @param playbackService the playback service used to time-shift or seek
     */
    public static final void applyReplaceContentDuration(final ScheduledAdItem scheduledAdItem, final TimeService timeService, final PlaybackService playbackService) {
        double contentPosition;
        double seekPosition;
        AdItem adItem = scheduledAdItem.getAdItem();
        Double replaceDuration = null;
        if (adItem != null) {
            replaceDuration = (Double)adItem.getReplaceContentDuration();
        }
        // A missing, zero or negative replace duration skips nothing.
        if (replaceDuration != null && !((double)replaceDuration <= 0.0D)) {
            // Live streams move the time shift; other streams seek from the ad's own offset.
            if (playbackService.isLive()) {
                contentPosition = timeService.getTimeShift();
                // Time shifts are zero or negative; adding the duration moves toward the live
                // edge. Example: shift -30 with duration 10 gives -20; with duration 45 it gives
                // 15, which the check below caps to 0.
                seekPosition = contentPosition + (double)replaceDuration;
                contentPosition = 0.0D;
                // the time shift is capped at the live edge (0)
                if (!(seekPosition > contentPosition)) {
                    contentPosition = seekPosition;
                }

                playbackService.timeShiftWithFlag(contentPosition, false);
            } else {
                // The offset is resolved against the content duration, so "50%" of 600 seconds
                // gives 300.
                contentPosition = scheduledAdItem.resolveOffset(timeService.getDuration());
                seekPosition = contentPosition + (double)replaceDuration;
                contentPosition = timeService.getCurrentTime();
                // Only seeks forward, so the player never jumps back when it is already past the
                // replaced part.
                if (seekPosition > contentPosition) {
                    // The false flag is passed through to the playback service on both paths.
                    playbackService.seekWithFlag(seekPosition, false);
                }
            }
        }

    }

    /**
     * Posts a play call on the bitmovin player to the handler
     *
     * @param postPlay the bitmovin player
     * @param handler see Handler
     */
    public static final void postPlay(final BitmovinPlayer postPlay, Handler handler) {
        runPlay(postPlay, handler);
    }

    /**
     * Posts a play call on the playback service to the handler
     *
     * @param postPlay the playback service
     * @param handler see Handler
     */
    public static final void postPlay(final PlaybackService postPlay, Handler handler) {
        runPlay(postPlay, handler);
    }

    private static final String resolveSourceTag(ScheduledAdItem $this$resolveSourceTag) {
        AdItem adItem = $this$resolveSourceTag.getAdItem();
        // Throws if getSources() is shorter than the waterfall index.
        AdSource source = adItem.getSources()[$this$resolveSourceTag.getWaterfallIndex()];
        return source.getTag();
    }

    private static final void runPause(final BitmovinPlayer $this$runPause, Handler handler) {
        // Pause and play run on the handler's thread, not the caller's, so they happen after any
        // work already queued there.
        handler.post(new Runnable() {
            @Override
            public final void run() {
                $this$runPause.pause();
            }
        });
    }

    private static final void runPause(final PlaybackService $this$runPause, Handler handler) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                $this$runPause.pause();
            }
        });
    }

    private static final void runPlay(final BitmovinPlayer $this$runPlay, Handler handler) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                $this$runPlay.play();
            }
        });
    }

    private static final void runPlay(final PlaybackService $this$runPlay, Handler handler) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                $this$runPlay.play();
            }
        });
    }
}
