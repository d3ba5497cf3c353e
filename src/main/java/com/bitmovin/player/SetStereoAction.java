/*
 * Holds a stereo flag and sets it on the VR API it is invoked with. ProxyVrApi applies it to the
 * remote player only while casting, and always to the local player.
 */
package com.bitmovin.player;

import com.bitmovin.player.api.VrApi;

public final class SetStereoAction extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<VrApi, kotlin.Unit> {
    public final boolean stereo;

    public SetStereoAction(boolean stereo) {
        super(1);
        this.stereo = stereo;
    }

    public final void applyTo(VrApi vrApi) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(vrApi, "it");
        vrApi.setStereo(this.stereo);
    }

    @Override
    public kotlin.Unit invoke(VrApi vrApi) {
        applyTo(vrApi);
        return kotlin.Unit.INSTANCE;
    }
}
