package com.bitmovin.player.di;

import android.content.Context;

import com.bitmovin.player.core.config.ConfigService;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.vr.orientation.OrientationController;
import com.bitmovin.player.vr.orientation.OrientationListener;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.scope.Scope;

public final class OrientationSensorFactory extends Lambda<OrientationListener> implements Function2<Scope, k.c.b.h.a, OrientationListener> {
    public static final OrientationSensorFactory INSTANCE = new OrientationSensorFactory();

    public OrientationSensorFactory() {
        super(2);
    }

    @Override
    public final OrientationListener invoke(Scope scope, k.c.b.h.a parameters) {
        Intrinsics.d(scope, "$receiver");
        Intrinsics.d(parameters, "it");
        return new OrientationController((Context) scope.a(Reflection.a(Context.class), null, null), (EventEmitter) scope.a(Reflection.a(EventEmitter.class), null, null), (ConfigService) scope.a(Reflection.a(ConfigService.class), null, null));
    }
}
