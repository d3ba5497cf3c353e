package com.bitmovin.player.di;

import android.content.Context;

import com.bitmovin.player.core.config.ConfigService;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.analytics.ImpressionTracker;
import com.bitmovin.player.core.session.SessionManager;
import com.bitmovin.player.analytics.SessionManagerImpl;
import com.bitmovin.player.util.Clock;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.scope.Scope;

public final class PlayerSessionFactory extends Lambda<SessionManager> implements Function2<Scope, k.c.b.h.a, SessionManager> {
    public static final PlayerSessionFactory INSTANCE = new PlayerSessionFactory();

    public PlayerSessionFactory() {
        super(2);
    }

    @Override
    public final SessionManager invoke(Scope scope, k.c.b.h.a parameters) {
        Intrinsics.d(scope, "$receiver");
        Intrinsics.d(parameters, "it");
        SessionManagerImpl sessionManagerImpl = new SessionManagerImpl((EventEmitter) scope.a(Reflection.a(EventEmitter.class), null, null), (ConfigService) scope.a(Reflection.a(ConfigService.class), null, null), ((Context) scope.a(Reflection.a(Context.class), null, null)).getSharedPreferences("026433e40b436a8d1b14695e0579aa1b", 0), (ImpressionTracker) scope.a(Reflection.a(ImpressionTracker.class), null, null), (Clock) scope.a(Reflection.a(Clock.class), null, null));
        sessionManagerImpl.start();
        return sessionManagerImpl;
    }
}
