/*
 * Koin definition that creates a BandwidthEstimator with no dependencies each time it is invoked;
 * the scope and parameters are only checked for null.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.network.datasource.BandwidthEstimator;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.scope.Scope;

public final class BandwidthEstimatorDefinition extends Lambda<BandwidthEstimator> implements Function2<Scope, org.koin.core.parameter.DefinitionParameters, BandwidthEstimator> {
    public static final BandwidthEstimatorDefinition INSTANCE = new BandwidthEstimatorDefinition();

    public BandwidthEstimatorDefinition() {
        super(2);
    }

    @Override
    public final BandwidthEstimator invoke(Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // No start call is made, unlike most definitions here that return a service.
        return new BandwidthEstimator();
    }
}
