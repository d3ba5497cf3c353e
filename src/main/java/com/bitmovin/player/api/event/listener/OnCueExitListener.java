package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.CueExitEvent;

/**
 * Interface definition for a callback to be invoked on each {@link CueExitEvent}.
 */
public interface OnCueExitListener extends EventListener<CueExitEvent> {
    void onCueExit(CueExitEvent cueExitEvent);
}
