package com.bitmovin.player.di;

import com.bitmovin.player.exoplayer.PlaybackClock;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.scope.Scope;

public final class PlaybackClockFactory extends Lambda<PlaybackClock> implements Function2<Scope, k.c.b.h.a, PlaybackClock> {
    public static final PlaybackClockFactory INSTANCE = new PlaybackClockFactory();

    public PlaybackClockFactory() {
        super(2);
    }

    @Override
    public final PlaybackClock invoke(Scope scope, k.c.b.h.a parameters) {
        Intrinsics.d(scope, "$receiver");
        Intrinsics.d(parameters, "it");
        return new PlaybackClock();
    }
}
