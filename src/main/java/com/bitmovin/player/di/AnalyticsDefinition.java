package com.bitmovin.player.di;

import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.exoplayer.BitmovinLoadControl;
import com.bitmovin.player.buffer.Analytics;
import com.bitmovin.player.buffer.AnalyticsImpl;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.cast.sync.SyncControl;
import com.bitmovin.player.cast.sync.EventRegistry;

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
        AnalyticsImpl analytics = new AnalyticsImpl((EventEmitter) receiver.get(Reflection.getOrCreateKotlinClass(EventEmitter.class), null, null), (ConfigService) receiver.get(Reflection.getOrCreateKotlinClass(ConfigService.class), null, null), (SyncControl) receiver.get(Reflection.getOrCreateKotlinClass(SyncControl.class), null, null), (ExoPlayerWrapper) receiver.get(Reflection.getOrCreateKotlinClass(ExoPlayerWrapper.class), null, null), (BitmovinLoadControl) receiver.get(Reflection.getOrCreateKotlinClass(BitmovinLoadControl.class), null, null));
        analytics.start();
        ((EventRegistry) receiver.get(Reflection.getOrCreateKotlinClass(EventRegistry.class), null, null)).setPlaybackEngine(analytics);
        return analytics;
    }
}
