package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.SeekEvent;

/**
 * Interface definition for a callback to be invoked on each {@link SeekEvent}.
 */
public interface OnSeekListener extends EventListener<SeekEvent> {
    void onSeek(SeekEvent seekEvent);
}
