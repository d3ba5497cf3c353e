package com.bitmovin.player;

import com.bitmovin.player.api.VrApi;
import com.bitmovin.player.vr.orientation.OrientationProvider;

/**
 * A function object that sets the touch orientation provider, applied to both remote and local VR
 * APIs.
 */
public final class SetTouchOrientationProviderAction extends d.v.c.m implements d.v.b.l_2<VrApi, d.q> {
    public final OrientationProvider provider;

    public SetTouchOrientationProviderAction(OrientationProvider provider) {
        super(1);
        this.provider = provider;
    }

    public final void applyTo(VrApi vrApi) {
        d.v.c.k_2.d(vrApi, "it");
        vrApi.setTouchOrientationProvider(this.provider);
    }

    @Override
    public d.q invoke(VrApi vrApi) {
        applyTo(vrApi);
        return d.q.a;
    }
}
