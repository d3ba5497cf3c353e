/*
 * Supplies the DRM event source. invoke resolves the ExoPlayerWrapper and the event emitter from
 * the Koin scope, constructs a DrmSourceTracker with them, starts it and returns it as
 * DrmEventSource. The wrapper is resolved first, so its own definition runs before the tracker
 * exists if nothing has created it yet.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.drm.DrmEventSource;
import com.bitmovin.player.drm.DrmSourceTracker;
import com.bitmovin.player.events.EventEmitter;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final public class DrmEventSourceDefinition extends Lambda<DrmEventSource> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, DrmEventSource> {
    public static final DrmEventSourceDefinition INSTANCE = new DrmEventSourceDefinition();

    public DrmEventSourceDefinition() {
        super(2);
    }

    @Override
    public final DrmEventSource invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        DrmSourceTracker drmSourceTracker = new DrmSourceTracker((ExoPlayerWrapper) scope.get(Reflection.getOrCreateKotlinClass(ExoPlayerWrapper.class), null, null), (EventEmitter) scope.get(Reflection.getOrCreateKotlinClass(EventEmitter.class), null, null));
        // start is called only after both dependencies are in hand, so the tracker is never
        // returned unstarted.
        drmSourceTracker.start();
        return drmSourceTracker;
    }
}
