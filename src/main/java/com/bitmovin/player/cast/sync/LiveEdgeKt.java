package com.bitmovin.player.cast.sync;

public final class LiveEdgeKt {

    /**
     * Get the current live edge.
     *
     * @param currentTime The current time to get the current live edge for.
     * @return The current live edge for the specified timestamp.
     */
    public static final long currentLiveEdge(TimeShiftContext $this$currentLiveEdge, long currentTime) {
        // Shifts the captured live edge by the time elapsed since capture, e.g. edge 1000 captured
        // at 200, queried at 500, gives 1300.
        return currentTime + $this$currentLiveEdge.getInitialLiveEdge() - $this$currentLiveEdge.getCapturedAt();
    }

}
