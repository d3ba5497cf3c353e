package com.bitmovin.player;

import com.bitmovin.player.api.VrApi;
import com.bitmovin.player.config.vr.ViewingDirection;

/**
 * A function object that sets an absolute viewing direction; the remote player receives it only
 * while casting.
 */
public final class SetViewingDirectionAction extends d.v.c.m implements d.v.b.l_2<VrApi, d.q> {
    public final ViewingDirection direction;

    public SetViewingDirectionAction(ViewingDirection direction) {
        super(1);
        this.direction = direction;
    }

    public final void applyTo(VrApi vrApi) {
        d.v.c.k_2.d(vrApi, "it");
        vrApi.setViewingDirection(this.direction);
    }

    @Override
    public d.q invoke(VrApi vrApi) {
        applyTo(vrApi);
        return d.q.a;
    }
}
