/*
 * Callback contract for player events, errors and warnings; the event callback also receives the
 * sender's player state.
 */
package app.player;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.api.event.data.WarningEvent;

import tv.accedo.xdk.ext.device.android.bitmovin.XDKBitmovinPlayer;

public interface PlayerEventListener {
    void onPlayerEvent(BitmovinPlayerEvent bitmovinPlayerEvent, XDKBitmovinPlayer.PlayerState sender);

    void onError(ErrorEvent errorEvent);

    void onWarning(WarningEvent warningEvent);
}
