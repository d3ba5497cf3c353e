package com.bitmovin.player.di;

import d.v.c.k_2;

public final class ModuleAlreadyLoadedException extends RuntimeException {
    public ModuleAlreadyLoadedException(k.c.b.g.a module) {
        super("Module " + module + " is already loaded");
        k_2.d(module, "module");
    }
}
