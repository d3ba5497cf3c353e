package com.bitmovin.player;

import com.bitmovin.player.api.VrApi;
import com.bitmovin.player.vr.VrRenderer;

/**
 * A function object that sets the VR renderer; the renderer may be null and is passed through.
 */
public final class SetVrRendererAction extends d.v.c.m implements d.v.b.l_2<VrApi, d.q> {
    public final VrRenderer renderer;

    public SetVrRendererAction(VrRenderer renderer) {
        super(1);
        this.renderer = renderer;
    }

    public final void applyTo(VrApi vrApi) {
        d.v.c.k_2.d(vrApi, "it");
        vrApi.setVrRenderer(this.renderer);
    }

    @Override
    public d.q invoke(VrApi vrApi) {
        applyTo(vrApi);
        return d.q.a;
    }
}
