package com.bitmovin.player.offline.service;

import com.google.android.exoplayer2.scheduler.RequirementsWatcher;

/**
 * The running download service as the download managers see it: it hears requirement changes.
 */
public interface OfflineService extends RequirementsWatcher.Listener {
}
