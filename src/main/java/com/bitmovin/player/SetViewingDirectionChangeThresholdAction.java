package com.bitmovin.player;

import com.bitmovin.player.api.VrApi;

/**
 * A function object that sets the viewing-direction change threshold, passing the value through
 * unchecked.
 */
public final class SetViewingDirectionChangeThresholdAction extends d.v.c.m implements d.v.b.l_2<VrApi, d.q> {
    public final double threshold;

    public SetViewingDirectionChangeThresholdAction(double threshold) {
        super(1);
        this.threshold = threshold;
    }

    public final void applyTo(VrApi vrApi) {
        d.v.c.k_2.d(vrApi, "it");
        vrApi.setViewingDirectionChangeThreshold(this.threshold);
    }

    @Override
    public d.q invoke(VrApi vrApi) {
        applyTo(vrApi);
        return d.q.a;
    }
}
