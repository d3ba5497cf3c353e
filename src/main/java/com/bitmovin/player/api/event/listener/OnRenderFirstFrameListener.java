package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.RenderFirstFrameEvent;

/**
 * Interface definition for a callback to be invoked on each {@link RenderFirstFrameEvent}.
 */
public interface OnRenderFirstFrameListener extends EventListener<RenderFirstFrameEvent> {
    void onRenderFirstFrame(RenderFirstFrameEvent renderFirstFrameEvent);
}
