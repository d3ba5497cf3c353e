/*
 * Holds a gyroscope on/off flag and, when invoked with a VR API, applies it. ProxyVrApi passes it
 * to applyToVrAll, so the remote player also gets the flag when it has a VR API.
 */
package com.bitmovin.player;

import com.bitmovin.player.api.VrApi;

public final class SetGyroscopeEnabledAction extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<VrApi, kotlin.Unit> {
    public final boolean enabled;

    public SetGyroscopeEnabledAction(boolean enabled) {
        super(1);
        this.enabled = enabled;
    }

    public final void applyTo(VrApi vrApi) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(vrApi, "it");
        vrApi.setGyroscopeEnabled(this.enabled);
    }

    @Override
    public kotlin.Unit invoke(VrApi vrApi) {
        applyTo(vrApi);
        return kotlin.Unit.INSTANCE;
    }
}
