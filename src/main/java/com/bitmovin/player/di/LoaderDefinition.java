package com.bitmovin.player.di;

import com.bitmovin.player.exoplayer.PlayerAdapter;
import com.bitmovin.player.exoplayer.source.SourceProvider;
import com.bitmovin.player.lifecycle.event.EventBus;
import com.bitmovin.player.lifecycle.loader.DefaultLoader;
import com.bitmovin.player.lifecycle.loader.Loader;
import com.bitmovin.player.lifecycle.quality.decoder.QualityDecoder;
import com.bitmovin.player.lifecycle.session.Session;
import com.bitmovin.player.lifecycle.sync.SyncHandler;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class LoaderDefinition extends Lambda<Loader> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, Loader> {
    public static final LoaderDefinition instance = new LoaderDefinition();

    public LoaderDefinition() {
        super(2);
    }

    @Override
    public final Loader invoke(org.koin.core.scope.Scope receiver, org.koin.core.parameter.DefinitionParameters it) {
        Intrinsics.checkNotNullParameter(receiver, "$receiver");
        Intrinsics.checkNotNullParameter(it, "it");
        DefaultLoader loader = new DefaultLoader((EventBus) receiver.get(Reflection.getOrCreateKotlinClass(EventBus.class), null, null), (Session) receiver.get(Reflection.getOrCreateKotlinClass(Session.class), null, null), (SyncHandler) receiver.get(Reflection.getOrCreateKotlinClass(SyncHandler.class), null, null), (QualityDecoder) receiver.get(Reflection.getOrCreateKotlinClass(QualityDecoder.class), null, null), (PlayerAdapter) receiver.get(Reflection.getOrCreateKotlinClass(PlayerAdapter.class), null, null), (SourceProvider) receiver.get(Reflection.getOrCreateKotlinClass(SourceProvider.class), null, null));
        loader.start();
        return loader;
    }
}
