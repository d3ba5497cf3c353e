/*
 * Koin definition that creates a SessionImpl from the scope's Context and EventEmitter, starts it,
 * and exposes it under the ConfigService type.
 */
package com.bitmovin.player.di;

import android.content.Context;

import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.license.SessionImpl;
import com.bitmovin.player.license.ConfigService;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class SessionDefinition extends Lambda<ConfigService> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, ConfigService> {
    public static final SessionDefinition instance = new SessionDefinition();

    public SessionDefinition() {
        super(2);
    }

    @Override
    public final ConfigService invoke(org.koin.core.scope.Scope receiver, org.koin.core.parameter.DefinitionParameters it) {
        Intrinsics.checkNotNullParameter(receiver, "$receiver");
        Intrinsics.checkNotNullParameter(it, "it");
        // Since the result is typed as ConfigService, any definition that asks for ConfigService,
        // such as MonitorDefinition, can be given this session.
        SessionImpl session = new SessionImpl((Context) receiver.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (EventEmitter) receiver.get(Reflection.getOrCreateKotlinClass(EventEmitter.class), null, null));
        // Starting the session before returning it means it is already running when it is
        // injected.
        session.start();
        return session;
    }
}
