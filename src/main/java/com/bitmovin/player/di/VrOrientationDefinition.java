package com.bitmovin.player.di;

import android.content.Context;

import com.bitmovin.player.services.config.ConfigService;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.services.vr.DefaultVrService;
import com.bitmovin.player.services.vr.VrService;
import com.bitmovin.player.vr.orientation.OrientationListener;

import d.v.b.p;
import d.v.c.k_2;
import d.v.c.m;
import d.v.c.x;

final public class VrOrientationDefinition extends m<VrService> implements p<k.c.b.k.a, k.c.b.h.a, VrService> {
    public static final VrOrientationDefinition INSTANCE = new VrOrientationDefinition();

    public VrOrientationDefinition() {
        super(2);
    }

    @Override
    public final VrService invoke(k.c.b.k.a scope, k.c.b.h.a parameters) {
        k_2.d(scope, "$receiver");
        k_2.d(parameters, "it");
        DefaultVrService vrService = new DefaultVrService((Context) scope.a(x.a(Context.class), null, null), (EventEmitter) scope.a(x.a(EventEmitter.class), null, null), (ConfigService) scope.a(x.a(ConfigService.class), null, null), (OrientationListener) scope.a(x.a(OrientationListener.class), null, null));
        vrService.start();
        return vrService;
    }
}
