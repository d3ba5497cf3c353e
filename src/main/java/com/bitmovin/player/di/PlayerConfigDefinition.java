package com.bitmovin.player.di;

import com.bitmovin.player.services.config.ConfigService;
import com.bitmovin.player.services.monitor.MonitorListener;
import com.bitmovin.player.util.UriUtils;

import d.v.b.p;
import d.v.c.k_2;
import d.v.c.m;
import d.v.c.x;

final public class PlayerConfigDefinition extends m<MonitorListener> implements p<k.c.b.k.a, k.c.b.h.a, MonitorListener> {
    public static final PlayerConfigDefinition INSTANCE = new PlayerConfigDefinition();

    public PlayerConfigDefinition() {
        super(2);
    }

    @Override
    public final MonitorListener invoke(k.c.b.k.a scope, k.c.b.h.a parameters) {
        k_2.d(scope, "$receiver");
        k_2.d(parameters, "it");
        ConfigService configService = (ConfigService) scope.a(x.a(ConfigService.class), null, null);
        return new MonitorListener(UriUtils.toUri(configService.getPlayerConfig()), configService.getMonitorConfig());
    }
}
