/*
 * Koin definition that builds a licensing monitor from five dependencies resolved in the calling
 * scope: event emitter, config service, deficiency service, monitor listener and handler. It
 * starts the monitor before handing it back.
 */
package com.bitmovin.player.di;

import android.os.Handler;

import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.licensing.MonitorImpl;
import com.bitmovin.player.licensing.Monitor;
import com.bitmovin.player.licensing.MonitorListener;
import com.bitmovin.player.errors.DeficiencyService;
import com.bitmovin.player.license.ConfigService;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class MonitorDefinition extends Lambda<Monitor> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, Monitor> {
    public static final MonitorDefinition instance = new MonitorDefinition();

    public MonitorDefinition() {
        super(2);
    }

    @Override
    public final Monitor invoke(org.koin.core.scope.Scope receiver, org.koin.core.parameter.DefinitionParameters it) {
        Intrinsics.checkNotNullParameter(receiver, "$receiver");
        Intrinsics.checkNotNullParameter(it, "it");
        // Each dependency is looked up by type alone, with no qualifier or parameters, so the
        // scope needs an unqualified definition of each; the DefinitionParameters argument is not
        // consulted.
        MonitorImpl monitor = new MonitorImpl((EventEmitter) receiver.get(Reflection.getOrCreateKotlinClass(EventEmitter.class), null, null), (ConfigService) receiver.get(Reflection.getOrCreateKotlinClass(ConfigService.class), null, null), (DeficiencyService) receiver.get(Reflection.getOrCreateKotlinClass(DeficiencyService.class), null, null), (MonitorListener) receiver.get(Reflection.getOrCreateKotlinClass(MonitorListener.class), null, null), (Handler) receiver.get(Reflection.getOrCreateKotlinClass(Handler.class), null, null));
        // Because the monitor is started here, each caller receives one that is already running
        // rather than one it must start itself.
        monitor.start();
        return monitor;
    }
}
