package com.bitmovin.player.network.datasource;

import android.net.Uri;

import i.d.a.b.c2.q;

public final class DataSpecUtil {
    public static q copyWithUri(q dataSpec, Uri uri) {
        return new q(
                uri,
                dataSpec.c,
                dataSpec.d,
                dataSpec.f,
                dataSpec.g,
                dataSpec.h,
                dataSpec.i_3,
                dataSpec.j);
    }
}
