/*
 * Reads requirements, applies them with a context, and builds a RequirementsWatcher from a context and a listener.
 */
package com.bitmovin.player.download.state;

import android.content.Context;

import com.google.android.exoplayer2.scheduler.Requirements;
import com.google.android.exoplayer2.scheduler.RequirementsWatcher;

public interface DownloadServiceBridge {
    void applyRequirements(Requirements requirements, Context context);

    RequirementsWatcher createDownloadManager(Context context, RequirementsWatcher.Listener listener);

    Requirements getRequirements();
}
