/*
 * Builds a small Koin module of singleton definitions for tests and resolves instances from it.
 * Callers chain single() once per type, then call start(), which creates a Koin application with
 * the Android context and the module. They then get() instances from the root scope and close() at
 * the end.
 */
package com.bitmovin.player.di;

import android.content.Context;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

import org.koin.android.ext.koin.KoinExtKt;
import org.koin.core.KoinApplication;
import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.definition.Properties;
import org.koin.core.module.Module;
import org.koin.core.module.ModuleKt;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * A part of the player's Koin graph for tests: the given definitions as singles, resolved the
 * way the player resolves them.
 */
public final class TestGraph {
    private final Module module = new Module(false, false);
    private KoinApplication koin;

    /**
     * Adds an unqualified singleton definition in the module's root scope, keyed by the Kotlin
     * class of type, and returns this for chaining. Add definitions before start(), which hands
     * the module to Koin.
     */
    public <T> TestGraph single(Class<T> type, Function2<Scope, DefinitionParameters, ? extends T> definition) {
        ModuleKt.addDefinition(module.getDefinitions(), new BeanDefinition<T>(module.getRootScope(),
                Reflection.getOrCreateKotlinClass(type), null, definition, Kind.Single,
                CollectionsKt.emptyList(), module.makeOptions(false, false), new Properties()));
        return this;
    }

    public TestGraph start(Context context) {
        koin = KoinApplication.Companion.init();
        KoinExtKt.androidContext(koin, context);
        koin.modules(module);
        return this;
    }

    /**
     * Needs start() first, since koin is null until then. Resolves without a qualifier or
     * parameters.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(Class<T> type) {
        return (T) koin.getKoin().getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(type), null, null);
    }

    /**
     * Does nothing if start() was never called.
     */
    public void close() {
        if (koin != null) {
            koin.close();
        }
    }
}
