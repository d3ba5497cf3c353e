/*
 * Listener interface tied to RemoteAudioQualityChangedEvent through EventListener's type
 * parameter; implementers receive it in onRemoteAudioQualityChanged.
 */
package com.bitmovin.player.services.cast.event.listener;

import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.services.cast.event.data.RemoteAudioQualityChangedEvent;

public interface OnRemoteAudioQualityChangedListener extends EventListener<RemoteAudioQualityChangedEvent> {
    void onRemoteAudioQualityChanged(RemoteAudioQualityChangedEvent event);
}
