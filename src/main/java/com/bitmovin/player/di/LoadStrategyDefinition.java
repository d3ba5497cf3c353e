package com.bitmovin.player.di;

import com.bitmovin.player.exoplayer.source.loading.DefaultLoadStrategy;
import com.bitmovin.player.exoplayer.source.loading.strategy.LoadStrategy;
import com.bitmovin.player.services.source.SourceLoader;

import d.v.b.p;
import d.v.c.k_2;
import d.v.c.m;
import d.v.c.x;

final public class LoadStrategyDefinition extends m<LoadStrategy> implements p<k.c.b.k.a, k.c.b.h.a, LoadStrategy> {
    public static final LoadStrategyDefinition INSTANCE = new LoadStrategyDefinition();

    public LoadStrategyDefinition() {
        super(2);
    }

    @Override
    public final LoadStrategy invoke(k.c.b.k.a scope, k.c.b.h.a parameters) {
        k_2.d(scope, "$receiver");
        k_2.d(parameters, "it");
        return new DefaultLoadStrategy((SourceLoader) scope.a(x.a(SourceLoader.class), null, null));
    }
}
