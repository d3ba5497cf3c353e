package com.bitmovin.player.di;

import android.content.Context;

import com.bitmovin.player.lifecycle.event.EventBus;
import com.bitmovin.player.lifecycle.reporter.DefaultReporter;
import com.bitmovin.player.lifecycle.reporter.Reporter;

import d.v.b.p;
import d.v.c.k_2;
import d.v.c.m;
import d.v.c.x;

public final class ReporterDefinition extends m<Reporter> implements p<k.c.b.k.a, k.c.b.h.a, Reporter> {
    public static final ReporterDefinition instance = new ReporterDefinition();

    public ReporterDefinition() {
        super(2);
    }

    @Override
    public final Reporter invoke(k.c.b.k.a receiver, k.c.b.h.a it) {
        k_2.d(receiver, "$receiver");
        k_2.d(it, "it");
        DefaultReporter reporter = new DefaultReporter((Context) receiver.a(x.a(Context.class), null, null), (EventBus) receiver.a(x.a(EventBus.class), null, null));
        reporter.start();
        return reporter;
    }
}
