/*
 * Exposes buffer queries and buffer target settings by forwarding each call to the player's own
 * buffer methods, after rejecting null type arguments. The player is the only state it holds.
 */
package com.bitmovin.player;

import com.bitmovin.player.api.BufferApi;
import com.bitmovin.player.model.MediaType;
import com.bitmovin.player.model.buffer.BufferLevel;
import com.bitmovin.player.model.buffer.BufferType;

public final class PlayerBufferApi implements BufferApi {
    private final BitmovinPlayer player;

    public PlayerBufferApi(BitmovinPlayer bitmovinPlayer) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bitmovinPlayer, "bitmovinPlayer");
        this.player = bitmovinPlayer;
    }

    @Override
    public BufferLevel getLevel(BufferType type, MediaType media) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(type, "type");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(media, "media");
        // The level for the given buffer type and media type comes straight from the player.
        return this.player.bufferApiGetLevel(type, media);
    }

    @Override
    public void setTargetLevel(BufferType type, double targetLevel) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(type, "type");
        // The target level is passed on unchanged, with no range check here.
        this.player.bufferApiSetTargetLevel(type, targetLevel);
    }
}
