package com.bitmovin.player.di;

import com.bitmovin.player.cast.GoogleCastReceiverVersion;

import d.v.c.k_2;

public final class CastModuleProvider {
    public final k.c.b.g.a moduleForVersion(GoogleCastReceiverVersion googleCastReceiverVersion) {
        k.c.b.g.a module;
        k_2.d(googleCastReceiverVersion, "googleCastReceiverVersion");
        switch (googleCastReceiverVersion) {
            case V3:
                module = CastModule.createModule();
                break;
            default:
                module = CastModule.createScope();
                break;
        }
        return module;
    }

    public final k.c.b.g.a moduleForFlag(boolean ima) {
        return PlayerModuleKt.createPlayerModule(ima);
    }
}
