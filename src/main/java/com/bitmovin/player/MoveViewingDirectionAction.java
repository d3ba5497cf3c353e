package com.bitmovin.player;

import com.bitmovin.player.api.VrApi;
import com.bitmovin.player.config.vr.Vector3;

/**
 * A function object that moves the viewing direction; it is sent to the remote player only while
 * casting.
 */
public final class MoveViewingDirectionAction extends d.v.c.m implements d.v.b.l_2<VrApi, d.q> {
    public final Vector3 direction;

    public MoveViewingDirectionAction(Vector3 direction) {
        super(1);
        this.direction = direction;
    }

    public final void applyTo(VrApi vrApi) {
        d.v.c.k_2.d(vrApi, "it");
        vrApi.moveViewingDirection(this.direction);
    }

    @Override
    public d.q invoke(VrApi vrApi) {
        applyTo(vrApi);
        return d.q.a;
    }
}
