/*
 * Registers cast-side bindings on a module. Invoking the singleton with a org.koin.core.module.Module receiver runs
 * registerDefinitions, which adds one org.koin.core.definition.BeanDefinition entry per bound type to the module's getDefinitions() set
 * through org.koin.core.module.ModuleKt.addDefinition. Each entry pairs a class reference with a factory singleton, an
 * optional qualifier and the org.koin.core.definition.Kind.Single kind, and every other argument is the same for all
 * entries. Code elsewhere, such as CastSessionDefinition, resolves these types from a scope by the
 * same class and qualifier, so the qualifier used here and the one used at lookup must agree.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.CastMediaLoader;
import com.bitmovin.player.CastPlaybackCoordinator;
import com.bitmovin.player.CastSessionListener;
import com.bitmovin.player.RemotePlayerImpl;
import com.bitmovin.player.api.BufferApi;
import com.bitmovin.player.api.VrApi;
import com.bitmovin.player.buffer.BufferService;
import com.bitmovin.player.audio.AudioController;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.audio.AudioQualityService;
import com.bitmovin.player.video.VideoQualityService;
import com.bitmovin.player.cast.remote.PlaybackService;
import com.bitmovin.player.cast.session.CastMessagingService;
import com.bitmovin.player.subtitle.SubtitleController;
import com.bitmovin.player.cast.sync.TimeService;
import com.google.android.gms.cast.framework.CastContext;

import kotlin.collections.EmptyList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/**
 * Module body that registers the cast-related single definitions on the receiving module.
 */
public final class CastFactories extends Lambda implements Function1 {
    /**
     * Shared instance; the class holds no fields, so one object can serve as the module body
     * wherever it is passed.
     */
    public static final CastFactories INSTANCE = new CastFactories();
    
    public CastFactories() {
        // Arity 1 matches Function1, since the lambda takes exactly one argument, the module
        // receiver.
        super(1);
    }
    
    @java.lang.Override()
    public java.lang.Object invoke(java.lang.Object receiver) {
        // The cast throws ClassCastException if the receiver is of any other type; returning
        // Unit.INSTANCE meets the Kotlin function contract for a body with no result.
        registerDefinitions((org.koin.core.module.Module) receiver);
        return Unit.INSTANCE;
    }
    
