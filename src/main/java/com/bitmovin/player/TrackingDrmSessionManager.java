/*
 * Wraps a DefaultDrmSessionManager, forwarding every call to it, and keeps each session it hands
 * out so that all of them can be released together. acquireSession takes one extra reference on
 * each session and records it; releaseAllSessions gives that reference back for every recorded
 * session, empties the list, and then releases the wrapped manager.
 */
package com.bitmovin.player;

import android.os.Looper;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.ExoMediaCrypto;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TrackingDrmSessionManager implements DrmSessionManager {
  private final DefaultDrmSessionManager manager;
  private final List<DrmSession> sessions;

  public final void releaseAllSessions() {
    List<DrmSession> sessions = this.sessions;

    Iterator<DrmSession> iterator = sessions.iterator();

    while (iterator.hasNext()) {
      DrmSession session = iterator.next();
      // Gives back the extra reference taken in acquireSession; the caller's own reference is not
      // touched.
      session.release(null);
    }

    sessions.clear();
    // Runs after the sessions are released, so the wrapped manager is released last.
    release();
  }

  @Override
  public DrmSession acquireSession(final Looper looper, final DrmSessionEventListener.EventDispatcher dispatcher, final Format format) {
    DrmSession it = manager.acquireSession(looper, dispatcher, format);
    if (it != null) {
      // The extra reference keeps the session alive until releaseAllSessions, even after the
      // caller releases its own. If the same session is returned twice, it is added twice and
      // released twice, once for each acquire.
      it.acquire(dispatcher);
      sessions.add(it);
    } else {
      it = null;
    }
    return it;
  }

  @Override
  public Class<? extends ExoMediaCrypto> getExoMediaCryptoType(final Format format) {
    return this.manager.getExoMediaCryptoType(format);
  }

  @Override
  public void prepare() {
    manager.prepare();
  }

  @Override
  public void release() {
    manager.release();
  }

  public TrackingDrmSessionManager(DefaultDrmSessionManager manager) {
    this.manager = manager;
    this.sessions = new ArrayList();
  }
}
