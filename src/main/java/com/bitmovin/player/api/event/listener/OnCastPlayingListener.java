package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.CastPlayingEvent;

/**
 * Interface definition for a callback to be invoked on each {@link CastPlayingEvent}.
 */
public interface OnCastPlayingListener extends EventListener<CastPlayingEvent> {
    void onCastPlaying(CastPlayingEvent castPlayingEvent);
}
