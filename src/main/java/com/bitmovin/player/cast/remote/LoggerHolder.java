package com.bitmovin.player.cast.remote;

import i.d.a.c.b.h_2;

public final class LoggerHolder {
	/**
	 * The logger is created lazily on first getValue, using LoggerInitializer to build it.
	 */
	private static final d.f_2 logger = h_2.F2(LoggerInitializer.instance);

	public static final k.d.b getLogger() {
		return getLazyLogger();
	}

	private static final k.d.b getLazyLogger() {
		return (k.d.b) logger.getValue();
	}
}
