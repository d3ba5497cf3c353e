/*
 * Drives playback on a Cast receiver and keeps a local copy of its state. start() subscribes
 * castStarted to CastStartedEvent on the emitter, updatePlayerState to PlayerStateEvent messages
 * from the messaging service, and a cast-state listener on the context. stop() removes these and
 * resets volume and speed. Getters answer from cached fields and the latest PlayerState. Commands
 * look up the connected session each time and call it through runOnMainThread, and do nothing when
 * no session is connected. Volume and mute come back from the session through a Cast.Listener that
 * castStarted attaches.
 */
package com.bitmovin.player.cast.remote;

import android.os.Handler;

import com.bitmovin.player.CastMediaLoader;
import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.api.event.data.CastAvailableEvent;
import com.bitmovin.player.api.event.data.CastPausedEvent;
import com.bitmovin.player.api.event.data.CastPlaybackFinishedEvent;
import com.bitmovin.player.api.event.data.CastPlayingEvent;
import com.bitmovin.player.api.event.data.CastStartedEvent;
import com.bitmovin.player.api.event.data.MutedEvent;
import com.bitmovin.player.api.event.data.UnmutedEvent;
import com.bitmovin.player.cast.PlayerState;
import com.bitmovin.player.cast.CastContextKt;
import com.bitmovin.player.config.SeekMode;
import com.bitmovin.player.config.media.TimelineReferencePoint;
import com.bitmovin.player.lifecycle.BaseLifecycle;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.cast.session.CastMessagingService;
import com.bitmovin.player.events.EventBus;
import com.bitmovin.player.services.cast.event.data.PlayerStateEvent;
import com.bitmovin.player.util.TimeUtils;
import com.bitmovin.player.util.drm.CueConverter;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Reflection;

import java.io.IOException;

/**
 * Implements PlaybackService against the Cast session; the overrides of start and stop call
 * BaseLifecycle's versions first.
 */
public final class CastPlaybackService extends BaseLifecycle implements PlaybackService {
	private final CastContext castContext;
	private final CastMessagingService castMessagingService;
	private final CastMediaLoader castMediaLoader;
	private final Handler mainHandler;
	private final EventEmitter eventEmitter;
	/**
	 * Stays 0 until resetState runs from start or castStarted; after that only setPlaybackSpeed
	 * changes it.
	 */
	private float playbackSpeed;
	/**
	 * Percent in 0..100, written by setVolume and refreshed from the session by syncFromSession.
	 */
	private int volume;
	/**
	 * Only syncFromSession writes this, so mute() and unmute() change it only once the session
	 * reports the change back.
	 */
	private boolean muted;
	/**
	 * Latest state reported by the receiver; it starts as a fresh PlayerState so getters work
	 * before the first PlayerStateEvent.
	 */
	private PlayerState playerState;
	private final CastStateListener castStateListener;
	/**
	 * Attached to the session in castStarted and detached in stop; its volume callback re-reads
	 * volume and mute.
	 */
	private final Cast.Listener castListener;

	public CastPlaybackService(CastContext castContext, CastMessagingService castMessagingService,
			CastMediaLoader castMediaLoader, Handler mainHandler,
			EventEmitter eventEmitter) {
		super();
		this.castContext = castContext;
		this.castMessagingService = castMessagingService;
		this.castMediaLoader = castMediaLoader;
		this.mainHandler = mainHandler;
		this.eventEmitter = eventEmitter;
		this.volume = 100;
		this.playerState = new PlayerState();
		this.castStateListener = new CastStateListener() {
			// 1 is CastState.NO_DEVICES_AVAILABLE
			private int lastState = 1;

			// Emits only when moving out of or into state 1, so 1→2 and 2→1 emit while 2→3 only
			// records 3; a repeated state is ignored.
			public void onCastStateChanged(int state) {
				int previousState = this.lastState;
				if (state == previousState) {
					return;
				}

				EventEmitter emitter;
				CastAvailableEvent event;
				if (previousState == 1) {
					emitter = CastPlaybackService.this.eventEmitter;
					event = new CastAvailableEvent();
					emitter.emit(event);
				} else if (state == 1) {
					emitter = CastPlaybackService.this.eventEmitter;
					event = new CastAvailableEvent();
					emitter.emit(event);
				}

				// Recorded on every change, so the next comparison uses the newest state; the
				// listener instance lives across stop and start.
				this.lastState = state;
			}
		};
		this.castListener = new Cast.Listener() {
			public void onVolumeChanged() {
				CastPlaybackService.this.syncFromSession();
			}
		};
	}

