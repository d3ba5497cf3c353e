/*
 * Hands playback back and forth between the local player and a cast receiver, driven by five
 * events that the constructor subscribes to. When a cast device is being connected, it notes
 * whether local playback was running and pauses it; when casting starts, it copies the mute state,
 * works out a start position and loads the media on the current cast session. When casting stops,
 * it moves the remote position back to the local player, resumes local playback if the receiver
 * was playing and the app is in the foreground, and copies the mute state back.
 * localPlaybackActive, set by playing and cleared by source load, chooses between the live
 * position and the configured start offset; release must be called to unsubscribe.
 */
package com.bitmovin.player;

import android.content.Context;

import com.bitmovin.player.api.event.data.CastStartedEvent;
import com.bitmovin.player.api.event.data.CastStoppedEvent;
import com.bitmovin.player.api.event.data.CastWaitingForDeviceEvent;
import com.bitmovin.player.api.event.data.PlayingEvent;
import com.bitmovin.player.api.event.data.SourceLoadEvent;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.media.TimelineReferencePoint;
import com.bitmovin.player.events.EventBus;
import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.events.EventEmitter;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.SessionManager;

public final class CastPlaybackCoordinator {
  private final Context context;
  private final EventEmitter eventEmitter;
  private final ConfigService configService;
  private final PlayerImpl localPlayer;
  private final RemotePlayerImpl remotePlayer;
  private final CastMediaLoader castMediaLoader;
  /**
   * Asked only when casting stops, to decide whether local playback may resume.
   */
  private final kotlin.jvm.functions.Function0<Boolean> isLocalPlayerInBackground;
  /**
   * Recorded at waiting-for-device time and passed to the cast load when casting starts.
   */
  private boolean wasPlayingBeforeCast;
  /**
   * True once a PlayingEvent has arrived since the last SourceLoadEvent, meaning the current
   * source has actually played locally.
   */
  private boolean localPlaybackActive;

  /**
   * Unsubscribes by passing fresh handler instances, which match the ones registered in the
   * constructor because they wrap this same coordinator and method.
   */
  public final void release() {
    EventBus eventBus = this.eventEmitter;
    eventBus.off(new PlayingHandler(this));
    eventBus.off(new SourceLoadHandler(this));
    eventBus.off(new CastWaitingHandler(this));
    eventBus.off(new CastStartedHandler(this));
    eventBus.off(new CastStoppedHandler(this));
  }

  private final void onPlaying(PlayingEvent event) {
    this.localPlaybackActive = true;
  }

  private final void onSourceLoad(SourceLoadEvent event) {
    this.localPlaybackActive = false;
  }

  private final void onCastWaitingForDevice(CastWaitingForDeviceEvent event) {
    // Read before the pause below, otherwise it would always be false.
    this.wasPlayingBeforeCast = this.localPlayer.isPlaying();
    this.localPlayer.pause();
  }

  private final void onCastStarted(CastStartedEvent event) {
    // Only a muted state is carried over here; when casting stops, both muted and unmuted are
    // copied back.
    if (this.localPlayer.isMuted()) {
      this.remotePlayer.mute();
    }

    SourceConfiguration it;
    // With no source configuration, nothing is loaded on the receiver.
    if ((it = this.configService.getSourceConfiguration()) != null) {
      double time;
      TimelineReferencePoint timeReference;
      kotlin.Pair<Double, TimelineReferencePoint> startPosition;
      double offset;
      // If the source has already played locally, casting continues from the local position;
      // otherwise the configured start offset and its timeline reference are used.
      if (this.localPlaybackActive) {
        if (this.localPlayer.isLive()) {
          // Clamped to at most 0 and measured from the END of the live timeline: a time shift of
          // -30 stays -30, while 5 becomes 0.
          offset = Math.min(this.localPlayer.getTimeShift(), 0.0D);
          timeReference = TimelineReferencePoint.END;
          startPosition = new kotlin.Pair<>(offset, timeReference);
        } else {
          // For non-live content the absolute current time is used, measured from START.
          offset = this.localPlayer.getCurrentTime();
          timeReference = TimelineReferencePoint.START;
          startPosition = new kotlin.Pair<>(offset, timeReference);
        }
      } else {
        offset = it.getStartOffset();
        timeReference = it.getStartOffsetTimelineReference();
        startPosition = new kotlin.Pair<>(offset, timeReference);
      }

      time = ((Number) startPosition.getFirst()).doubleValue();
      timeReference = (TimelineReferencePoint) startPosition.getSecond();
      CastMediaLoader loader = this.castMediaLoader;
      CastContext castContext = CastContext.getSharedInstance(this.context);
      SessionManager sessionManager = castContext.getSessionManager();
      // Loads on the current session of the shared CastContext, passing the local playback speed,
      // the recorded playing state and the computed position.
      CastMediaLoader.loadWithDefaults(loader, sessionManager.getCurrentCastSession(), this.wasPlayingBeforeCast, this.localPlayer.getPlaybackSpeed(), time, timeReference, false, 32);
    }

  }

