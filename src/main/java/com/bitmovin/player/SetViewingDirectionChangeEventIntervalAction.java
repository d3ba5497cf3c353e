/*
 * Holds an interval value and sets it as the viewing direction change event interval on the VR API
 * it is invoked with. ProxyVrApi applies it to the remote player when that player has a VR API,
 * then to the local player.
 */
package com.bitmovin.player;

import com.bitmovin.player.api.VrApi;

public final class SetViewingDirectionChangeEventIntervalAction extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<VrApi, kotlin.Unit> {
    public final double interval;

    public SetViewingDirectionChangeEventIntervalAction(double interval) {
        super(1);
        this.interval = interval;
    }

    public final void applyTo(VrApi vrApi) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(vrApi, "it");
        vrApi.setViewingDirectionChangeEventInterval(this.interval);
    }

    @Override
    public kotlin.Unit invoke(VrApi vrApi) {
        applyTo(vrApi);
        return kotlin.Unit.INSTANCE;
    }
}
