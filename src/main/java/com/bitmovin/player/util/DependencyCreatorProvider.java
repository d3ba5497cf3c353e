package com.bitmovin.player.util;

/**
 * Holds the one DependencyCreator that components ask for.
 */
public final class DependencyCreatorProvider {
    private static final DependencyCreator INSTANCE = new DependencyCreator();

    private DependencyCreatorProvider() {
    }

    public static DependencyCreator get() {
        return INSTANCE;
    }
}
