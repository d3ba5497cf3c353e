/*
 * Zero-argument function that returns the logger for the AdBreakController class; AdManagerUtils
 * hands its single instance to lazy, so it runs once.
 */
package com.bitmovin.player.ads;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LoggerInitializer extends Lambda<k.d.b> implements Function0<k.d.b> {
    public static final LoggerInitializer INSTANCE = new LoggerInitializer();

    public LoggerInitializer() {
        super(0);
    }

    @Override
    public final k.d.b invoke() {
        return k.d.c.e(AdBreakController.class);
    }
}
