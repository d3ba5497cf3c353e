package com.bitmovin.player;

import com.bitmovin.player.api.VrApi;

/**
 * A function object that sets the viewing-direction change event interval; no range check is done
 * here.
 */
public final class SetViewingDirectionChangeEventIntervalAction extends d.v.c.m implements d.v.b.l_2<VrApi, d.q> {
    public final double interval;

    public SetViewingDirectionChangeEventIntervalAction(double interval) {
        super(1);
        this.interval = interval;
    }

    public final void applyTo(VrApi vrApi) {
        d.v.c.k_2.d(vrApi, "it");
        vrApi.setViewingDirectionChangeEventInterval(this.interval);
    }

    @Override
    public d.q invoke(VrApi vrApi) {
        applyTo(vrApi);
        return d.q.a;
    }
}
