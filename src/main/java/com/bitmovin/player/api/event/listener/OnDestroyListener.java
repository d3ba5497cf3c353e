package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.DestroyEvent;

/**
 * Interface definition for a callback to be invoked on each {@link DestroyEvent}.
 */
public interface OnDestroyListener extends EventListener<DestroyEvent> {
    void onDestroy(DestroyEvent destroyEvent);
}
