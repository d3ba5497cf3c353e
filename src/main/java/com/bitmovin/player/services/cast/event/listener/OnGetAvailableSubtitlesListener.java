/*
 * Listener interface tied to GetAvailableSubtitlesEvent through EventListener's type parameter;
 * implementers receive it in onGetAvailableSubtitles.
 */
package com.bitmovin.player.services.cast.event.listener;

import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.services.cast.event.data.GetAvailableSubtitlesEvent;

public interface OnGetAvailableSubtitlesListener extends EventListener<GetAvailableSubtitlesEvent> {
    void onGetAvailableSubtitles(GetAvailableSubtitlesEvent event);
}
