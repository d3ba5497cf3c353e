/*
 * Returns a new CastModuleProvider on each call; nothing is cached.
 */
package com.bitmovin.player.di;

public final class CastModuleProviderFactory {
    public static final CastModuleProvider create() {
        return new CastModuleProvider();
    }
}