    /**
     * Registers sixteen bindings in a fixed order. Every entry is built from the same module.getRootScope() and
     * module.makeOptions(false, false) values, so only the bound class, the qualifier and the factory differ
     * from line to line.
     */
    public final void registerDefinitions(org.koin.core.module.Module module) {
        // The first five bindings and CastMessagingService pass a null qualifier, so they are
        // looked up by class alone, as CastRouteDefinition does for CastContext.
        org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), ((org.koin.core.definition.BeanDefinition)new org.koin.core.definition.BeanDefinition(module.getRootScope(), Reflection.getOrCreateKotlinClass(CastContext.class), null, CastContextFactory.INSTANCE, org.koin.core.definition.Kind.Single, EmptyList.INSTANCE, module.makeOptions(false, false), new org.koin.core.definition.Properties())));
        org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), ((org.koin.core.definition.BeanDefinition)new org.koin.core.definition.BeanDefinition(module.getRootScope(), Reflection.getOrCreateKotlinClass(RemotePlayerImpl.class), null, PlayerFactory.Cast.INSTANCE, org.koin.core.definition.Kind.Single, EmptyList.INSTANCE, module.makeOptions(false, false), new org.koin.core.definition.Properties())));
        org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), ((org.koin.core.definition.BeanDefinition)new org.koin.core.definition.BeanDefinition(module.getRootScope(), Reflection.getOrCreateKotlinClass(CastMediaLoader.class), null, CastMediaLoaderFactory.INSTANCE, org.koin.core.definition.Kind.Single, EmptyList.INSTANCE, module.makeOptions(false, false), new org.koin.core.definition.Properties())));
        org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), ((org.koin.core.definition.BeanDefinition)new org.koin.core.definition.BeanDefinition(module.getRootScope(), Reflection.getOrCreateKotlinClass(CastSessionListener.class), null, CastSessionListenerFactory.INSTANCE, org.koin.core.definition.Kind.Single, EmptyList.INSTANCE, module.makeOptions(false, false), new org.koin.core.definition.Properties())));
        org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), ((org.koin.core.definition.BeanDefinition)new org.koin.core.definition.BeanDefinition(module.getRootScope(), Reflection.getOrCreateKotlinClass(CastPlaybackCoordinator.class), null, CastPlaybackCoordinatorFactory.INSTANCE, org.koin.core.definition.Kind.Single, EmptyList.INSTANCE, module.makeOptions(false, false), new org.koin.core.definition.Properties())));
        // From here on most bindings carry StringQualifier.RemoteQualifier.INSTANCE, so callers must pass that
        // same qualifier to reach the cast BufferApi, VrApi and the later entries.
        org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), ((org.koin.core.definition.BeanDefinition)new org.koin.core.definition.BeanDefinition(module.getRootScope(), Reflection.getOrCreateKotlinClass(BufferApi.class), StringQualifier.RemoteQualifier.INSTANCE, BufferApiFactory.Cast.INSTANCE, org.koin.core.definition.Kind.Single, EmptyList.INSTANCE, module.makeOptions(false, false), new org.koin.core.definition.Properties())));
        org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), ((org.koin.core.definition.BeanDefinition)new org.koin.core.definition.BeanDefinition(module.getRootScope(), Reflection.getOrCreateKotlinClass(VrApi.class), StringQualifier.RemoteQualifier.INSTANCE, VrApiFactory.Cast.INSTANCE, org.koin.core.definition.Kind.Single, EmptyList.INSTANCE, module.makeOptions(false, false), new org.koin.core.definition.Properties())));
        // The qualifier is built from the string CastEventEmitter. CastSessionDefinition builds
        // its lookup qualifier from the same string, so renaming it on only one side would break
        // the match.
        org.koin.core.qualifier.StringQualifier castEventEmitterQualifier = org.koin.core.qualifier.QualifierKt.named("CastEventEmitter");
        org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), ((org.koin.core.definition.BeanDefinition)new org.koin.core.definition.BeanDefinition(module.getRootScope(), Reflection.getOrCreateKotlinClass(EventEmitter.class), castEventEmitterQualifier, CastEventEmitterFactory.INSTANCE, org.koin.core.definition.Kind.Single, EmptyList.INSTANCE, module.makeOptions(false, false), new org.koin.core.definition.Properties())));
        org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), ((org.koin.core.definition.BeanDefinition)new org.koin.core.definition.BeanDefinition(module.getRootScope(), Reflection.getOrCreateKotlinClass(CastMessagingService.class), null, CastEventForwarderFactory.INSTANCE, org.koin.core.definition.Kind.Single, EmptyList.INSTANCE, module.makeOptions(false, false), new org.koin.core.definition.Properties())));
        // All remaining bindings, through BufferService, use the CAST qualifier.
        org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), ((org.koin.core.definition.BeanDefinition)new org.koin.core.definition.BeanDefinition(module.getRootScope(), Reflection.getOrCreateKotlinClass(PlaybackService.class), StringQualifier.RemoteQualifier.INSTANCE, CastPlaybackServiceFactory.INSTANCE, org.koin.core.definition.Kind.Single, EmptyList.INSTANCE, module.makeOptions(false, false), new org.koin.core.definition.Properties())));
        org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), ((org.koin.core.definition.BeanDefinition)new org.koin.core.definition.BeanDefinition(module.getRootScope(), Reflection.getOrCreateKotlinClass(TimeService.class), StringQualifier.RemoteQualifier.INSTANCE, CastTimeServiceFactory.INSTANCE, org.koin.core.definition.Kind.Single, EmptyList.INSTANCE, module.makeOptions(false, false), new org.koin.core.definition.Properties())));
        org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), ((org.koin.core.definition.BeanDefinition)new org.koin.core.definition.BeanDefinition(module.getRootScope(), Reflection.getOrCreateKotlinClass(SubtitleController.class), StringQualifier.RemoteQualifier.INSTANCE, CastSubtitleControllerFactory.INSTANCE, org.koin.core.definition.Kind.Single, EmptyList.INSTANCE, module.makeOptions(false, false), new org.koin.core.definition.Properties())));
        org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), ((org.koin.core.definition.BeanDefinition)new org.koin.core.definition.BeanDefinition(module.getRootScope(), Reflection.getOrCreateKotlinClass(AudioController.class), StringQualifier.RemoteQualifier.INSTANCE, CastAudioControllerFactory.INSTANCE, org.koin.core.definition.Kind.Single, EmptyList.INSTANCE, module.makeOptions(false, false), new org.koin.core.definition.Properties())));
        org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), ((org.koin.core.definition.BeanDefinition)new org.koin.core.definition.BeanDefinition(module.getRootScope(), Reflection.getOrCreateKotlinClass(VideoQualityService.class), StringQualifier.RemoteQualifier.INSTANCE, CastVideoQualityControllerFactory.INSTANCE, org.koin.core.definition.Kind.Single, EmptyList.INSTANCE, module.makeOptions(false, false), new org.koin.core.definition.Properties())));
        org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), ((org.koin.core.definition.BeanDefinition)new org.koin.core.definition.BeanDefinition(module.getRootScope(), Reflection.getOrCreateKotlinClass(AudioQualityService.class), StringQualifier.RemoteQualifier.INSTANCE, CastAudioQualityControllerFactory.INSTANCE, org.koin.core.definition.Kind.Single, EmptyList.INSTANCE, module.makeOptions(false, false), new org.koin.core.definition.Properties())));
        org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), ((org.koin.core.definition.BeanDefinition)new org.koin.core.definition.BeanDefinition(module.getRootScope(), Reflection.getOrCreateKotlinClass(BufferService.class), StringQualifier.RemoteQualifier.INSTANCE, CastBufferServiceFactory.INSTANCE, org.koin.core.definition.Kind.Single, EmptyList.INSTANCE, module.makeOptions(false, false), new org.koin.core.definition.Properties())));
    }
}
