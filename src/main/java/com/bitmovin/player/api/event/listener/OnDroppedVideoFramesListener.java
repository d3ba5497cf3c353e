package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.DroppedVideoFramesEvent;

/**
 * Interface definition for a callback to be invoked on each {@link DroppedVideoFramesEvent}.
 */
public interface OnDroppedVideoFramesListener extends EventListener<DroppedVideoFramesEvent> {
    void onDroppedVideoFrames(DroppedVideoFramesEvent droppedVideoFramesEvent);
}
