/*
 * Turns cast framework session callbacks into player events: a starting session emits
 * CastWaitingForDeviceEvent with the device's friendly name, a started session is passed to
 * CastSessionKt.onConnected, and an ended session emits CastStoppedEvent. These are the events
 * CastPlaybackCoordinator reacts to. The other callbacks, including suspend and resume, emit
 * nothing.
 */
package com.bitmovin.player;

import com.bitmovin.player.api.event.data.CastStoppedEvent;
import com.bitmovin.player.api.event.data.CastWaitingForDeviceEvent;
import com.bitmovin.player.cast.session.CastMessagingService;
import com.bitmovin.player.events.EventEmitter;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;

public final class CastSessionListener implements SessionManagerListener<CastSession> {
  private final EventEmitter eventEmitter;
  private final CastMessagingService castMessagingService;

  public CastSessionListener(EventEmitter eventEmitter, CastMessagingService castMessagingService) {
    this.eventEmitter = eventEmitter;
    this.castMessagingService = castMessagingService;
  }

  @Override
  public void onSessionEnding(CastSession session) {
  }

  @Override
  public void onSessionEnded(CastSession session, int error) {
    // Emitted whatever the error code is, so a failed end still stops casting.
    this.eventEmitter.emit((new CastStoppedEvent()));
  }

  @Override
  public void onSessionResuming(CastSession session, String s) {
  }

  @Override
  public void onSessionResumed(CastSession session, boolean wasSuspended) {
  }

  @Override
  public void onSessionStarting(CastSession session) {
    EventEmitter eventEmitter = this.eventEmitter;
    CastDevice castDevice;
    // A null session or device gives a null friendly name instead of throwing.
    if (session != null) {
      castDevice = session.getCastDevice();
    } else {
      castDevice = null;
    }

    String friendlyName;
    if (castDevice != null) {
      friendlyName = castDevice.getFriendlyName();
    } else {
      friendlyName = null;
    }

    eventEmitter.emit((new CastWaitingForDeviceEvent(friendlyName, 0.0)));
  }

  @Override
  public void onSessionResumeFailed(CastSession castSession, int errorCode) {
  }

  @Override
  public void onSessionStarted(CastSession session, String s) {
    // A started callback with a null session emits nothing.
    if (session != null) {
      EventEmitter eventEmitter = this.eventEmitter;
      CastMessagingService castMessagingService = this.castMessagingService;

      CastSessionKt.onConnected(session, eventEmitter, castMessagingService);
    }

  }

  @Override
  public void onSessionStartFailed(CastSession session, int error) {
  }

  @Override
  public void onSessionSuspended(CastSession session, int reason) {
  }
}
