package com.bitmovin.player.di;

import d.s.n;
import d.v.c.k_2;

import java.util.List;
import java.util.Objects;

public final class KoinModuleManager {
    private List<k.c.b.g.a> modules;
    private final k.c.b.b koinApp;

    public KoinModuleManager(k.c.b.b koinApp) {
        k_2.d(koinApp, "koinApp");
        this.koinApp = koinApp;
        this.modules = n.f;
    }

    public final <T> T get(d.a.e<T> clazz, k.c.b.i.a qualifier, d.v.b.a<? extends k.c.b.h.a> parameters) {
        k_2.d(clazz, "clazz");
        k.c.b.a koin = this.koinApp.a_4;
        Objects.requireNonNull(koin);
        k_2.d(clazz, "clazz");
        return koin.a.a().a(clazz, qualifier, parameters);
    }

    public final <T> T getOrNull(d.a.e<T> clazz, k.c.b.i.a qualifier, d.v.b.a<? extends k.c.b.h.a> parameters) {
        k_2.d(clazz, "clazz");
        k.c.b.a koin = this.koinApp.a_4;
        Objects.requireNonNull(koin);
        k_2.d(clazz, "clazz");
        return koin.a.a().b(clazz, qualifier, parameters);
    }

    public final synchronized void close() {
        k.c.b.a.c(this.koinApp.a_4, this.modules, false, 2);
        this.koinApp.a();
        this.modules = n.f;
    }

    public final synchronized void unloadModule(k.c.b.g.a module) {
        k_2.d(module, "module");
        this.modules = d.s.g_2.C(this.modules, module);
        k.c.b.a.c(this.koinApp.a_4, i.d.a.c.b.h_2.K2(module), false, 2);
    }

    public final synchronized void loadModule(k.c.b.g.a module) {
        k_2.d(module, "module");
        if (!this.modules.contains(module)) {
            this.modules = d.s.g_2.I(this.modules, module);
            k.c.b.a.b(this.koinApp.a_4, i.d.a.c.b.h_2.K2(module), false, 2);
        } else {
            throw new ModuleAlreadyLoadedException(module);
        }
    }

    public final List<k.c.b.g.a> getModules() {
        return this.modules;
    }
}
