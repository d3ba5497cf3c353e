package com.bitmovin.player.di;

import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.core.quality.download.DownloadManager;
import com.bitmovin.player.core.quality.download.DownloadWorker;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.util.Clock;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.scope.Scope;

public final class DownloadManagerFactory extends Lambda<DownloadManager> implements Function2<Scope, k.c.b.h.a, DownloadManager> {
    public static final DownloadManagerFactory INSTANCE = new DownloadManagerFactory();

    public DownloadManagerFactory() {
        super(2);
    }

    @Override
    public final DownloadManager invoke(Scope scope, k.c.b.h.a parameters) {
        Intrinsics.d(scope, "$receiver");
        Intrinsics.d(parameters, "it");
        DownloadWorker downloadWorker = new DownloadWorker((ExoPlayerWrapper) scope.a(Reflection.a(ExoPlayerWrapper.class), null, null), (EventEmitter) scope.a(Reflection.a(EventEmitter.class), null, null), (Clock) scope.a(Reflection.a(Clock.class), null, null));
        downloadWorker.start();
        return downloadWorker;
    }
}
