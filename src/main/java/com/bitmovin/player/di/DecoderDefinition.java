package com.bitmovin.player.di;

import com.bitmovin.player.exoplayer.PlayerAdapter;
import com.bitmovin.player.exoplayer.source.SourceProvider;
import com.bitmovin.player.lifecycle.event.EventBus;
import com.bitmovin.player.lifecycle.quality.decoder.DefaultQualityDecoder;
import com.bitmovin.player.lifecycle.quality.decoder.QualityDecoder;
import com.bitmovin.player.lifecycle.session.Session;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import i.d.a.b.a2.j_2;

public final class DecoderDefinition extends Lambda<QualityDecoder> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, QualityDecoder> {
    public static final DecoderDefinition instance = new DecoderDefinition();

    public DecoderDefinition() {
        super(2);
    }

    @Override
    public final QualityDecoder invoke(org.koin.core.scope.Scope receiver, org.koin.core.parameter.DefinitionParameters it) {
        Intrinsics.checkNotNullParameter(receiver, "$receiver");
        Intrinsics.checkNotNullParameter(it, "it");
        DefaultQualityDecoder decoder = new DefaultQualityDecoder((EventBus) receiver.get(Reflection.getOrCreateKotlinClass(EventBus.class), null, null), (Session) receiver.get(Reflection.getOrCreateKotlinClass(Session.class), null, null), (PlayerAdapter) receiver.get(Reflection.getOrCreateKotlinClass(PlayerAdapter.class), null, null), (SourceProvider) receiver.get(Reflection.getOrCreateKotlinClass(SourceProvider.class), null, null), (j_2.b) receiver.get(Reflection.getOrCreateKotlinClass(j_2.b.class), null, null));
        decoder.start();
        return decoder;
    }
}
