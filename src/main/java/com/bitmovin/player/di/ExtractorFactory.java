package com.bitmovin.player.di;

import com.bitmovin.player.thumbnail.webvtt.DefaultExtractor;
import com.bitmovin.player.thumbnail.webvtt.Extractor;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.scope.Scope;

public final class ExtractorFactory extends Lambda<Extractor> implements Function2<Scope, k.c.b.h.a, Extractor> {
    public static final ExtractorFactory INSTANCE = new ExtractorFactory();

    public ExtractorFactory() {
        super(2);
    }

    @Override
    public final Extractor invoke(Scope scope, k.c.b.h.a parameters) {
        Intrinsics.d(scope, "$receiver");
        Intrinsics.d(parameters, "it");
        return new DefaultExtractor(new i.d.a.b.z1.v.i_2());
    }
}
