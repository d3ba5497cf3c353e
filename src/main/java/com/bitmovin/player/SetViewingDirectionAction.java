/*
 * Holds a target viewing direction and sets it on the VR API it is invoked with. Unlike the flag
 * actions, ProxyVrApi applies it to the remote player only while casting, then always to the local
 * player.
 */
package com.bitmovin.player;

import com.bitmovin.player.api.VrApi;
import com.bitmovin.player.config.vr.ViewingDirection;

public final class SetViewingDirectionAction extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<VrApi, kotlin.Unit> {
    public final ViewingDirection direction;

    public SetViewingDirectionAction(ViewingDirection direction) {
        super(1);
        this.direction = direction;
    }

    public final void applyTo(VrApi vrApi) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(vrApi, "it");
        vrApi.setViewingDirection(this.direction);
    }

    @Override
    public kotlin.Unit invoke(VrApi vrApi) {
        applyTo(vrApi);
        return kotlin.Unit.INSTANCE;
    }
}
