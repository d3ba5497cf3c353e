package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.CastWaitingForDeviceEvent;

/**
 * Interface definition for a callback to be invoked on each {@link CastWaitingForDeviceEvent}.
 */
public interface OnCastWaitingForDeviceListener extends EventListener<CastWaitingForDeviceEvent> {
    void onCastWaitingForDevice(CastWaitingForDeviceEvent castWaitingForDeviceEvent);
}
