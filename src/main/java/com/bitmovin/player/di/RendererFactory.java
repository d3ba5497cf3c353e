package com.bitmovin.player.di;

import com.bitmovin.player.trackselection.BitmovinTrackSelector;

import i.d.a.b.a2.j_2;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.scope.Scope;

public final class RendererFactory extends Lambda<BitmovinTrackSelector> implements Function2<Scope, k.c.b.h.a, BitmovinTrackSelector> {
    public static final RendererFactory INSTANCE = new RendererFactory();

    public RendererFactory() {
        super(2);
    }

    @Override
    public final BitmovinTrackSelector invoke(Scope scope, k.c.b.h.a parameters) {
        Intrinsics.d(scope, "$receiver");
        Intrinsics.d(parameters, "it");
        return new BitmovinTrackSelector((j_2.b) scope.a(Reflection.a(j_2.b.class), null, null));
    }
}
