package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.SubtitleRemovedEvent;

/**
 * Interface definition for a callback to be invoked on each {@link SubtitleRemovedEvent}.
 */
public interface OnSubtitleRemovedListener extends EventListener<SubtitleRemovedEvent> {
    void onSubtitleRemoved(SubtitleRemovedEvent subtitleRemovedEvent);
}
