/*
 * Listener interface tied to PlayerStateEvent through EventListener's type parameter; implementers
 * receive it in onPlayerState.
 */
package com.bitmovin.player.services.cast.event.listener;

import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.services.cast.event.data.PlayerStateEvent;

public interface OnPlayerStateListener extends EventListener<PlayerStateEvent> {
    void onPlayerState(PlayerStateEvent event);
}
