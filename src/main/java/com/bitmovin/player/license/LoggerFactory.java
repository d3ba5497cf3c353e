/*
 * Function0 with arity 0, whose shared INSTANCE is handed to LicenseKt. Each invoke returns
 * k.d.c.e applied to SessionImpl.class.
 */
package com.bitmovin.player.license;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

@SuppressWarnings({"all"})
public final class LoggerFactory extends Lambda<k.d.b> implements Function0<k.d.b> {
    public static final LoggerFactory INSTANCE = new LoggerFactory();

    public LoggerFactory() {
        super(0);
    }

    @Override
    public final k.d.b invoke() {
        return k.d.c.e(SessionImpl.class);
    }
}
