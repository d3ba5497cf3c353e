package com.bitmovin.player.di;

import com.bitmovin.player.trackselection.AdaptiveSelectionFactory;

import i.d.a.b.a2.j_2;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.scope.Scope;

public final class BandwidthEstimatorFactory extends Lambda<j_2.b> implements Function2<Scope, k.c.b.h.a, j_2.b> {
    public static final BandwidthEstimatorFactory INSTANCE = new BandwidthEstimatorFactory();

    public BandwidthEstimatorFactory() {
        super(2);
    }

    @Override
    public final j_2.b invoke(Scope scope, k.c.b.h.a parameters) {
        Intrinsics.d(scope, "$receiver");
        Intrinsics.d(parameters, "it");
        return new AdaptiveSelectionFactory();
    }
}
