/*
 * Koin definition that builds the local BufferService and links it to the
 * BufferSufficiencyChecker. invoke creates a DefaultBufferService from the EventEmitter,
 * ConfigService, TimeService, ExoPlayerWrapper and BitmovinLoadControl in the scope. It starts the
 * service, registers it with the checker through setPlaybackEngine and then returns it.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.exoplayer.BitmovinLoadControl;
import com.bitmovin.player.buffer.BufferService;
import com.bitmovin.player.buffer.DefaultBufferService;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.cast.sync.TimeService;
import com.bitmovin.player.cast.sync.BufferSufficiencyChecker;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class BufferServiceDefinition extends Lambda<BufferService> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, BufferService> {
    public static final BufferServiceDefinition instance = new BufferServiceDefinition();

    public BufferServiceDefinition() {
        super(2);
    }

    @Override
    public final BufferService invoke(org.koin.core.scope.Scope receiver, org.koin.core.parameter.DefinitionParameters it) {
        Intrinsics.checkNotNullParameter(receiver, "$receiver");
        Intrinsics.checkNotNullParameter(it, "it");
        // All five lookups are unqualified, so the default TimeService binding is used.
        DefaultBufferService bufferService = new DefaultBufferService((EventEmitter) receiver.get(Reflection.getOrCreateKotlinClass(EventEmitter.class), null, null), (ConfigService) receiver.get(Reflection.getOrCreateKotlinClass(ConfigService.class), null, null), (TimeService) receiver.get(Reflection.getOrCreateKotlinClass(TimeService.class), null, null), (ExoPlayerWrapper) receiver.get(Reflection.getOrCreateKotlinClass(ExoPlayerWrapper.class), null, null), (BitmovinLoadControl) receiver.get(Reflection.getOrCreateKotlinClass(BitmovinLoadControl.class), null, null));
        // The service is started first and only then handed to the checker. So the checker
        // resolved from the scope always receives a running service, and resolving this definition
        // requires a BufferSufficiencyChecker binding.
        bufferService.start();
        ((BufferSufficiencyChecker) receiver.get(Reflection.getOrCreateKotlinClass(BufferSufficiencyChecker.class), null, null)).setPlaybackEngine(bufferService);
        return bufferService;
    }
}
