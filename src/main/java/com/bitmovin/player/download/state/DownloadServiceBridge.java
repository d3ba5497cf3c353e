/*
 * Reads requirements, applies them with a context, and builds a d_2 from a context and a listener.
 */
package com.bitmovin.player.download.state;

import android.content.Context;

import i.d.a.b.x1.d_2;

public interface DownloadServiceBridge {
    void applyRequirements(i.d.a.b.x1.c requirements, Context context);

    d_2 createDownloadManager(Context context, d_2.c listener);

    i.d.a.b.x1.c getRequirements();
}
