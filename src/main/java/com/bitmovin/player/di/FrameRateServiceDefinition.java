/*
 * Provides the frame rate service as a FrameRateMeter. invoke validates its two arguments, then
 * resolves the ExoPlayerWrapper, the event emitter and the clock from the Koin scope, in that
 * order. It builds the meter from them, starts it and returns it under the FrameRateService
 * interface.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.video.FrameRateService;
import com.bitmovin.player.video.FrameRateMeter;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.util.Clock;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.scope.Scope;

public final class FrameRateServiceDefinition extends Lambda<FrameRateService> implements Function2<Scope, org.koin.core.parameter.DefinitionParameters, FrameRateService> {
    public static final FrameRateServiceDefinition INSTANCE = new FrameRateServiceDefinition();

    public FrameRateServiceDefinition() {
        super(2);
    }

    @Override
    public final FrameRateService invoke(Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Clock is taken from the scope rather than created here. The meter therefore shares the
        // module's single clock with other services that resolve it, such as the time service.
        FrameRateMeter frameRateMeter = new FrameRateMeter((ExoPlayerWrapper) scope.get(Reflection.getOrCreateKotlinClass(ExoPlayerWrapper.class), null, null), (EventEmitter) scope.get(Reflection.getOrCreateKotlinClass(EventEmitter.class), null, null), (Clock) scope.get(Reflection.getOrCreateKotlinClass(Clock.class), null, null));
        frameRateMeter.start();
        return frameRateMeter;
    }
}
