/*
 * Koin definition that builds the BufferService used while casting from the CastMessagingService
 * alone, then starts it and returns it.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.buffer.BufferService;
import com.bitmovin.player.buffer.CastBufferService;
import com.bitmovin.player.cast.session.CastMessagingService;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

public final class CastBufferServiceFactory extends Lambda<BufferService>
        implements Function2<Scope, DefinitionParameters, BufferService> {
    public static final CastBufferServiceFactory INSTANCE = new CastBufferServiceFactory();

    public CastBufferServiceFactory() {
        super(2);
    }

    @Override
    public final BufferService invoke(Scope scope, DefinitionParameters parameters) {
        // Unlike BufferServiceDefinition, it takes no TimeService or load control and is not
        // registered with the BufferSufficiencyChecker.
        CastBufferService castBufferService = new CastBufferService((CastMessagingService) scope.get(
                Reflection.getOrCreateKotlinClass(CastMessagingService.class), null, null));
        // The service is started before it is returned.
        castBufferService.start();
        return castBufferService;
    }
}
