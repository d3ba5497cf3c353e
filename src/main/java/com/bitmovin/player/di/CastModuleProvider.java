/*
 * Picks which Koin module to build: a cast receiver version maps to either the full cast module or
 * the base one, and a boolean selects how the player module is created.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.cast.GoogleCastReceiverVersion;

import kotlin.jvm.internal.Intrinsics;

public final class CastModuleProvider {
    public final org.koin.core.module.Module moduleForVersion(GoogleCastReceiverVersion googleCastReceiverVersion) {
        org.koin.core.module.Module module;
        Intrinsics.checkNotNullParameter(googleCastReceiverVersion, "googleCastReceiverVersion");
        switch (googleCastReceiverVersion) {
            case V3:
                module = CastModule.createModule();
                break;
            // Every version other than V3 falls back to the base module.
            default:
                module = CastModule.createBaseModule();
                break;
        }
        return module;
    }

    public final org.koin.core.module.Module moduleForFlag(boolean ima) {
        return PlayerModuleKt.createPlayerModule(ima);
    }
}
