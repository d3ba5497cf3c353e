/*
 * Provides the metadata event source as a ScteMetadataRelay. invoke resolves a Handler, the event
 * emitter, the ExoPlayerWrapper, the listener registry and the time service from the Koin scope.
 * It builds the relay from them, starts it and returns it as MetadataEventSource.
 */
package com.bitmovin.player.di;

import android.os.Handler;

import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.metadata.MetadataEventSource;
import com.bitmovin.player.metadata.ScteMetadataRelay;
import com.bitmovin.player.cast.sync.TimeService;
import com.bitmovin.player.util.ListenerRegistry;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final public class MetadataEventSourceDefinition extends Lambda<MetadataEventSource> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, MetadataEventSource> {
    public static final MetadataEventSourceDefinition INSTANCE = new MetadataEventSourceDefinition();

    public MetadataEventSourceDefinition() {
        super(2);
    }

    @Override
    public final MetadataEventSource invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // In the player module, TimeService comes from TimeServiceDefinition, which starts the
        // service before returning it. The relay therefore receives a running time service.
        ScteMetadataRelay scteMetadataRelay = new ScteMetadataRelay((Handler) scope.get(Reflection.getOrCreateKotlinClass(Handler.class), null, null), (EventEmitter) scope.get(Reflection.getOrCreateKotlinClass(EventEmitter.class), null, null), (ExoPlayerWrapper) scope.get(Reflection.getOrCreateKotlinClass(ExoPlayerWrapper.class), null, null), (ListenerRegistry) scope.get(Reflection.getOrCreateKotlinClass(ListenerRegistry.class), null, null), (TimeService) scope.get(Reflection.getOrCreateKotlinClass(TimeService.class), null, null));
        // The relay is started only after all five dependencies have been resolved.
        scteMetadataRelay.start();
        return scteMetadataRelay;
    }
}
