package com.bitmovin.player.di;

import com.bitmovin.player.thumbnail.ThumbnailTimelineStore;
import com.bitmovin.player.thumbnail.Timeline;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.scope.Scope;

public final class DefaultTimelineFactory extends Lambda<ThumbnailTimelineStore> implements Function2<Scope, k.c.b.h.a, ThumbnailTimelineStore> {
    public static final DefaultTimelineFactory INSTANCE = new DefaultTimelineFactory();

    public DefaultTimelineFactory() {
        super(2);
    }

    @Override
    public final ThumbnailTimelineStore invoke(Scope scope, k.c.b.h.a parameters) {
        Intrinsics.d(scope, "$receiver");
        Intrinsics.d(parameters, "it");
        return new Timeline();
    }
}
