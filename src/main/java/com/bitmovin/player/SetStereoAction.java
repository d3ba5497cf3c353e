package com.bitmovin.player;

import com.bitmovin.player.api.VrApi;

/**
 * A function object that sets stereo mode; the proxy sends it to the remote player only while
 * casting.
 */
public final class SetStereoAction extends d.v.c.m implements d.v.b.l_2<VrApi, d.q> {
    public final boolean stereo;

    public SetStereoAction(boolean stereo) {
        super(1);
        this.stereo = stereo;
    }

    public final void applyTo(VrApi vrApi) {
        d.v.c.k_2.d(vrApi, "it");
        vrApi.setStereo(this.stereo);
    }

    @Override
    public d.q invoke(VrApi vrApi) {
        applyTo(vrApi);
        return d.q.a;
    }
}
