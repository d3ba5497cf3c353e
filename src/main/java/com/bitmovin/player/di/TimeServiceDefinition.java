/*
 * Provides the player's default time service. invoke resolves the event emitter, configuration,
 * buffer sufficiency checker, ExoPlayerWrapper, a java.util.Timer and the clock from the Koin
 * scope. It builds a DefaultTimeService, starts it and returns it as TimeService. The playback,
 * metadata and subtitle definitions, among others, depend on this one.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.cast.sync.BufferSufficiencyChecker;
import com.bitmovin.player.cast.sync.DefaultTimeService;
import com.bitmovin.player.cast.sync.TimeService;
import com.bitmovin.player.util.Clock;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import java.util.Timer;

final public class TimeServiceDefinition extends Lambda<TimeService> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, TimeService> {
    public static final TimeServiceDefinition INSTANCE = new TimeServiceDefinition();

    public TimeServiceDefinition() {
        super(2);
    }

    @Override
    public final TimeService invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // The Timer and Clock come from the scope, so this service shares the module's single
        // timer and clock with the other components that resolve them.
        DefaultTimeService stateMachineImpl = new DefaultTimeService((EventEmitter) scope.get(Reflection.getOrCreateKotlinClass(EventEmitter.class), null, null), (ConfigService) scope.get(Reflection.getOrCreateKotlinClass(ConfigService.class), null, null), (BufferSufficiencyChecker) scope.get(Reflection.getOrCreateKotlinClass(BufferSufficiencyChecker.class), null, null), (ExoPlayerWrapper) scope.get(Reflection.getOrCreateKotlinClass(ExoPlayerWrapper.class), null, null), (Timer) scope.get(Reflection.getOrCreateKotlinClass(Timer.class), null, null), (Clock) scope.get(Reflection.getOrCreateKotlinClass(Clock.class), null, null));
        // The service is started here, before any dependent receives it. PlaybackServiceDefinition
        // later hands its controller to this already running service.
        stateMachineImpl.start();
        return stateMachineImpl;
    }
}
