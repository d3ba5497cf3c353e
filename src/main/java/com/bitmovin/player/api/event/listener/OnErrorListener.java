package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.ErrorEvent;

/**
 * Interface definition for a callback to be invoked on each {@link ErrorEvent}.
 */
public interface OnErrorListener extends EventListener<ErrorEvent> {
    void onError(ErrorEvent errorEvent);
}
