package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.SubtitleChangedEvent;

/**
 * Interface definition for a callback to be invoked on each {@link SubtitleChangedEvent}.
 */
public interface OnSubtitleChangedListener extends EventListener<SubtitleChangedEvent> {
    void onSubtitleChanged(SubtitleChangedEvent subtitleChangedEvent);
}
