/*
 * Periodically synchronizes an NtpClock against the servers in the live configuration's
 * synchronization entries and turns the result into a clock offset. start reads the entries,
 * starts a timer whose SyncTask queries them, and listens for configuration updates; stop removes
 * the listener and cancels the timer. Updated entries reach a task only when start runs again,
 * since a running task keeps the list it was created with.
 */
package com.bitmovin.player.service.sync;

import android.os.SystemClock;

import com.bitmovin.player.api.event.data.ConfigurationUpdatedEvent;
import com.bitmovin.player.config.Configuration;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.live.LiveConfiguration;
import com.bitmovin.player.config.live.SynchronizationConfigurationEntry;
import com.bitmovin.player.events.EventHandler2;
import com.bitmovin.player.lifecycle.BaseLifecycle;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.license.ConfigService;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NtpClockSynchronizationService extends BaseLifecycle implements ClockSynchronizationService
{
    private Timer timer;
    private TimerTask task;
    private EventEmitter eventBus;
    private List<SynchronizationConfigurationEntry> entries;
    private ConfigService configProvider;
    private NtpClock offsetSource;

    private final EventHandler2<ConfigurationUpdatedEvent> configurationListener = e -> onConfigurationUpdated(e);

    public NtpClockSynchronizationService(EventEmitter eventBus, ConfigService configProvider) {
        this(eventBus, configProvider, new NtpClock());
    }

    public NtpClockSynchronizationService(EventEmitter eventBus, ConfigService configProvider, NtpClock offsetSource) {
        this.eventBus = eventBus;
        this.configProvider = configProvider;
        this.offsetSource = offsetSource;
    }

    /**
     * Accepts a PlayerConfiguration, unwrapped to its live configuration, or a LiveConfiguration
     * directly; anything else, including a missing live configuration, yields null.
     */
    private static List<SynchronizationConfigurationEntry> getSynchronizationEntries(Configuration config) {
        if (config instanceof PlayerConfiguration) {
            config = (Configuration)((PlayerConfiguration)config).getLiveConfiguration();
        }

        if (config instanceof LiveConfiguration) {
            return ((LiveConfiguration)config).getSynchronization();
        }

        return null;
    }

    private void onConfigurationUpdated(ConfigurationUpdatedEvent event) {
        if (!this.isRunning()) {
            return;
        }

        this.updateEntries(event.getConfiguration());
    }

    private void updateEntries(Configuration config) {
        final List<SynchronizationConfigurationEntry> entries = NtpClockSynchronizationService.getSynchronizationEntries(config);
        // A null result keeps the previous entries; a non-null list is copied so later changes to
        // the configuration's list do not reach a task.
        if (entries == null) {
            return;
        }

        this.entries = new ArrayList<>(entries);
    }

    private void restartTimer() {
        if (this.timer != null) {
            this.timer.cancel();
        }

        this.timer = this.createTimer();

        // A new timer is created even without entries, so stop always has a current timer to
        // cancel; with no entries nothing is scheduled.
        if (this.entries == null || this.entries.isEmpty()) {
            return;
        }

        this.task = new SyncTask(this.offsetSource, this.entries);
        // First run is immediate, then one every 10 seconds at fixed rate.
        this.timer.scheduleAtFixedRate(this.task, 0L, 10000L);
    }

    @Override
    public long getClockOffset() {
        long offset;
        long ref_time;
        long offset2;
        // The result is wall-clock time minus elapsedRealtime, so adding elapsedRealtime gives
        // corrected current time; before any successful sync the offset is 0 and the device clock
        // is used. Example: synced time 1,000,255 at elapsedRealtime 700 gives 999,555.
        if (this.offsetSource.getOffset() == 0L) {
            offset = System.currentTimeMillis();
            ref_time = SystemClock.elapsedRealtime();
        } else {
            synchronized (this.offsetSource) {
                offset = this.offsetSource.getOffset();
                ref_time = this.offsetSource.getLastSyncTime();
            }
        }

        offset2 = offset - ref_time;
        return offset2;
    }

    @Override
    public void start() {
        this.updateEntries(this.configProvider.getPlayerConfiguration());
        this.restartTimer();
        this.eventBus.addListener(ConfigurationUpdatedEvent.class, this.configurationListener);

        super.start();
    }

    @Override
    public void stop() {
        this.eventBus.removeListener(ConfigurationUpdatedEvent.class, this.configurationListener);

        if (this.timer != null) {
            this.timer.cancel();
        }

        super.stop();
    }

    /**
     * Public and overridable so a subclass can supply its own Timer.
     */
    public Timer createTimer() {
        return new Timer();
    }

    public static class SyncTask extends TimerTask
    {
        private NtpClock clock;
        private List<SynchronizationConfigurationEntry> entries;
        private int entryIndex = 0;
        private int successCount = 0;

        public SyncTask(NtpClock clock, List<SynchronizationConfigurationEntry> entries) {
            this.clock = clock;
            this.entries = entries;
        }

        @Override
        public void run() {
            // Each run queries one entry with a 2-second timeout. Success keeps the same entry;
            // failure moves on, wrapping after the last. The task cancels itself only after a
            // failed pass with no success ever counted: with two entries failing, runs 1 and 2 end
            // with cancel at run 2.
            final SynchronizationConfigurationEntry config = this.entries.get(this.entryIndex);

            if (this.clock.queryServer(config.getSource(), 2000)) {
                this.successCount++;
                return;
            }

            if ((++this.entryIndex) < this.entries.size()) {
                return;
            }

            this.entryIndex = 0;

            if (this.successCount != 0) {
                return;
            }

            this.cancel();
        }
    }
}
