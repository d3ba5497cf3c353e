package com.bitmovin.player.di;

import com.bitmovin.player.util.Clock;
import com.bitmovin.player.util.SystemClock;

import d.v.b.p;
import d.v.c.k_2;
import d.v.c.m;

final public class ClockDefinition extends m<Clock> implements p<k.c.b.k.a, k.c.b.h.a, Clock> {
    public static final ClockDefinition INSTANCE = new ClockDefinition();

    public ClockDefinition() {
        super(2);
    }

    @Override
    public final Clock invoke(k.c.b.k.a scope, k.c.b.h.a parameters) {
        k_2.d(scope, "$receiver");
        k_2.d(parameters, "it");
        return new SystemClock();
    }
}
