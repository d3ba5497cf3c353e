/*
 * Provides the player's clock synchronization service to Koin. invoke checks its two arguments,
 * then builds an NtpClockSynchronizationService from the event emitter and configuration service
 * found in the scope. It starts that service and returns it under the ClockSynchronizationService
 * interface. The player module registers it with single, so the instance is created once and then
 * reused.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.service.sync.ClockSynchronizationService;
import com.bitmovin.player.service.sync.NtpClockSynchronizationService;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.scope.Scope;

public final class ClockSynchronizationServiceDefinition extends Lambda<ClockSynchronizationService> implements Function2<Scope, org.koin.core.parameter.DefinitionParameters, ClockSynchronizationService> {
    public static final ClockSynchronizationServiceDefinition INSTANCE = new ClockSynchronizationServiceDefinition();

    public ClockSynchronizationServiceDefinition() {
        super(2);
    }

    @Override
    public final ClockSynchronizationService invoke(Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        // These are null checks on the Kotlin receiver and lambda argument. A null scope or
        // parameters object fails here with an exception naming "$receiver" or "it".
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        NtpClockSynchronizationService clockSynchronizationService = new NtpClockSynchronizationService((EventEmitter) scope.get(Reflection.getOrCreateKotlinClass(EventEmitter.class), null, null), (ConfigService) scope.get(Reflection.getOrCreateKotlinClass(ConfigService.class), null, null));
        // The service is started before it is handed out, so no caller sees it unstarted.
        clockSynchronizationService.start();
        return clockSynchronizationService;
    }
}
