/*
 * Builds two int tables, once when the class is first initialized, indexed by enum ordinal, that
 * turn an ad event type or an ad load state into a small case number. A switch reads
 * table[value.ordinal()] and branches on the result; for example STARTED yields 6 and ERROR yields
 * 4.
 */
package com.bitmovin.player.ads;

import com.google.ads.interactivemedia.v3.api.AdEvent;

/**
 * Case numbers of the switches in AdBreakController, by ordinal: the ads library's event types and
 * the load states of a scheduled item; values not listed map to 0 (the default branch).
 */
final class AdEventTypeMapping {
    static final int[] $SwitchMap$com$google$ads$interactivemedia$v3$api$AdEvent$AdEventType;
    static final int[] $SwitchMap$com$bitmovin$player$core$ads$AdLoadState;

    static {
        // Sized from values() at run time, so every constant of the library's enum has a slot, and
        // those not listed keep Java's default 0; case number 1 is never assigned here, so this
        // table starts at 2.
        int[] eventTypes = new int[AdEvent.AdEventType.values().length];
        eventTypes[AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED.ordinal()] = 2;
        eventTypes[AdEvent.AdEventType.CONTENT_RESUME_REQUESTED.ordinal()] = 3;
        eventTypes[AdEvent.AdEventType.AD_BREAK_READY.ordinal()] = 4;
        eventTypes[AdEvent.AdEventType.AD_BREAK_FETCH_ERROR.ordinal()] = 5;
        eventTypes[AdEvent.AdEventType.STARTED.ordinal()] = 6;
        eventTypes[AdEvent.AdEventType.COMPLETED.ordinal()] = 7;
        eventTypes[AdEvent.AdEventType.SKIPPED.ordinal()] = 8;
        eventTypes[AdEvent.AdEventType.CLICKED.ordinal()] = 9;
        eventTypes[AdEvent.AdEventType.TAPPED.ordinal()] = 10;
        eventTypes[AdEvent.AdEventType.RESUMED.ordinal()] = 11;
        eventTypes[AdEvent.AdEventType.PAUSED.ordinal()] = 12;
        eventTypes[AdEvent.AdEventType.ALL_ADS_COMPLETED.ordinal()] = 13;
        eventTypes[AdEvent.AdEventType.MIDPOINT.ordinal()] = 14;
        eventTypes[AdEvent.AdEventType.FIRST_QUARTILE.ordinal()] = 15;
        eventTypes[AdEvent.AdEventType.THIRD_QUARTILE.ordinal()] = 16;
        $SwitchMap$com$google$ads$interactivemedia$v3$api$AdEvent$AdEventType = eventTypes;

        // Load-state case numbers run from 1 to 4 over the four constants listed.
        int[] loadStates = new int[AdLoadState.values().length];
        loadStates[AdLoadState.LOADED.ordinal()] = 1;
        loadStates[AdLoadState.NOT_LOADED.ordinal()] = 2;
        loadStates[AdLoadState.LOADING.ordinal()] = 3;
        loadStates[AdLoadState.ERROR.ordinal()] = 4;
        $SwitchMap$com$bitmovin$player$core$ads$AdLoadState = loadStates;
    }

    /**
     * Private, since the class only holds the static tables.
     */
    private AdEventTypeMapping() {
    }
}
