/*
 * Creates the ImpressionTracker for a Koin scope, pointing it at a URL read from a system property
 * with a built-in fallback. Any failure, including a malformed URL, propagates out of invoke
 * unchanged through a generic rethrow rather than being wrapped.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.analytics.ImpressionTracker;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.net.URL;

final public class ImpressionTrackerDefinition extends Lambda<ImpressionTracker> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, ImpressionTracker> {
    public static final ImpressionTrackerDefinition INSTANCE = new ImpressionTrackerDefinition();

    /**
     * The system property that holds the impression server URL.
     */
    public static final String IMPRESSION_URL_PROPERTY = "player.impression.url";

    public ImpressionTrackerDefinition() {
        super(2);
    }

    @Override
    public final ImpressionTracker invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        try {
            Intrinsics.checkNotNullParameter(scope, "$receiver");
            Intrinsics.checkNotNullParameter(parameters, "it");
            // When the property is unset the literal fallback is used; a value that is set but is
            // not a valid URL makes the URL constructor throw MalformedURLException.
            return new ImpressionTracker(new URL(System.getProperty(IMPRESSION_URL_PROPERTY, "https://licensing.example/impression")));
        } catch (Throwable throwable) {
            // Written as a throw of the returned RuntimeException only to satisfy the compiler;
            // rethrow itself never returns.
            throw rethrow(throwable);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because T is erased, this cast is unchecked and the original throwable, checked or not,
        // leaves as is.
        throw (T) thrown;
    }
}
