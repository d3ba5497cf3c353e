/*
 * Buffer reporting for cast playback, backed by the most recent PlayerState received from the
 * CastMessagingService. start() subscribes to player-state events, stop() removes the
 * subscription, and the handler stores the state only while running. Forward levels come from that
 * snapshot and backward levels are always unset. A preload request is forwarded as a message, and
 * target levels are not applied.
 */
package com.bitmovin.player.buffer;

import com.bitmovin.player.cast.PlayerState;
import com.bitmovin.player.events.EventBus;
import com.bitmovin.player.model.MediaType;
import com.bitmovin.player.model.buffer.BufferLevel;
import com.bitmovin.player.model.buffer.BufferType;
import com.bitmovin.player.lifecycle.BaseLifecycle;
import com.bitmovin.player.cast.session.CastMessagingService;
import com.bitmovin.player.services.cast.event.data.PlayerStateEvent;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class CastBufferService extends BaseLifecycle implements BufferService {
    private final CastMessagingService castMessagingService;
    /**
     * Latest snapshot from the receiver; it is null until the first player-state event, and until
     * then both lengths read 0.
     */
    private PlayerState playerState;

    public CastBufferService(CastMessagingService castMessagingService) {
        Intrinsics.checkNotNullParameter(castMessagingService, "castMessagingService");
        this.castMessagingService = castMessagingService;
    }

    @Override
    public void start() {
        // The messaging service serves as the event bus, so the subscription is tied to cast
        // messages rather than the local player's emitter.
        EventBus eventBus = this.castMessagingService;
        PlayerStateReference playerStateReference = new PlayerStateReference(this);
        eventBus.on(Reflection.getOrCreateKotlinClass(PlayerStateEvent.class), playerStateReference);
        super.start();
    }

    @Override
    public void stop() {
        super.stop();
        this.castMessagingService.off(new PlayerStateReference(this));
    }

    /**
     * The snapshot is kept as received and never cleared here, so after stop() the lengths keep
     * their last values.
     */
    private final void onPlayerState(PlayerStateEvent event) {
        if (isRunning()) {
            this.playerState = event.getPlayerState();
        }
    }

    @Override
    public BufferLevel getLevel(BufferType type, MediaType media) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(media, "media");
        switch (type) {
            case FORWARD_DURATION:
                return getCastBufferLevel(media);
            case BACKWARD_DURATION:
                // The cast state carries no backward buffer data, so an unset level is returned
                // for either media type.
                return BufferLevel.Companion.createUnsetBufferLevel(media, type);
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    private final BufferLevel getCastBufferLevel(MediaType media) {
        double currentBufferLength;
        switch (media) {
            case VIDEO:
                currentBufferLength = getVideoBufferLength();
                break;
            case AUDIO:
                currentBufferLength = getAudioBufferLength();
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        // The target is the constant -1.0, not a load-control maximum as in DefaultBufferService.
        return new BufferLevel(currentBufferLength, -1.0d, media, BufferType.FORWARD_DURATION);
    }

    @Override
    public double getVideoBufferLength() {
        PlayerState playerState2 = this.playerState;
        if (playerState2 != null) {
            return playerState2.getVideoBufferLength();
        }
        return 0.0d;
    }

    @Override
    public double getAudioBufferLength() {
        PlayerState playerState2 = this.playerState;
        if (playerState2 != null) {
            return playerState2.getAudioBufferLength();
        }
        return 0.0d;
    }

    @Override
    public void preload() {
        // Sent on every call, with no check for a loaded source, unlike DefaultBufferService.
        this.castMessagingService.sendMessage("preload");
    }

    @Override
    public void setTargetLevel(BufferType type, double targetLevel) {
        // Only the null check runs; no target is stored or sent to the receiver.
        Intrinsics.checkNotNullParameter(type, "type");
    }

    /** Bound reference to {@code onPlayerState}; equal instances unregister the listener. */
    private static final class PlayerStateReference extends FunctionReferenceImpl implements Function1 {
        PlayerStateReference(CastBufferService owner) {
            super(1, owner, CastBufferService.class, "onPlayerState",
                    "onPlayerState(Lcom/bitmovin/player/services/cast/event/data/PlayerStateEvent;)V", 0);
        }

        @Override
        public Object invoke(Object event) {
            // Casts the bus argument, rejects null and hands it to onPlayerState, returning Unit
            // as Function1 requires.
            PlayerStateEvent p1 = (PlayerStateEvent) event;
            Intrinsics.checkNotNullParameter(p1, "p1");
            ((CastBufferService) receiver).onPlayerState(p1);
            return Unit.INSTANCE;
        }
    }
}
