package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.CueEnterEvent;

/**
 * Interface definition for a callback to be invoked on each {@link CueEnterEvent}.
 */
public interface OnCueEnterListener extends EventListener<CueEnterEvent> {
    void onCueEnter(CueEnterEvent cueEnterEvent);
}
