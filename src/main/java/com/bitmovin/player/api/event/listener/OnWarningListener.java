package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.WarningEvent;

/**
 * Interface definition for a callback to be invoked when host application experienced a non fatal issue.
 *
 * @see OnErrorListener
 */
public interface OnWarningListener extends EventListener<WarningEvent> {
    /**
     * Called when the host application experienced a non fatal issue.
     *
     * @param warningEvent the warning code and a warning message
     */
    void onWarning(WarningEvent warningEvent);

}
