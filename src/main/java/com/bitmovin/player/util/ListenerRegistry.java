package com.bitmovin.player.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A schedule of data entries at media times (µs). As media time moves forward through
 * {@link #updateTime(long)}, every entry whose time has been reached is handed to the listener once.
 * While paused, time updates fire nothing; {@link #seekTo(long)} moves to a time without firing the
 * entries in between and resumes.
 */
public final class ListenerRegistry<T> {

    /**
     * Receives the entries of the schedule when media time reaches them.
     */
    public interface TimedListener<T> {
        void onScheduledEvent(long mediaTime, T data);
    }

    private final List<Long> times = new ArrayList<>();
    private final List<T> entries = new ArrayList<>();
    private TimedListener<T> listener;
    private int next;
    private boolean paused;

    public synchronized void setListener(TimedListener<T> listener) {
        this.listener = listener;
    }

    public synchronized void add(long time, T data) {
        int index = times.size();
        while (index > 0 && times.get(index - 1) > time) {
            index--;
        }
        times.add(index, time);
        entries.add(index, data);
        if (index < next) {
            next++;
        }
    }

    public synchronized void clear() {
        times.clear();
        entries.clear();
        next = 0;
    }

    public synchronized void updateTime(long time) {
        if (paused) {
            return;
        }
        if (next > 0 && times.get(next - 1) > time) {
            moveTo(time);
            return;
        }
        fireUntil(time);
    }

    public synchronized void pause() {
        paused = true;
    }

    public synchronized void resume() {
        paused = false;
    }

    public synchronized void seekTo(long time) {
        moveTo(time);
        paused = false;
    }

    /**
     * The media has ended: every entry not handed on yet is handed on now.
     */
    public synchronized void finish() {
        fireUntil(Long.MAX_VALUE);
    }

    private void moveTo(long time) {
        next = 0;
        while (next < times.size() && times.get(next) < time) {
            next++;
        }
    }

    private void fireUntil(long time) {
        while (next < times.size() && times.get(next) <= time) {
            int index = next++;
            if (listener != null) {
                listener.onScheduledEvent(times.get(index), entries.get(index));
            }
        }
    }
}
