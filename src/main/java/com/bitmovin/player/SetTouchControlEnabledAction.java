package com.bitmovin.player;

import com.bitmovin.player.api.VrApi;

/**
 * A function object that sets the touch-control flag on every VR API it is applied to.
 */
public final class SetTouchControlEnabledAction extends d.v.c.m implements d.v.b.l_2<VrApi, d.q> {
    public final boolean enabled;

    public SetTouchControlEnabledAction(boolean enabled) {
        super(1);
        this.enabled = enabled;
    }

    public final void applyTo(VrApi vrApi) {
        d.v.c.k_2.d(vrApi, "it");
        vrApi.setTouchControlEnabled(this.enabled);
    }

    @Override
    public d.q invoke(VrApi vrApi) {
        applyTo(vrApi);
        return d.q.a;
    }
}
