/*
 * Player event wrapping one PlayerState value, set in the constructor and returned by
 * getPlayerState.
 */
package com.bitmovin.player.services.cast.event.data;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.cast.PlayerState;

import com.google.gson.annotations.SerializedName;

public class PlayerStateEvent extends BitmovinPlayerEvent {
    /**
     * Gson reads and writes this field under the JSON key playerState.
     */
    @SerializedName("playerState")
    private PlayerState playerState;

    public PlayerStateEvent(PlayerState playerState) {
        this.playerState = playerState;
    }

    public PlayerState getPlayerState() {
        return playerState;
    }
}
