/*
 * Wraps the given KoinApplication in a new KoinModuleManager after rejecting a null application.
 */
package com.bitmovin.player.di;

import kotlin.jvm.internal.Intrinsics;

public final class KoinModuleManagerFactory {
    public static final KoinModuleManager create(org.koin.core.KoinApplication koinApp) {
        Intrinsics.checkNotNullParameter(koinApp, "koinApp");
        return new KoinModuleManager(koinApp);
    }
}
