package com.bitmovin.player.cast.remote;

public final class CastLogger {
	private static final k.d.b logger;

	static {
		// Named after CastPlaybackService, so every caller's log output shows under that class.
		k.d.b castLogger = k.d.c.e(CastPlaybackService.class);
		logger = castLogger;
	}

	public static final k.d.b getLogger() {
		return logger;
	}
}
