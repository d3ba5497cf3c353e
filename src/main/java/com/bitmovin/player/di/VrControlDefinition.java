/*
 * Koin definition function that builds a VrController from the Android Context, EventEmitter,
 * ConfigService and OrientationListener resolved in the calling scope. It calls start on the
 * controller before returning it, so every VrControl this definition provides is already started.
 */
package com.bitmovin.player.di;

import android.content.Context;

import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.core.vr.VrController;
import com.bitmovin.player.core.vr.VrControl;
import com.bitmovin.player.vr.orientation.OrientationListener;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final public class VrControlDefinition extends Lambda<VrControl> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, VrControl> {
    public static final VrControlDefinition INSTANCE = new VrControlDefinition();

    public VrControlDefinition() {
        super(2);
    }

    @Override
    public final VrControl invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Each of the four dependencies is resolved by Kotlin class with no qualifier and no
        // parameters.
        VrController vrService = new VrController((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (EventEmitter) scope.get(Reflection.getOrCreateKotlinClass(EventEmitter.class), null, null), (ConfigService) scope.get(Reflection.getOrCreateKotlinClass(ConfigService.class), null, null), (OrientationListener) scope.get(Reflection.getOrCreateKotlinClass(OrientationListener.class), null, null));
        // start runs here rather than in the caller, so the object is returned already running.
        vrService.start();
        return vrService;
    }
}
