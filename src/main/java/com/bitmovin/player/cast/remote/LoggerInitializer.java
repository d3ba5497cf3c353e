/*
 * Singleton zero-argument function returning the k.d.b that k.d.c.e gives for PlaybackController;
 * LoggerHolder runs it once through a lazy value.
 */
package com.bitmovin.player.cast.remote;

import kotlin.jvm.internal.Lambda;

public final class LoggerInitializer extends Lambda<k.d.b> implements kotlin.jvm.functions.Function0<k.d.b> {
	public static final LoggerInitializer instance;

	static {
		instance = new LoggerInitializer();
	}

	public LoggerInitializer() {
		super(0);
	}

	@Override
	public final k.d.b invoke() {
		k.d.b logger = k.d.c.e(PlaybackController.class);
		return logger;
	}
}
