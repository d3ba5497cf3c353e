/*
 * Koin definition for the VR orientation listener. It resolves the Context, EventEmitter and
 * ConfigService from the scope and hands them to a new OrientationController, which is returned
 * typed as an OrientationListener.
 */
package com.bitmovin.player.di;

import android.content.Context;

import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.vr.orientation.OrientationController;
import com.bitmovin.player.vr.orientation.OrientationListener;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.scope.Scope;

public final class OrientationSensorFactory extends Lambda<OrientationListener> implements Function2<Scope, org.koin.core.parameter.DefinitionParameters, OrientationListener> {
    public static final OrientationSensorFactory INSTANCE = new OrientationSensorFactory();

    public OrientationSensorFactory() {
        super(2);
    }

    @Override
    public final OrientationListener invoke(Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // All three use default, unqualified definitions and are resolved left to right. A missing
        // Context therefore fails before the other two are looked up.
        return new OrientationController((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (EventEmitter) scope.get(Reflection.getOrCreateKotlinClass(EventEmitter.class), null, null), (ConfigService) scope.get(Reflection.getOrCreateKotlinClass(ConfigService.class), null, null));
    }
}
