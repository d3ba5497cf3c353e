/*
 * Koin definition that builds the analytics session manager and starts it before handing it out.
 * invoke resolves the event emitter, config, impression tracker and clock from the scope, and
 * opens a SharedPreferences file with a fixed name for the manager. The started SessionManagerImpl
 * is returned typed as SessionManager2.
 */
package com.bitmovin.player.di;

import android.content.Context;

import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.analytics.ImpressionTracker;
import com.bitmovin.player.analytics.SessionManager2;
import com.bitmovin.player.analytics.SessionManagerImpl;
import com.bitmovin.player.util.Clock;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.scope.Scope;

public final class PlayerSessionFactory extends Lambda<SessionManager2> implements Function2<Scope, org.koin.core.parameter.DefinitionParameters, SessionManager2> {
    public static final PlayerSessionFactory INSTANCE = new PlayerSessionFactory();

    public PlayerSessionFactory() {
        super(2);
    }

    @Override
    public final SessionManager2 invoke(Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Mode 0 is Context.MODE_PRIVATE. Because the name is fixed, every manager built in the
        // same process gets the same preferences instance from Android.
        SessionManagerImpl sessionManagerImpl = new SessionManagerImpl((EventEmitter) scope.get(Reflection.getOrCreateKotlinClass(EventEmitter.class), null, null), (ConfigService) scope.get(Reflection.getOrCreateKotlinClass(ConfigService.class), null, null), ((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null)).getSharedPreferences("026433e40b436a8d1b14695e0579aa1b", 0), (ImpressionTracker) scope.get(Reflection.getOrCreateKotlinClass(ImpressionTracker.class), null, null), (Clock) scope.get(Reflection.getOrCreateKotlinClass(Clock.class), null, null));
        // start runs inside the definition, so callers receive a manager that has already been
        // started and must not rely on starting it themselves.
        sessionManagerImpl.start();
        return sessionManagerImpl;
    }
}
