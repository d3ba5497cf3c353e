/*
 * Data-free event type that adds nothing to BitmovinPlayerEvent.
 */
package com.bitmovin.player.ui.event.data;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;

public class FullscreenEnabledEvent extends BitmovinPlayerEvent {

}
