package com.bitmovin.player.di;

import android.os.Handler;

import com.bitmovin.player.lifecycle.event.EventBus;
import com.bitmovin.player.lifecycle.monitor.DefaultMonitor;
import com.bitmovin.player.lifecycle.monitor.Monitor;
import com.bitmovin.player.lifecycle.monitor.MonitorSettings;
import com.bitmovin.player.lifecycle.reporter.Reporter;
import com.bitmovin.player.lifecycle.session.Session;

import d.v.b.p;
import d.v.c.k_2;
import d.v.c.m;
import d.v.c.x;

public final class MonitorDefinition extends m<Monitor> implements p<k.c.b.k.a, k.c.b.h.a, Monitor> {
    public static final MonitorDefinition instance = new MonitorDefinition();

    public MonitorDefinition() {
        super(2);
    }

    @Override
    public final Monitor invoke(k.c.b.k.a receiver, k.c.b.h.a it) {
        k_2.d(receiver, "$receiver");
        k_2.d(it, "it");
        DefaultMonitor monitor = new DefaultMonitor((EventBus) receiver.a(x.a(EventBus.class), null, null), (Session) receiver.a(x.a(Session.class), null, null), (Reporter) receiver.a(x.a(Reporter.class), null, null), (MonitorSettings) receiver.a(x.a(MonitorSettings.class), null, null), (Handler) receiver.a(x.a(Handler.class), null, null));
        monitor.start();
        return monitor;
    }
}
