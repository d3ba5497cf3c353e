package com.bitmovin.player.di;

import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.services.config.ConfigService;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.cast.sync.EventRegistry;
import com.bitmovin.player.cast.sync.StateMachineImpl;
import com.bitmovin.player.cast.sync.SyncControl;
import com.bitmovin.player.util.Clock;

import d.v.b.p;
import d.v.c.k_2;
import d.v.c.m;
import d.v.c.x;

import java.util.Timer;

final public class StateMachineDefinition extends m<SyncControl> implements p<k.c.b.k.a, k.c.b.h.a, SyncControl> {
    public static final StateMachineDefinition INSTANCE = new StateMachineDefinition();

    public StateMachineDefinition() {
        super(2);
    }

    @Override
    public final SyncControl invoke(k.c.b.k.a scope, k.c.b.h.a parameters) {
        k_2.d(scope, "$receiver");
        k_2.d(parameters, "it");
        StateMachineImpl stateMachineImpl = new StateMachineImpl((EventEmitter) scope.a(x.a(EventEmitter.class), null, null), (ConfigService) scope.a(x.a(ConfigService.class), null, null), (EventRegistry) scope.a(x.a(EventRegistry.class), null, null), (ExoPlayerWrapper) scope.a(x.a(ExoPlayerWrapper.class), null, null), (Timer) scope.a(x.a(Timer.class), null, null), (Clock) scope.a(x.a(Clock.class), null, null));
        stateMachineImpl.start();
        return stateMachineImpl;
    }
}
