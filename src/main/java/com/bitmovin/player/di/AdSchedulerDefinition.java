package com.bitmovin.player.di;

import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.drm.DrmEventSource;
import com.bitmovin.player.drm.DrmSourceTracker;
import com.bitmovin.player.events.EventEmitter;

import d.v.b.p;
import d.v.c.k_2;
import d.v.c.m;
import d.v.c.x;

final public class AdSchedulerDefinition extends m<DrmEventSource> implements p<k.c.b.k.a, k.c.b.h.a, DrmEventSource> {
    public static final AdSchedulerDefinition INSTANCE = new AdSchedulerDefinition();

    public AdSchedulerDefinition() {
        super(2);
    }

    @Override
    public final DrmEventSource invoke(k.c.b.k.a scope, k.c.b.h.a parameters) {
        k_2.d(scope, "$receiver");
        k_2.d(parameters, "it");
        DrmSourceTracker drmSourceTracker = new DrmSourceTracker((ExoPlayerWrapper) scope.a(x.a(ExoPlayerWrapper.class), null, null), (EventEmitter) scope.a(x.a(EventEmitter.class), null, null));
        drmSourceTracker.start();
        return drmSourceTracker;
    }
}
