package com.bitmovin.player.di;

import android.content.res.AssetManager;

import com.bitmovin.player.thumbnail.DefaultThumbnailLoader;
import com.bitmovin.player.thumbnail.ThumbnailLoader;
import com.bitmovin.player.util.FileLoader;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.scope.Scope;

public final class AssetDataSourceFactory extends Lambda<ThumbnailLoader> implements Function2<Scope, k.c.b.h.a, ThumbnailLoader> {
    public static final AssetDataSourceFactory INSTANCE = new AssetDataSourceFactory();

    public AssetDataSourceFactory() {
        super(2);
    }

    @Override
    public final ThumbnailLoader invoke(Scope scope, k.c.b.h.a parameters) {
        Intrinsics.d(scope, "$receiver");
        Intrinsics.d(parameters, "it");
        return new DefaultThumbnailLoader((AssetManager) scope.a(Reflection.a(AssetManager.class), null, null), (FileLoader) scope.a(Reflection.a(FileLoader.class), null, null));
    }
}
