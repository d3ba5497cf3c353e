/*
 * Exposes buffer level queries and target-level changes by forwarding them to a BufferService.
 * Kotlin null checks on the type and media arguments throw before anything is forwarded.
 */
package com.bitmovin.player;

import com.bitmovin.player.api.BufferApi;
import com.bitmovin.player.model.MediaType;
import com.bitmovin.player.model.buffer.BufferLevel;
import com.bitmovin.player.model.buffer.BufferType;
import com.bitmovin.player.buffer.BufferService;

import kotlin.jvm.internal.Intrinsics;

public final class BufferApiImpl implements BufferApi {
    private final BufferService bufferService;

    public BufferApiImpl(BufferService bufferService) {
        Intrinsics.checkNotNullParameter(bufferService, "bufferService");
        this.bufferService = bufferService;
    }

    @Override
    public BufferLevel getLevel(BufferType bufferType, MediaType mediaType) {
        Intrinsics.checkNotNullParameter(bufferType, "type");
        Intrinsics.checkNotNullParameter(mediaType, "media");
        return this.bufferService.getLevel(bufferType, mediaType);
    }

    @Override
    public void setTargetLevel(BufferType bufferType, double d) {
        Intrinsics.checkNotNullParameter(bufferType, "type");
        this.bufferService.setTargetLevel(bufferType, d);
    }
}
