/*
 * Holds an orientation provider, which may be null, and sets it as the gyroscopic provider on the
 * VR API it is invoked with. ProxyVrApi applies it to the remote player when that player has a VR
 * API, then to the local player.
 */
package com.bitmovin.player;

import com.bitmovin.player.api.VrApi;
import com.bitmovin.player.vr.orientation.OrientationProvider;

public final class SetGyroscopicOrientationProviderAction extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<VrApi, kotlin.Unit> {
    public final OrientationProvider provider;

    public SetGyroscopicOrientationProviderAction(OrientationProvider provider) {
        super(1);
        this.provider = provider;
    }

    public final void applyTo(VrApi vrApi) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(vrApi, "it");
        vrApi.setGyroscopicOrientationProvider(this.provider);
    }

    @Override
    public kotlin.Unit invoke(VrApi vrApi) {
        applyTo(vrApi);
        return kotlin.Unit.INSTANCE;
    }
}
