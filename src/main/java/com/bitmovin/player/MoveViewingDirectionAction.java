/*
 * Holds a direction vector and, when invoked with a VR API, moves that API's viewing direction by
 * it. ProxyVrApi passes such objects to its helpers so that one call can reach both the remote and
 * the local player.
 */
package com.bitmovin.player;

import com.bitmovin.player.api.VrApi;
import com.bitmovin.player.config.vr.Vector3;

public final class MoveViewingDirectionAction extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<VrApi, kotlin.Unit> {
    public final Vector3 direction;

    public MoveViewingDirectionAction(Vector3 direction) {
        super(1);
        this.direction = direction;
    }

    public final void applyTo(VrApi vrApi) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(vrApi, "it");
        vrApi.moveViewingDirection(this.direction);
    }

    @Override
    public kotlin.Unit invoke(VrApi vrApi) {
        applyTo(vrApi);
        return kotlin.Unit.INSTANCE;
    }
}
