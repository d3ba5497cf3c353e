package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.CastPlaybackFinishedEvent;

/**
 * Interface definition for a callback to be invoked on each {@link CastPlaybackFinishedEvent}.
 */
public interface OnCastPlaybackFinishedListener extends EventListener<CastPlaybackFinishedEvent> {
    void onCastPlaybackFinished(CastPlaybackFinishedEvent castPlaybackFinishedEvent);
}
