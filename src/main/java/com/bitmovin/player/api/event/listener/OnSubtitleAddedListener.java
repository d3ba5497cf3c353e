package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.SubtitleAddedEvent;

/**
 * Interface definition for a callback to be invoked on each {@link SubtitleAddedEvent}.
 */
public interface OnSubtitleAddedListener extends EventListener<SubtitleAddedEvent> {
    void onSubtitleAdded(SubtitleAddedEvent subtitleAddedEvent);
}
