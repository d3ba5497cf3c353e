/*
 * Holds a VR renderer, which may be null, and sets it on the VR API it is invoked with. ProxyVrApi
 * applies it to the remote player when that player has a VR API, then always to the local player.
 */
package com.bitmovin.player;

import com.bitmovin.player.api.VrApi;
import com.bitmovin.player.vr.VrRenderer;

public final class SetVrRendererAction extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<VrApi, kotlin.Unit> {
    public final VrRenderer renderer;

    public SetVrRendererAction(VrRenderer renderer) {
        super(1);
        this.renderer = renderer;
    }

    public final void applyTo(VrApi vrApi) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(vrApi, "it");
        vrApi.setVrRenderer(this.renderer);
    }

    @Override
    public kotlin.Unit invoke(VrApi vrApi) {
        applyTo(vrApi);
        return kotlin.Unit.INSTANCE;
    }
}
