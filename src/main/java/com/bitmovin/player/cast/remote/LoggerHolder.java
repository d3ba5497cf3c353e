/*
 * Supplies a PlaybackController logger, created by LoggerInitializer on the first getLogger call
 * and cached afterwards.
 */
package com.bitmovin.player.cast.remote;

import kotlin.LazyKt;

public final class LoggerHolder {
	private static final kotlin.Lazy logger = LazyKt.lazy(LoggerInitializer.instance);

	public static final k.d.b getLogger() {
		return getLazyLogger();
	}

	private static final k.d.b getLazyLogger() {
		return (k.d.b) logger.getValue();
	}
}
