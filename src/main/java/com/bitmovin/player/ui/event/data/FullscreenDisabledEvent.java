/*
 * Event with no fields of its own, extending BitmovinPlayerEvent unchanged.
 */
package com.bitmovin.player.ui.event.data;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;

public class FullscreenDisabledEvent extends BitmovinPlayerEvent {

}