	/**
	 * Runs on each CastStartedEvent: defaults are restored first, then the listener is attached
	 * and volume and mute are read at once, so cached values match a session already in progress.
	 */
	private final void castStarted(CastStartedEvent event) {
		this.resetState();
		CastSession session = CastContextKt.connectedCastSession(this.castContext);
		if (session != null) {
			session.addCastListener(this.castListener);
			this.syncFromSession();
		}

	}

	/**
	 * Swaps in the new state and emits at most one event, with finishing taking priority:
	 * playing→ended emits only CastPlaybackFinishedEvent, and an unchanged playing flag with no
	 * new end emits nothing.
	 */
	private final void updatePlayerState(PlayerStateEvent event) {
		PlayerState oldState = this.playerState;
		PlayerState newPlayerState = event.getPlayerState();
		this.playerState = newPlayerState;
		EventEmitter emitter = this.eventEmitter;
		Object stateEvent;
		if (!oldState.hasEnded() && newPlayerState.hasEnded()) {
			stateEvent = new CastPlaybackFinishedEvent();
		} else {
			if (newPlayerState.isPlaying() != oldState.isPlaying()) {
				stateEvent = newPlayerState.isPlaying() ? (BitmovinPlayerEvent) (new CastPlayingEvent())
						: (BitmovinPlayerEvent) (new CastPausedEvent());
			} else {
				return;
			}
		}

		emitter.emit((BitmovinPlayerEvent) stateEvent);
	}

	/**
	 * Volume 100 and speed 1.0 are restored on start, on each cast start and on stop; the muted
	 * flag is left as it is.
	 */
	private final void resetState() {
		this.volume = 100;
		this.playbackSpeed = 1.0F;
	}

	private final void syncFromSession() {
		CastSession session = CastContextKt.connectedCastSession(this.castContext);
		if (session != null) {
			boolean wasMuted = this.isMuted();
			// Session volume is a 0..1 fraction that is truncated, so 0.555 becomes 55.
			this.volume = (int) (session.getVolume() * 100);
			this.muted = session.isMute();
			// Mute events fire only on a real change, compared with the value from before this
			// sync.
			if (this.isMuted() != wasMuted) {
				EventEmitter emitter;
				BitmovinPlayerEvent event;
				if (this.isMuted()) {
					emitter = this.eventEmitter;
					event = new MutedEvent();
					emitter.emit(event);
				} else {
					emitter = this.eventEmitter;
					event = new UnmutedEvent();
					emitter.emit(event);
				}
			}
		}

	}

	/**
	 * Has no effect for cast playback; speed changes go through setPlaybackSpeed.
	 */
	@Override
	public void setSpeedSilently(float speed) {
	}

	/**
	 * The direction flag is ignored; the offset goes to timeShift unchanged.
	 */
	@Override
	public void timeShiftWithFlag(double timeShift, boolean isBackwards) {
		this.timeShift(timeShift);
	}

	/**
	 * The timeline flag is ignored, so the rules of plain seek apply, including the live check.
	 */
	@Override
	public void seekWithFlag(double time, boolean isNewTimeline) {
		this.seek(time);
	}

	/**
	 * Has no effect for cast playback.
	 */
	@Override
	public void setSeekMode(SeekMode mode) {
	}

	@Override
	public float getPlaybackSpeed() {
		return this.playbackSpeed;
	}

	@Override
	public int getVolume() {
		return this.volume;
	}

	@Override
	public int getDroppedFrames() {
		return this.playerState.getDroppedFrames();
	}

	@Override
	public boolean isLive() {
		return this.playerState.isLive();
	}

	@Override
	public boolean isMuted() {
		return this.muted;
	}

	/**
	 * The opposite of isPlaying, so an ended stream also counts as paused.
	 */
	@Override
	public boolean isPaused() {
		return !this.playerState.isPlaying();
	}

	@Override
	public boolean isPlaying() {
		return this.playerState.isPlaying();
	}

	@Override
	public boolean isStalled() {
		return this.playerState.isStalled();
	}

