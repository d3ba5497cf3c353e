/*
 * Builds the Koin module for cast playback by starting from a base module filled by CastFactories
 * and appending two more definitions to it. Both are Kind.Single beans in the root scope with no
 * qualifier: one is typed CastMessagingService and built by CastRouteDefinition, the other is
 * typed CastSessionController and built by CastSessionDefinition. The two beans differ only in the
 * first flag handed to makeOptions.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.cast.session.CastMessagingService;
import com.bitmovin.player.cast.session.CastSessionController;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.definition.Options;
import org.koin.core.module.Module;
import org.koin.core.qualifier.Qualifier;

/**
 * Koin module that wires the cast implementations of the player services.
 */
public final class CastModule {
    public static final Module createModule() {
        Module module = createBaseModule();
        CastRouteDefinition forwarderDefinition = CastRouteDefinition.INSTANCE;
        Options forwarderOptions = module.makeOptions(true, false);
        Qualifier forwarderScope = module.getRootScope();
        EmptyList secondaryTypes = EmptyList.INSTANCE;
        KClass forwarderType = Reflection.getOrCreateKotlinClass(CastMessagingService.class);
        Kind kind = Kind.Single;
        // Kind.Single makes Koin create this bean once and reuse it for later lookups, and with an
        // empty secondary-type list it is bound only to CastMessagingService.
        BeanDefinition forwarderBean = new BeanDefinition<>(forwarderScope, forwarderType, null, forwarderDefinition,
                kind, secondaryTypes, forwarderOptions, new org.koin.core.definition.Properties());
        org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), forwarderBean);
        CastSessionDefinition handlerDefinition = CastSessionDefinition.INSTANCE;
        Options handlerOptions = module.makeOptions(false, false);
        Qualifier handlerScope = module.getRootScope();
        KClass handlerType = Reflection.getOrCreateKotlinClass(CastSessionController.class);
        BeanDefinition handlerBean = new BeanDefinition<>(handlerScope, handlerType, null, handlerDefinition, kind,
                secondaryTypes, handlerOptions, new org.koin.core.definition.Properties());
        // Both beans go into the same definitions set that the base module already holds, so a
        // single returned module carries them together with the CastFactories definitions.
        org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), handlerBean);
        return module;
    }

    public static final Module createBaseModule() {
        return org.koin.dsl.ModuleKt.module(false, false, CastFactories.INSTANCE);
    }
}
