/*
 * Second shared function object around ImaUtils.filterOutPlaybackEvents; the ad manager adds this
 * instance as an emitter filter when an ad break starts.
 */
package com.bitmovin.player.ads;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;

final class PlaybackEventFilterTwo extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function1 {
    public static final PlaybackEventFilterTwo INSTANCE = new PlaybackEventFilterTwo();

    private PlaybackEventFilterTwo() {
        // Same reference metadata as the other filter: arity one, owner ImaUtils, method name and
        // JVM signature.
        super(1, ImaUtils.class, "filterOutPlaybackEvents",
                "filterOutPlaybackEvents(Lkotlin/reflect/KClass;)Z", 1);
    }

    public final boolean filterEvent(@org.jetbrains.annotations.NotNull kotlin.reflect.KClass<? extends BitmovinPlayerEvent> e) {
        return ImaUtils.filterOutPlaybackEvents(e);
    }

    @Override
    public Object invoke(Object o) {
        // Casts its argument to KClass, so any other object makes the call throw a
        // ClassCastException.
        return filterEvent((kotlin.reflect.KClass) o);
    }
}