	@Override
	public void mute() {
		// The session call runs through runOnMainThread with mainHandler; an IOException from
		// setMute is logged, not thrown.
		CueConverter.runOnMainThread(this.mainHandler, new Runnable() {
			@Override
			public final void run() {
				try {
					CastSession session = CastContextKt.connectedCastSession(CastPlaybackService.this.castContext);
					if (session != null) {
						session.setMute(true);
					}

				} catch (IOException exception) {
					CastLogger.getLogger().c("Could not mute cast", exception);
				}
			}
		});
	}

	@Override
	public void pause() {
		// Does nothing if there is no session or no remote media client.
		CueConverter.runOnMainThread(this.mainHandler, new Runnable() {
			@Override
			public final void run() {
				CastSession session = CastContextKt.connectedCastSession(CastPlaybackService.this.castContext);
				if (session != null) {
					RemoteMediaClient client = session.getRemoteMediaClient();
					if (client != null) {
						client.pause();
					}
				}
			}
		});
	}

	@Override
	public void play() {
		CueConverter.runOnMainThread(this.mainHandler, new Runnable() {
			@Override
			public final void run() {
				CastSession session = CastContextKt.connectedCastSession(CastPlaybackService.this.castContext);
				if (session != null) {
					// After the stream has ended, play reloads the media at position 0 from the
					// timeline start with the current speed, instead of calling play on the
					// client.
					if (CastPlaybackService.this.playerState.hasEnded()) {
						CastPlaybackService.this.castMediaLoader.load(session, true, CastPlaybackService.this.getPlaybackSpeed(), 0.0D,
								TimelineReferencePoint.START, true);
					} else {
						RemoteMediaClient client = session.getRemoteMediaClient();
						if (client != null) {
							client.play();
						}
					}
				}

			}
		});
	}

	@Override
	public void seek(double time) {
		// Seeks are dropped for live streams, as judged by the latest PlayerState.
		if (!this.isLive()) {
			CueConverter.runOnMainThread(this.mainHandler, new Runnable() {
				@Override
				public final void run() {
					CastSession session = CastContextKt.connectedCastSession(CastPlaybackService.this.castContext);
					if (session != null) {
						RemoteMediaClient client = session.getRemoteMediaClient();
						if (client != null) {
							client.seek(
									(new MediaSeekOptions.Builder())
											.setPosition(TimeUtils.secondsToMillis(time < (double) 0 ? 0.0D : time)).build());
						}
					}

				}
			});
		}

	}

	@Override
	public void setPlaybackSpeed(float playbackSpeed) {
		// A zero or negative speed is ignored; an accepted speed is cached and sent to the
		// receiver as a setPlaybackSpeed message.
		if (!(playbackSpeed <= (double) 0)) {
			this.playbackSpeed = playbackSpeed;
			this.castMessagingService.sendMessage("setPlaybackSpeed", Float.valueOf(playbackSpeed));
		}

	}

	@Override
	public void setVolume(int volume) {
		// Clamped before caching, so 150 becomes 100 and -5 becomes 0.
		this.volume = kotlin.ranges.RangesKt.coerceIn(volume, 0, 100);
		CueConverter.runOnMainThread(this.mainHandler, new Runnable() {
			@Override
			public final void run() {
				CastSession session = CastContextKt.connectedCastSession(CastPlaybackService.this.castContext);
				if (session != null) {
					try {
						// Reads the cached field when the runnable runs, so the latest clamped
						// value is sent; for example 40 becomes 0.4.
						session.setVolume(CastPlaybackService.this.volume / 100.0);
						// Raising the volume above 0 while muted also unmutes, which hands another
						// runnable to runOnMainThread.
						if (CastPlaybackService.this.isMuted() && CastPlaybackService.this.getVolume() > 0) {
							CastPlaybackService.this.unmute();
						}
					} catch (IOException exception) {
						CastLogger.getLogger().c("Could not set cast volume.", exception);
					}

				}
			}
		});
	}

