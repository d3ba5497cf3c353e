package com.bitmovin.player.ads;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;

/**
 * Function object that delegates to ImaUtils.filterOutPlaybackEvents; one shared instance is used.
 */
final class PlaybackEventFilterOne extends d.v.c.j_2 implements d.v.b.l_2 {
    /**
     * The single instance is the one passed to removeEventFilter, so that removal can match by
     * identity.
     */
    public static final PlaybackEventFilterOne INSTANCE = new PlaybackEventFilterOne();

    private PlaybackEventFilterOne() {
        super(1, ImaUtils.class, "filterOutPlaybackEvents",
                "filterOutPlaybackEvents(Lkotlin/reflect/KClass;)Z", 1);
    }

    public final boolean filterEvent(@org.jetbrains.annotations.NotNull d.a.e<? extends BitmovinPlayerEvent> e) {
        return ImaUtils.filterOutPlaybackEvents(e);
    }

    @Override
    public Object invoke(Object o) {
        return filterEvent((d.a.e) o);
    }
}
