/*
 * Cast receiver channel: incoming messages arrive as bus events, and sendMessage sends a type with
 * arguments.
 */
package com.bitmovin.player.cast.session;

import com.bitmovin.player.events.EventBus;
import com.bitmovin.player.lifecycle.Lifecycle;

public interface CastMessagingService extends EventBus, Lifecycle
{
    void onCastConnected();

    void sendMessage(String type, Object... args);
}
