package com.bitmovin.player.di;

import com.bitmovin.player.api.VrApi;
import com.bitmovin.player.core.vr.VrControl;
import com.bitmovin.player.vr.ForwardingVrApi;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.scope.Scope;

public final class VrApiFactory extends Lambda<VrApi> implements Function2<Scope, k.c.b.h.a, VrApi> {
    public static final VrApiFactory INSTANCE = new VrApiFactory();

    public VrApiFactory() {
        super(2);
    }

    @Override
    public final VrApi invoke(Scope scope, k.c.b.h.a parameters) {
        Intrinsics.d(scope, "$receiver");
        Intrinsics.d(parameters, "it");
        return new ForwardingVrApi((VrControl) scope.a(Reflection.a(VrControl.class), null, null));
    }
}
