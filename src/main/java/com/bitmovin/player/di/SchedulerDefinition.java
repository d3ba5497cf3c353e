package com.bitmovin.player.di;

import android.os.Handler;

import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.metadata.MetadataEventSource;
import com.bitmovin.player.metadata.ScteMetadataRelay;
import com.bitmovin.player.cast.sync.SyncControl;
import com.bitmovin.player.util.ListenerRegistry;

import d.v.b.p;
import d.v.c.k_2;
import d.v.c.m;
import d.v.c.x;

final public class SchedulerDefinition extends m<MetadataEventSource> implements p<k.c.b.k.a, k.c.b.h.a, MetadataEventSource> {
    public static final SchedulerDefinition INSTANCE = new SchedulerDefinition();

    public SchedulerDefinition() {
        super(2);
    }

    @Override
    public final MetadataEventSource invoke(k.c.b.k.a scope, k.c.b.h.a parameters) {
        k_2.d(scope, "$receiver");
        k_2.d(parameters, "it");
        ScteMetadataRelay scteMetadataRelay = new ScteMetadataRelay((Handler) scope.a(x.a(Handler.class), null, null), (EventEmitter) scope.a(x.a(EventEmitter.class), null, null), (ExoPlayerWrapper) scope.a(x.a(ExoPlayerWrapper.class), null, null), (ListenerRegistry) scope.a(x.a(ListenerRegistry.class), null, null), (SyncControl) scope.a(x.a(SyncControl.class), null, null));
        scteMetadataRelay.start();
        return scteMetadataRelay;
    }
}
