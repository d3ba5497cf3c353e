/*
 * Gives Koin a new, empty DefaultThumbnailTimelineStore, exposed as ThumbnailTimelineStore. It has
 * no dependencies and no start step. The thumbnail service definition resolves this store by
 * class.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.thumbnail.ThumbnailTimelineStore;
import com.bitmovin.player.thumbnail.DefaultThumbnailTimelineStore;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.scope.Scope;

public final class ThumbnailTimelineStoreDefinition extends Lambda<ThumbnailTimelineStore> implements Function2<Scope, org.koin.core.parameter.DefinitionParameters, ThumbnailTimelineStore> {
    public static final ThumbnailTimelineStoreDefinition INSTANCE = new ThumbnailTimelineStoreDefinition();

    public ThumbnailTimelineStoreDefinition() {
        super(2);
    }

    @Override
    public final ThumbnailTimelineStore invoke(Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // The store is registered with single, so every component that resolves
        // ThumbnailTimelineStore gets this same store.
        return new DefaultThumbnailTimelineStore();
    }
}
