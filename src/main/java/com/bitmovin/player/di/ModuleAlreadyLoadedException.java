/*
 * Unchecked error thrown by KoinModuleManager.loadModule when asked to load a module it already
 * tracks.
 */
package com.bitmovin.player.di;

import kotlin.jvm.internal.Intrinsics;

public final class ModuleAlreadyLoadedException extends RuntimeException {
    public ModuleAlreadyLoadedException(org.koin.core.module.Module module) {
        super("Module " + module + " is already loaded");
        Intrinsics.checkNotNullParameter(module, "module");
    }
}
