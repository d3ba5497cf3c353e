package com.bitmovin.player.di;

import com.bitmovin.player.exoplayer.PlayerAdapter;
import com.bitmovin.player.exoplayer.PlayerEvents;
import com.bitmovin.player.lifecycle.analytics.Analytics;
import com.bitmovin.player.lifecycle.analytics.DefaultAnalytics;
import com.bitmovin.player.lifecycle.event.EventBus;
import com.bitmovin.player.lifecycle.session.Session;
import com.bitmovin.player.lifecycle.sync.SyncHandler;
import com.bitmovin.player.lifecycle.sync.SyncManager;

import d.v.b.p;
import d.v.c.k_2;
import d.v.c.m;
import d.v.c.x;

public final class AnalyticsDefinition extends m<Analytics> implements p<k.c.b.k.a, k.c.b.h.a, Analytics> {
    public static final AnalyticsDefinition instance = new AnalyticsDefinition();

    public AnalyticsDefinition() {
        super(2);
    }

    @Override
    public final Analytics invoke(k.c.b.k.a receiver, k.c.b.h.a it) {
        k_2.d(receiver, "$receiver");
        k_2.d(it, "it");
        DefaultAnalytics analytics = new DefaultAnalytics((EventBus) receiver.a(x.a(EventBus.class), null, null), (Session) receiver.a(x.a(Session.class), null, null), (SyncHandler) receiver.a(x.a(SyncHandler.class), null, null), (PlayerAdapter) receiver.a(x.a(PlayerAdapter.class), null, null), (PlayerEvents) receiver.a(x.a(PlayerEvents.class), null, null));
        analytics.start();
        ((SyncManager) receiver.a(x.a(SyncManager.class), null, null)).register(analytics);
        return analytics;
    }
}
