package com.bitmovin.player.ads;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.api.event.data.PausedEvent;
import com.bitmovin.player.api.event.data.PlayEvent;
import com.bitmovin.player.api.event.data.PlayingEvent;
import com.bitmovin.player.api.event.data.TimeChangedEvent;
import com.bitmovin.player.config.advertising.CompanionAdContainer;
import com.google.ads.interactivemedia.v3.api.CompanionAdSlot;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public final class ImaUtils {
    /**
     * The four event classes that a filter holds back: Play, Playing, Paused and TimeChanged.
     */
    private static final List<kotlin.reflect.KClass<? extends BitmovinPlayerEvent>> PLAYBACK_EVENT_TYPES = kotlin.collections.CollectionsKt.listOf(new kotlin.reflect.KClass[]{kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(PlayEvent.class), kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(PlayingEvent.class), kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(PausedEvent.class), kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(TimeChangedEvent.class)});

    /**
     * Builds companion ad slots for the current ad. Companion slots allow interactivity with the
     * current ad.
     *
     * @return the companion ad slots.
     */
    @NotNull
    private static List<CompanionAdSlot> buildCompanionSlots(final List<CompanionAdContainer> containers) {
        // One slot per container, in input order. Containers get no slot when the factory or the
        // created slot is null, so the result can be shorter than the input or empty.
        final ArrayList<CompanionAdSlot> slots = new ArrayList<>();
        for (CompanionAdContainer container : containers) {
            CompanionAdSlot adSlot = null;
            // The factory is fetched again on every iteration rather than once before the loop.
            final ImaSdkFactory imaSdkFactory = ImaUtils.getImaSdkFactory();
            if (imaSdkFactory != null) {
                adSlot = imaSdkFactory.createCompanionAdSlot();
                if (adSlot != null) {
                    adSlot.setContainer(container.getContainer());
                    // The width and height are copied unchanged from the container.
                    adSlot.setSize(container.getWidth(), container.getHeight());
                }
            }
            if (adSlot != null) {
                slots.add(adSlot);
            }
        }

        return slots;
    }

    /**
     * Gets the IMA SDK factory.
     *
     * @return the IMA SDK factory.
     */
    @Nullable
    public static ImaSdkFactory getImaSdkFactory() {
        // Declared nullable; callers check the result for null before use.
        return ImaSdkFactory.getInstance();
    }

    /**
     * Builds companion ad slots for the current ad. Companion slots allow interactivity with the
     * current ad.
     *
     * @return the companion ad slots.
     */
    @NotNull
    public static List<CompanionAdSlot> createCompanionSlots(List<CompanionAdContainer> containers) {
        return buildCompanionSlots(containers);
    }

    /**
     * Whether the given event class is not one of the playback events.
     */
    public static boolean filterOutPlaybackEvents(kotlin.reflect.KClass<? extends BitmovinPlayerEvent> event) {
        // Returns true for event classes that should pass the filter, meaning any class that is
        // not a playback event.
        return isNotPlaybackEvent(event);
    }

    /**
     * Whether the IMA SDK library is available or not.
     */
    public static boolean isImaAvailable() {
        // Detects the IMA SDK by looking up one of its classes, so no IMA code has to be linked at
        // this point.
        try {
            Class.forName("com.google.ads.interactivemedia.v3.api.AdsLoader");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Whether the given event class is none of PlayEvent, PlayingEvent, PausedEvent and
     * TimeChangedEvent.
     */
    private static boolean isNotPlaybackEvent(@NotNull kotlin.reflect.KClass<? extends BitmovinPlayerEvent> event) {
        // The lookup matches by equality of the class references held in the list.
        return !PLAYBACK_EVENT_TYPES.contains(event);
    }
}
