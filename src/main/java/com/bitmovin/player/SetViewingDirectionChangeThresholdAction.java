/*
 * Holds a threshold value and sets it as the viewing direction change threshold on the VR API it
 * is invoked with. ProxyVrApi applies it to the remote player when that player has a VR API, then
 * to the local player.
 */
package com.bitmovin.player;

import com.bitmovin.player.api.VrApi;

public final class SetViewingDirectionChangeThresholdAction extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<VrApi, kotlin.Unit> {
    public final double threshold;

    public SetViewingDirectionChangeThresholdAction(double threshold) {
        super(1);
        this.threshold = threshold;
    }

    public final void applyTo(VrApi vrApi) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(vrApi, "it");
        vrApi.setViewingDirectionChangeThreshold(this.threshold);
    }

    @Override
    public kotlin.Unit invoke(VrApi vrApi) {
        applyTo(vrApi);
        return kotlin.Unit.INSTANCE;
    }
}
