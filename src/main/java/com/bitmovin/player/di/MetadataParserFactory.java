package com.bitmovin.player.di;

import com.bitmovin.player.network.datasource.BandwidthEstimator;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.scope.Scope;

public final class MetadataParserFactory extends Lambda<BandwidthEstimator> implements Function2<Scope, k.c.b.h.a, BandwidthEstimator> {
    public static final MetadataParserFactory INSTANCE = new MetadataParserFactory();

    public MetadataParserFactory() {
        super(2);
    }

    @Override
    public final BandwidthEstimator invoke(Scope scope, k.c.b.h.a parameters) {
        Intrinsics.d(scope, "$receiver");
        Intrinsics.d(parameters, "it");
        return new BandwidthEstimator();
    }
}
