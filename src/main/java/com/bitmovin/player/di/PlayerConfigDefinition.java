/*
 * Builds a MonitorListener from the scope's ConfigService: the license URL is passed through
 * UriUtils.createUrl and the timeout is scaled from seconds by a factor of 1000.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.licensing.MonitorListener;
import com.bitmovin.player.util.UriUtils;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final public class PlayerConfigDefinition extends Lambda<MonitorListener> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, MonitorListener> {
    public static final PlayerConfigDefinition INSTANCE = new PlayerConfigDefinition();

    public PlayerConfigDefinition() {
        super(2);
    }

    @Override
    public final MonitorListener invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Resolved once and read twice, so the URL and the timeout both come from the same service
        // instance.
        ConfigService configService = (ConfigService) scope.get(Reflection.getOrCreateKotlinClass(ConfigService.class), null, null);
        // Multiplying by 1000 and casting to int turns, for example, a timeout of 30 into 30000;
        // the cast drops any fractional part left after scaling.
        return new MonitorListener(UriUtils.createUrl(configService.getLicenseUrl()), (int) (configService.getTimeoutSeconds() * 1000));
    }
}
