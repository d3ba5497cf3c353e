/*
 * Drives a real BitmovinPlayer under Robolectric and checks that a notification manager mirrors it
 * and controls it. The manager posts notification id 7, showing the loaded source's title and
 * buttons that follow the play state. Action broadcasts sent by press() seek, pause or stop the
 * player. setUp points the licence URL system property at a local LicenseServer and builds the
 * player with a licensing delay; stop() undoes both. Listener-recorded events check the order in
 * which stopping pauses and then unloads.
 */
package com.bitmovin.player.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.api.event.listener.OnPausedListener;
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.ProgressiveSource;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.license.SessionImpl;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.LicenseServer;

/** The media notification over the real player, before its deferred licence check runs. */
@RunWith(RobolectricTestRunner.class)
public class BitmovinPlayerNotificationManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private LicenseServer licenseServer;
    private BitmovinPlayer player;

    @Before
    public void setUp() throws Exception {
        licenseServer = new LicenseServer(0);
        // Set before the player is constructed and cleared in stop(), so later tests don't inherit
        // this test's licence URL.
        System.setProperty(SessionImpl.LICENSE_URL_PROPERTY, licenseServer.getLicenseUrl());
        PlayerConfiguration configuration = new PlayerConfiguration("some-key");
        configuration.getLicensingConfiguration().setDelay(2000);
        player = new BitmovinPlayer(context, configuration);
        player.addEventListener((OnPausedListener) e -> events.add("Paused"));
        player.addEventListener((OnSourceUnloadedListener) e -> events.add("SourceUnloaded"));
    }

    @After
    public void stop() {
        player.destroy();
        System.clearProperty(SessionImpl.LICENSE_URL_PROPERTY);
        licenseServer.close();
    }

    /**
     * Looks up the notification with no tag and the id 7 given to createWithNotificationChannel; a
     * null result means none is currently posted, which the asserts use to check absence.
     */
    private Notification shown() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(null, 7);
    }

    /**
     * Action titles in display order; callers must make sure a notification is posted first, since
     * shown() can return null.
     */
    private List<String> buttons() {
        List<String> titles = new ArrayList<>();
        for (Notification.Action action : shown().actions) {
            titles.add(action.title.toString());
        }
        return titles;
    }

    private void press(String action) {
        // Restricting the broadcast to this package delivers it only to receivers registered by
        // the app, and idling the main looper runs those receivers before the caller asserts.
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theMediaNotificationFollowsThePlayerAndItsButtonsActOnIt() {
        BitmovinPlayerNotificationManager manager = BitmovinPlayerNotificationManager.createWithNotificationChannel(
                context, "playback", android.R.string.ok, 7, new DefaultMediaDescriptor(context.getAssets()));
        manager.setStopAction(BitmovinPlayerNotificationManager.ACTION_STOP);
        manager.setPlayer(player);
        assertNull("no source yet", shown());

        SourceItem source = new SourceItem(new ProgressiveSource("http://127.0.0.1:1/video.mp4"));
        source.setTitle("Clip");
        player.load(source);
        // Idling lets the load's callbacks reach the manager, so the notification reflects the new
        // source before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Clip", shown().extras.getString(Notification.EXTRA_TITLE));
        assertEquals(List.of("Rewind", "Play", "Fast forward", "Stop"), buttons());

        // Starting from position 0, these two asserts fix a forward step of 15 s and a backward
        // step of 5 s.
        press(BitmovinPlayerNotificationManager.ACTION_FAST_FORWARD);
        assertEquals(15, player.getCurrentTime(), 0.01);
        press(BitmovinPlayerNotificationManager.ACTION_REWIND);
        assertEquals(10, player.getCurrentTime(), 0.01);

        player.play();
        shadowOf(Looper.getMainLooper()).idle();
        // The second button toggles between Pause and Play with the player's state.
        assertEquals("Pause", buttons().get(1));
        press(BitmovinPlayerNotificationManager.ACTION_PAUSE);
        assertTrue(player.isPaused());
        assertEquals("Play", buttons().get(1));

        press(BitmovinPlayerNotificationManager.ACTION_STOP);
        // Stop must first pause and then unload the source, in that order, and the notification
        // must then be cancelled.
        assertEquals(List.of("Paused", "SourceUnloaded"), events);
        assertNull(shown());
    }
}
