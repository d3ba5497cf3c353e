package com.bitmovin.player.services.cast.event.data;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.cast.PlayerState;

import i.d.d.c0.b;

/**
 * Carries the player state reported over cast under the serialized key playerState.
 */
public class PlayerStateEvent extends BitmovinPlayerEvent {
    @b("playerState")
    private PlayerState playerState;

    public PlayerStateEvent(PlayerState playerState) {
        this.playerState = playerState;
    }

    public PlayerState getPlayerState() {
        return playerState;
    }
}
