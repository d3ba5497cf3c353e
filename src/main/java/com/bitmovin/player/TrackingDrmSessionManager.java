package com.bitmovin.player;

import android.os.Looper;

import i.d.a.b.l0;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TrackingDrmSessionManager implements i.d.a.b.s1.w {
  private final i.d.a.b.s1.q manager;
  private final List<i.d.a.b.s1.s> sessions;

  public final void releaseAllSessions() {
    List<i.d.a.b.s1.s> sessions = this.sessions;

    Iterator<i.d.a.b.s1.s> iterator = sessions.iterator();

    while (iterator.hasNext()) {
      i.d.a.b.s1.s session = iterator.next();
      session.d(null);
    }

    sessions.clear();
    release();
  }

  @Override
  public i.d.a.b.s1.s acquireSession(final Looper looper, final i.d.a.b.s1.u.a dispatcher, final l0 format) {
    i.d.a.b.s1.s it = manager.acquireSession(looper, dispatcher, format);
    if (it != null) {
      it.b(dispatcher);
      sessions.add(it);
    } else {
      it = null;
    }
    return it;
  }

  @Override
  public Class<? extends i.d.a.b.s1.z> getExoMediaCryptoType(final l0 format) {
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

  public TrackingDrmSessionManager(i.d.a.b.s1.q manager) {
    this.manager = manager;
    this.sessions = new ArrayList();
  }
}