	@Override
	public void start() {
		// Defaults are restored before any subscription can deliver events.
		super.start();
		this.resetState();
		EventBus eventBus = this.eventEmitter;
		// Wraps castStarted as a one-argument function so the event bus can call it with the
		// event.
		final class CastStartedReference extends FunctionReferenceImpl implements Function1 {
			public CastStartedReference(CastPlaybackService castPlayer) {
				super(1, castPlayer, CastPlaybackService.class, "castStarted",
						"castStarted(Lcom/bitmovin/player/api/event/data/CastStartedEvent;)V", 0);
			}

			public final void handle(CastStartedEvent event) {
				((CastPlaybackService) receiver).castStarted(event);
			}

			@Override
			public Object invoke(Object event) {
				handle((CastStartedEvent) event);
				return Unit.INSTANCE;
			}
		}
		CastStartedReference castStartedReference = new CastStartedReference(this);
		// CastStartedEvent arrives through the emitter, while PlayerStateEvent arrives through the
		// messaging service.
		eventBus.on(Reflection.getOrCreateKotlinClass(CastStartedEvent.class), castStartedReference);
		EventBus messagingBus = this.castMessagingService;
		final class PlayerStateReference extends FunctionReferenceImpl implements Function1 {
			public PlayerStateReference(CastPlaybackService castPlayer) {
				super(1, castPlayer, CastPlaybackService.class, "updatePlayerState",
						"updatePlayerState(Lcom/bitmovin/player/services/cast/event/data/PlayerStateEvent;)V", 0);
			}

			public final void handle(PlayerStateEvent event) {
				((CastPlaybackService) receiver).updatePlayerState(event);
			}

			@Override
			public Object invoke(Object event) {
				handle((PlayerStateEvent) event);
				return Unit.INSTANCE;
			}
		}
		PlayerStateReference playerStateReference = new PlayerStateReference(this);
		messagingBus.on(Reflection.getOrCreateKotlinClass(PlayerStateEvent.class), playerStateReference);
		// Cast state changes are reported only after this registration.
		this.castContext.addCastStateListener(this.castStateListener);
	}

	@Override
	public void stop() {
		super.stop();
		final class CastStartedReferenceToRemove extends FunctionReferenceImpl implements Function1 {
			public CastStartedReferenceToRemove(CastPlaybackService castPlayer) {
				super(1, castPlayer, CastPlaybackService.class, "castStarted",
						"castStarted(Lcom/bitmovin/player/api/event/data/CastStartedEvent;)V", 0);
			}

			public final void handle(CastStartedEvent event) {
				((CastPlaybackService) receiver).castStarted(event);
			}

			@Override
			public Object invoke(Object event) {
				handle((CastStartedEvent) event);
				return Unit.INSTANCE;
			}
		}
		// Removal passes a new reference object that names the same receiver and method as the one
		// registered in start.
		this.eventEmitter.off(new CastStartedReferenceToRemove(this));
		this.castContext.removeCastStateListener(this.castStateListener);
		final class PlayerStateReferenceToRemove extends FunctionReferenceImpl implements Function1 {
			public PlayerStateReferenceToRemove(CastPlaybackService castPlayer) {
				super(1, castPlayer, CastPlaybackService.class, "updatePlayerState",
						"updatePlayerState(Lcom/bitmovin/player/services/cast/event/data/PlayerStateEvent;)V", 0);
			}

			public final void handle(PlayerStateEvent event) {
				((CastPlaybackService) receiver).updatePlayerState(event);
			}

			@Override
			public Object invoke(Object event) {
				handle((PlayerStateEvent) event);
				return Unit.INSTANCE;
			}
		}
		this.castMessagingService.off(new PlayerStateReferenceToRemove(this));
		// The cast listener is detached only from a session that is still connected at this point.
		CastSession session = CastContextKt.connectedCastSession(this.castContext);
		if (session != null) {
			session.removeCastListener(this.castListener);
		}

		// Defaults are restored last, so getters report 100 and 1.0 after stop.
		this.resetState();
	}

	@Override
	public void timeShift(double offset) {
		// Time-shift requests are dropped unless the messaging service is running; the offset is
		// sent unchanged.
		if (this.castMessagingService.isRunning()) {
			this.castMessagingService.sendMessage("timeShift", Double.valueOf(offset));
		}

	}

	@Override
	public void unmute() {
		// Works like mute(); the local muted flag changes only when the session reports it.
		CueConverter.runOnMainThread(this.mainHandler, new Runnable() {
			@Override
			public final void run() {
				try {
					CastSession session = CastContextKt.connectedCastSession(CastPlaybackService.this.castContext);
					if (session != null) {
						session.setMute(false);
					}

				} catch (IOException exception) {
					CastLogger.getLogger().c("Could not unmute cast.", exception);
				}
			}
		});
	}

}
