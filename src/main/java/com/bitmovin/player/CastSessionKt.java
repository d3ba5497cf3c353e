/*
 * Reacts to a connected cast session by telling the messaging service first and then emitting a
 * CastStartedEvent that carries the device's friendly name.
 */
package com.bitmovin.player;

import com.bitmovin.player.api.event.data.CastStartedEvent;
import com.bitmovin.player.cast.session.CastMessagingService;
import com.bitmovin.player.events.EventEmitter;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastSession;

import kotlin.jvm.internal.Intrinsics;

public final class CastSessionKt {
    public static final void onConnected(CastSession castSession, EventEmitter eventEmitter, CastMessagingService castMessagingService) {
        Intrinsics.checkNotNullParameter(castSession, "$this$onConnected");
        Intrinsics.checkNotNullParameter(eventEmitter, "eventEmitter");
        Intrinsics.checkNotNullParameter(castMessagingService, "castMessagingService");
        // A session that is not connected returns early, so neither the messaging service nor the
        // emitter is touched.
        if (!castSession.isConnected()) {
            return;
        }
        castMessagingService.onCastConnected();
        CastDevice castDevice = castSession.getCastDevice();
        // The event gets a null name when the session has no cast device.
        eventEmitter.emit(new CastStartedEvent(castDevice != null ? castDevice.getFriendlyName() : null));
    }
}
