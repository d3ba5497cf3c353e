package com.bitmovin.player;

import com.bitmovin.player.api.VrApi;
import com.bitmovin.player.vr.orientation.OrientationProvider;

/**
 * A one-argument function object that sets the gyroscopic orientation provider on whatever VR API
 * it is given.
 */
public final class SetGyroscopicOrientationProviderAction extends d.v.c.m implements d.v.b.l_2<VrApi, d.q> {
    public final OrientationProvider provider;

    public SetGyroscopicOrientationProviderAction(OrientationProvider provider) {
        super(1);
        this.provider = provider;
    }

    public final void applyTo(VrApi vrApi) {
        d.v.c.k_2.d(vrApi, "it");
        // The provider may be null and is passed through as is.
        vrApi.setGyroscopicOrientationProvider(this.provider);
    }

    @Override
    public d.q invoke(VrApi vrApi) {
        applyTo(vrApi);
        return d.q.a;
    }
}
