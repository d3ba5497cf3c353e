package com.bitmovin.player.di;

import com.bitmovin.player.trackselection.AdaptiveSelectionFactory;

import i.d.a.b.a2.j_2;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.scope.Scope;

public final class BandwidthEstimatorFactory extends Lambda<j_2.b> implements Function2<Scope, org.koin.core.parameter.DefinitionParameters, j_2.b> {
    public static final BandwidthEstimatorFactory INSTANCE = new BandwidthEstimatorFactory();

    public BandwidthEstimatorFactory() {
        super(2);
    }

    @Override
    public final j_2.b invoke(Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        return new AdaptiveSelectionFactory();
    }
}
