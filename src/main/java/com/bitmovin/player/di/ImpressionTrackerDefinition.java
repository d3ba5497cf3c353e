package com.bitmovin.player.di;

import com.bitmovin.player.analytics.ImpressionTracker;

import d.v.b.p;
import d.v.c.k_2;
import d.v.c.m;

import java.net.URL;

final public class ImpressionTrackerDefinition extends m<ImpressionTracker> implements p<k.c.b.k.a, k.c.b.h.a, ImpressionTracker> {
    public static final ImpressionTrackerDefinition INSTANCE = new ImpressionTrackerDefinition();

    public ImpressionTrackerDefinition() {
        super(2);
    }

    @Override
    public final ImpressionTracker invoke(k.c.b.k.a scope, k.c.b.h.a parameters) {
        try {
            k_2.d(scope, "$receiver");
            k_2.d(parameters, "it");
            return new ImpressionTracker(new URL("https://licensing.example/impression"));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
