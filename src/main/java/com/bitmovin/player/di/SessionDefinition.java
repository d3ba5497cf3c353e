package com.bitmovin.player.di;

import android.content.Context;

import com.bitmovin.player.lifecycle.event.EventBus;
import com.bitmovin.player.lifecycle.session.DefaultSession;
import com.bitmovin.player.lifecycle.session.Session;

import d.v.b.p;
import d.v.c.k_2;
import d.v.c.m;
import d.v.c.x;

public final class SessionDefinition extends m<Session> implements p<k.c.b.k.a, k.c.b.h.a, Session> {
    public static final SessionDefinition instance = new SessionDefinition();

    public SessionDefinition() {
        super(2);
    }

    @Override
    public final Session invoke(k.c.b.k.a receiver, k.c.b.h.a it) {
        k_2.d(receiver, "$receiver");
        k_2.d(it, "it");
        DefaultSession session = new DefaultSession((Context) receiver.a(x.a(Context.class), null, null), (EventBus) receiver.a(x.a(EventBus.class), null, null));
        session.start();
        return session;
    }
}
