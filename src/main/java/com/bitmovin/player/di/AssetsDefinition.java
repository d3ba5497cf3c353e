/*
 * Supplies an Android AssetManager to the Koin container by resolving the Context already
 * registered in the calling scope and returning that Context's assets.
 */
package com.bitmovin.player.di;

import android.content.Context;
import android.content.res.AssetManager;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class AssetsDefinition extends Lambda<AssetManager> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, AssetManager> {
    /**
     * One shared instance is enough because the function keeps no state between calls.
     */
    public static final AssetsDefinition instance = new AssetsDefinition();

    public AssetsDefinition() {
        super(2);
    }

    @Override
    public final AssetManager invoke(org.koin.core.scope.Scope receiver, org.koin.core.parameter.DefinitionParameters it) {
        Intrinsics.checkNotNullParameter(receiver, "$receiver");
        Intrinsics.checkNotNullParameter(it, "it");
        // The Context is looked up with no qualifier and no parameters, so the scope must hold an
        // unqualified Context definition or this lookup fails.
        AssetManager assets = ((Context) receiver.get(Reflection.getOrCreateKotlinClass(Context.class), null, null)).getAssets();
        Intrinsics.checkNotNullExpressionValue(assets, "get<Context>().assets");
        return assets;
    }
}
