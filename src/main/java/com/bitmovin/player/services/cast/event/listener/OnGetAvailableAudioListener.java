/*
 * Listener interface tied to GetAvailableAudioEvent through EventListener's type parameter;
 * implementers receive it in onGetAvailableAudio.
 */
package com.bitmovin.player.services.cast.event.listener;

import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.services.cast.event.data.GetAvailableAudioEvent;

public interface OnGetAvailableAudioListener extends EventListener<GetAvailableAudioEvent> {
    void onGetAvailableAudio(GetAvailableAudioEvent event);
}
