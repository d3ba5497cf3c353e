/*
 * Assembles the factory that builds media sources for playback. invoke resolves seven dependencies
 * from the Koin scope: Context, event emitter, configuration service, deficiency service, DASH
 * LoadStrategy, DRM session manager registry and Handler. It passes them straight to the
 * MediaSourceFactory constructor. Unlike the started services around it, the factory is returned
 * as constructed.
 */
package com.bitmovin.player.di;

import android.content.Context;
import android.os.Handler;

import com.bitmovin.player.DrmSessionManagerRegistry;
import com.bitmovin.player.exoplayer.source.MediaSourceFactory;
import com.bitmovin.player.dash.source.ExtendedDashMediaSource.LoadStrategy;
import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.errors.DeficiencyService;
import com.bitmovin.player.events.EventEmitter;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final public class MediaSourceFactoryDefinition extends Lambda<MediaSourceFactory> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, MediaSourceFactory> {
    public static final MediaSourceFactoryDefinition INSTANCE = new MediaSourceFactoryDefinition();

    public MediaSourceFactoryDefinition() {
        super(2);
    }

    @Override
    public final MediaSourceFactory invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Arguments are evaluated left to right, so any dependency not yet created is built in
        // this order. The DeficiencyService lookup, for instance, creates and starts the reporter
        // if nothing has done so. Every lookup is by class with no qualifier, so each type needs
        // exactly one binding in the scope.
        return new MediaSourceFactory((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (EventEmitter) scope.get(Reflection.getOrCreateKotlinClass(EventEmitter.class), null, null), (ConfigService) scope.get(Reflection.getOrCreateKotlinClass(ConfigService.class), null, null), (DeficiencyService) scope.get(Reflection.getOrCreateKotlinClass(DeficiencyService.class), null, null), (LoadStrategy) scope.get(Reflection.getOrCreateKotlinClass(LoadStrategy.class), null, null), (DrmSessionManagerRegistry) scope.get(Reflection.getOrCreateKotlinClass(DrmSessionManagerRegistry.class), null, null), (Handler) scope.get(Reflection.getOrCreateKotlinClass(Handler.class), null, null));
    }
}
