package com.bitmovin.player.di;

import com.bitmovin.player.exoplayer.PlayerAdapter;
import com.bitmovin.player.exoplayer.PlayerEvents;
import com.bitmovin.player.lifecycle.analytics.Analytics;
import com.bitmovin.player.lifecycle.analytics.DefaultAnalytics;
import com.bitmovin.player.lifecycle.event.EventBus;
import com.bitmovin.player.lifecycle.session.Session;
import com.bitmovin.player.lifecycle.sync.SyncHandler;
import com.bitmovin.player.lifecycle.sync.SyncManager;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class AnalyticsDefinition extends Lambda<Analytics> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, Analytics> {
    public static final AnalyticsDefinition instance = new AnalyticsDefinition();

    public AnalyticsDefinition() {
        super(2);
    }

    @Override
    public final Analytics invoke(org.koin.core.scope.Scope receiver, org.koin.core.parameter.DefinitionParameters it) {
        Intrinsics.checkNotNullParameter(receiver, "$receiver");
        Intrinsics.checkNotNullParameter(it, "it");
        DefaultAnalytics analytics = new DefaultAnalytics((EventBus) receiver.get(Reflection.getOrCreateKotlinClass(EventBus.class), null, null), (Session) receiver.get(Reflection.getOrCreateKotlinClass(Session.class), null, null), (SyncHandler) receiver.get(Reflection.getOrCreateKotlinClass(SyncHandler.class), null, null), (PlayerAdapter) receiver.get(Reflection.getOrCreateKotlinClass(PlayerAdapter.class), null, null), (PlayerEvents) receiver.get(Reflection.getOrCreateKotlinClass(PlayerEvents.class), null, null));
        analytics.start();
        ((SyncManager) receiver.get(Reflection.getOrCreateKotlinClass(SyncManager.class), null, null)).register(analytics);
        return analytics;
    }
}
