/*
 * Binds DeficiencyService for the player. invoke builds a ReporterImpl from the Android Context
 * and the event emitter held in the Koin scope, starts it and returns it as the interface. The
 * shared object sits in the lower-case field instance, which is the name the player module uses.
 */
package com.bitmovin.player.di;

import android.content.Context;

import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.errors.ReporterImpl;
import com.bitmovin.player.errors.DeficiencyService;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class DeficiencyServiceDefinition extends Lambda<DeficiencyService> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, DeficiencyService> {
    public static final DeficiencyServiceDefinition instance = new DeficiencyServiceDefinition();

    public DeficiencyServiceDefinition() {
        super(2);
    }

    @Override
    public final DeficiencyService invoke(org.koin.core.scope.Scope receiver, org.koin.core.parameter.DefinitionParameters it) {
        Intrinsics.checkNotNullParameter(receiver, "$receiver");
        Intrinsics.checkNotNullParameter(it, "it");
        ReporterImpl reporter = new ReporterImpl((Context) receiver.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (EventEmitter) receiver.get(Reflection.getOrCreateKotlinClass(EventEmitter.class), null, null));
        // The reporter is started before it is returned. Other definitions that resolve
        // DeficiencyService, such as the media source factory and the thumbnail service, therefore
        // receive a running reporter.
        reporter.start();
        return reporter;
    }
}
