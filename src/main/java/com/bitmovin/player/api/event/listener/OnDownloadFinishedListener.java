package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.DownloadFinishedEvent;

/**
 * Interface definition for a callback to be invoked on each {@link DownloadFinishedEvent}.
 */
public interface OnDownloadFinishedListener extends EventListener<DownloadFinishedEvent> {
    void onDownloadFinished(DownloadFinishedEvent downloadFinishedEvent);
}
