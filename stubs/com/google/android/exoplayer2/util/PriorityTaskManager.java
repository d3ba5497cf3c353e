// Stand-in for ExoPlayer 2.x PriorityTaskManager: counts the tasks of each priority that are running.
package com.google.android.exoplayer2.util;

import java.util.HashMap;
import java.util.Map;

public final class PriorityTaskManager {
    private final Map<Integer, Integer> running = new HashMap<>();

    public synchronized void add(int priority) {
        running.merge(priority, 1, Integer::sum);
    }

    public synchronized void remove(int priority) {
        running.merge(priority, -1, Integer::sum);
    }
}
