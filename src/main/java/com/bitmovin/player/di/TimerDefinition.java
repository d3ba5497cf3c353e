package com.bitmovin.player.di;

import d.v.b.p;
import d.v.c.k_2;
import d.v.c.m;

import java.util.Timer;

final public class TimerDefinition extends m<Timer> implements p<k.c.b.k.a, k.c.b.h.a, Timer> {
    public static final TimerDefinition INSTANCE = new TimerDefinition();

    public TimerDefinition() {
        super(2);
    }

    @Override
    public final Timer invoke(k.c.b.k.a scope, k.c.b.h.a parameters) {
        k_2.d(scope, "$receiver");
        k_2.d(parameters, "it");
        return new Timer();
    }
}
