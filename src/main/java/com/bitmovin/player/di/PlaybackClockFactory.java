package com.bitmovin.player.di;

import com.bitmovin.player.exoplayer.PlaybackClock;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.scope.Scope;

public final class PlaybackClockFactory extends Lambda<PlaybackClock> implements Function2<Scope, org.koin.core.parameter.DefinitionParameters, PlaybackClock> {
    public static final PlaybackClockFactory INSTANCE = new PlaybackClockFactory();

    public PlaybackClockFactory() {
        super(2);
    }

    @Override
    public final PlaybackClock invoke(Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        return new PlaybackClock();
    }
}
