/*
 * Builds and wires the ad controller objects in one of two ways, registering a callback object on
 * the given ad player before returning the controller that callers use.
 */
package com.bitmovin.player.ads;

import android.os.Handler;
import com.bitmovin.player.AdCallbackPlayer;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.cast.remote.PlaybackService;
import com.bitmovin.player.cast.sync.TimeService;

public final class AdControllerFactory {

    public static final AdPlayer createAdController(AdCallbackPlayer videoAdPlayer, EventEmitter eventEmitter, TimeService timeService, PlaybackService playbackService) {
        // One sender instance is passed to both the break controller and the bridge, so they share
        // it.
        AdEventSender eventSender = new AdEventSender(eventEmitter, timeService);
        AdBreakController adBreakController = new AdBreakController(eventEmitter, timeService, playbackService, eventSender);
        AdEventBridge adEventBridge = new AdEventBridge(adBreakController, videoAdPlayer, eventSender);
        // The bridge needs the controller in its constructor, so the controller can only receive
        // the bridge afterwards through this setter.
        adBreakController.setCallback(adEventBridge);
        videoAdPlayer.addAdCallback(adEventBridge);
        return adBreakController;
    }

    public static final AdPlaybackController createAdControllerWithHandler(AdCallbackPlayer videoAdPlayer, EventEmitter eventEmitter, TimeService timeService, PlaybackService playbackService, Handler mainHandler) {
        AdEventReporter adEventReporter = new AdEventReporter(videoAdPlayer, eventEmitter, timeService);
        // The same reporter is registered on the player and passed into the controller.
        videoAdPlayer.addAdCallback(adEventReporter);
        return new AdPlaybackController(videoAdPlayer, mainHandler, timeService, playbackService, adEventReporter, eventEmitter);
    }
}
