/*
 * Pairs a KoinApplication with the list of modules loaded into it through this manager, and
 * resolves instances from that application's root scope. Load, unload and close are synchronized
 * so the list and the container change together; close unloads every tracked module, then closes
 * the application.
 */
package com.bitmovin.player.di;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.Objects;

public final class KoinModuleManager {
    /**
     * A new list replaces this one on each change and it is never mutated in place, so a list
     * already returned by getModules is unaffected by later loads or unloads.
     */
    private List<org.koin.core.module.Module> modules;
    private final org.koin.core.KoinApplication koinApp;

    public KoinModuleManager(org.koin.core.KoinApplication koinApp) {
        Intrinsics.checkNotNullParameter(koinApp, "koinApp");
        this.koinApp = koinApp;
        this.modules = EmptyList.INSTANCE;
    }

    public final <T> T get(kotlin.reflect.KClass<T> clazz, org.koin.core.qualifier.Qualifier qualifier, kotlin.jvm.functions.Function0<? extends org.koin.core.parameter.DefinitionParameters> parameters) {
        Intrinsics.checkNotNullParameter(clazz, "clazz");
        org.koin.core.Koin koin = this.koinApp.getKoin();
        Objects.requireNonNull(koin);
        Intrinsics.checkNotNullParameter(clazz, "clazz");
        // Always resolves from the root scope; when no definition matches, this lookup fails,
        // whereas getOrNull returns null instead.
        return koin.getScopeRegistry().getRootScope().get(clazz, qualifier, parameters);
    }

    public final <T> T getOrNull(kotlin.reflect.KClass<T> clazz, org.koin.core.qualifier.Qualifier qualifier, kotlin.jvm.functions.Function0<? extends org.koin.core.parameter.DefinitionParameters> parameters) {
        Intrinsics.checkNotNullParameter(clazz, "clazz");
        org.koin.core.Koin koin = this.koinApp.getKoin();
        Objects.requireNonNull(koin);
        Intrinsics.checkNotNullParameter(clazz, "clazz");
        return koin.getScopeRegistry().getRootScope().getOrNull(clazz, qualifier, parameters);
    }

    public final synchronized void close() {
        // Only modules loaded through this manager are unloaded, and this happens before the
        // application itself is closed.
        this.koinApp.getKoin().unloadModules(this.modules, false);
        this.koinApp.close();
        this.modules = EmptyList.INSTANCE;
    }

    public final synchronized void unloadModule(org.koin.core.module.Module module) {
        Intrinsics.checkNotNullParameter(module, "module");
        // A module that was never loaded leaves the list unchanged but is still passed to Koin for
        // unloading.
        this.modules = kotlin.collections.CollectionsKt.minus(this.modules, module);
        this.koinApp.getKoin().unloadModules(kotlin.collections.CollectionsKt.listOf(module), false);
    }

    public final synchronized void loadModule(org.koin.core.module.Module module) {
        Intrinsics.checkNotNullParameter(module, "module");
        // A duplicate throws ModuleAlreadyLoadedException before Koin is touched, so the tracked
        // list and the container stay in step.
        if (!this.modules.contains(module)) {
            this.modules = kotlin.collections.CollectionsKt.plus(this.modules, module);
            this.koinApp.getKoin().loadModules(kotlin.collections.CollectionsKt.listOf(module), false);
        } else {
            throw new ModuleAlreadyLoadedException(module);
        }
    }

    public final List<org.koin.core.module.Module> getModules() {
        return this.modules;
    }
}