  private final void onCastStopped(CastStoppedEvent event) {
    // Live content is realigned by time shift, other content by seeking to the receiver's current
    // time.
    if (this.localPlayer.isLive()) {
      this.localPlayer.timeShift(this.remotePlayer.getTimeShift());
    } else {
      this.localPlayer.seek(this.remotePlayer.getCurrentTime());
    }

    // Local playback resumes only when the receiver was playing and the app is not in the
    // background.
    if (this.remotePlayer.isPlaying() && !(Boolean) this.isLocalPlayerInBackground.invoke()) {
      this.localPlayer.play();
    }

    if (this.remotePlayer.isMuted()) {
      this.localPlayer.mute();
    } else {
      this.localPlayer.unmute();
    }

  }

  public CastPlaybackCoordinator(Context context, EventEmitter eventEmitter, ConfigService configService, PlayerImpl localPlayer, RemotePlayerImpl remotePlayer, CastMediaLoader castMediaLoader, kotlin.jvm.functions.Function0<Boolean> isLocalPlayerInBackground) {
    this.context = context;
    this.eventEmitter = eventEmitter;
    this.configService = configService;
    this.localPlayer = localPlayer;
    this.remotePlayer = remotePlayer;
    this.castMediaLoader = castMediaLoader;
    this.isLocalPlayerInBackground = isLocalPlayerInBackground;
    // Subscribes the five handlers that release later removes with matching instances.
    eventEmitter.on(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(PlayingEvent.class), new PlayingHandler(this));
    eventEmitter.on(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(SourceLoadEvent.class), new SourceLoadHandler(this));
    eventEmitter.on(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(CastStoppedEvent.class), new CastStoppedHandler(this));
    eventEmitter.on(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(CastStartedEvent.class), new CastStartedHandler(this));
    eventEmitter.on(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(CastWaitingForDeviceEvent.class), new CastWaitingHandler(this));
  }

  // Function references compare equal by receiver and signature, so a fresh instance matches an earlier one
  private static final class PlayingHandler extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function1 {
    public PlayingHandler(CastPlaybackCoordinator coordinator) {
      super(1, coordinator, CastPlaybackCoordinator.class, "onPlaying", "onPlaying(Lcom/bitmovin/player/api/event/data/PlayingEvent;)V", 0);
    }

    /**
     * Calls the private handler on the coordinator stored as the reference's receiver.
     */
    public final void handle(PlayingEvent event) {
      ((CastPlaybackCoordinator) receiver).onPlaying(event);
    }

    /**
     * Function1 needs an Object result, so the event is cast and Unit is returned.
     */
    @Override
    public Object invoke(Object o) {
      handle((PlayingEvent) o);
      return kotlin.Unit.INSTANCE;
    }
  }

  /**
   * Same pattern as PlayingHandler, routing SourceLoadEvent to onSourceLoad.
   */
  private static final class SourceLoadHandler extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function1 {
    public SourceLoadHandler(CastPlaybackCoordinator coordinator) {
      super(1, coordinator, CastPlaybackCoordinator.class, "onSourceLoad",
          "onSourceLoad(Lcom/bitmovin/player/api/event/data/SourceLoadEvent;)V", 0);
    }

    public final void handle(SourceLoadEvent event) {
      ((CastPlaybackCoordinator) receiver).onSourceLoad(event);
    }

    @Override
    public Object invoke(Object o) {
      handle((SourceLoadEvent) o);
      return kotlin.Unit.INSTANCE;
    }
  }

  /**
   * Same pattern, routing CastStoppedEvent to onCastStopped.
   */
  private static final class CastStoppedHandler extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function1 {
    public CastStoppedHandler(CastPlaybackCoordinator coordinator) {
      super(1, coordinator, CastPlaybackCoordinator.class, "onCastStopped",
          "onCastStopped(Lcom/bitmovin/player/api/event/data/CastStoppedEvent;)V", 0);
    }

    public final void handle(CastStoppedEvent event) {
      ((CastPlaybackCoordinator) receiver).onCastStopped(event);
    }

    @Override
    public Object invoke(Object o) {
      handle((CastStoppedEvent) o);
      return kotlin.Unit.INSTANCE;
    }
  }

  /**
   * Same pattern, routing CastStartedEvent to onCastStarted.
   */
  private static final class CastStartedHandler extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function1 {
    public CastStartedHandler(CastPlaybackCoordinator coordinator) {
      super(1, coordinator, CastPlaybackCoordinator.class, "onCastStarted",
          "onCastStarted(Lcom/bitmovin/player/api/event/data/CastStartedEvent;)V", 0);
    }

    public final void handle(CastStartedEvent event) {
      ((CastPlaybackCoordinator) receiver).onCastStarted(event);
    }

    @Override
    public Object invoke(Object o) {
      handle((CastStartedEvent) o);
      return kotlin.Unit.INSTANCE;
    }
  }

  /**
   * Same pattern, routing CastWaitingForDeviceEvent to onCastWaitingForDevice.
   */
  private static final class CastWaitingHandler extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function1 {
    public CastWaitingHandler(CastPlaybackCoordinator coordinator) {
      super(1, coordinator, CastPlaybackCoordinator.class, "onCastWaitingForDevice",
          "onCastWaitingForDevice(Lcom/bitmovin/player/api/event/data/CastWaitingForDeviceEvent;)V", 0);
    }

    public final void handle(CastWaitingForDeviceEvent event) {
      ((CastPlaybackCoordinator) receiver).onCastWaitingForDevice(event);
    }

    @Override
    public Object invoke(Object o) {
      handle((CastWaitingForDeviceEvent) o);
      return kotlin.Unit.INSTANCE;
    }
  }
}
