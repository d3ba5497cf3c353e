/*
 * Runs a BitmovinPlayer against a local licence server and the shared cast session manager.
 * castASession loads a progressive source, asks the player to cast and then starts a session,
 * after which the player works through the remote media client. The tests check which cast events
 * are emitted, that play and pause become requests to the remote client, and that the receiver's
 * position is adopted. They also check that ending the session, directly or through the route
 * controller dialog's stop button, returns playback to the local player.
 */
package com.bitmovin.player.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.api.event.listener.OnCastStartListener;
import com.bitmovin.player.api.event.listener.OnCastStartedListener;
import com.bitmovin.player.api.event.listener.OnCastStoppedListener;
import com.bitmovin.player.api.event.listener.OnCastWaitingForDeviceListener;
import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.api.event.listener.OnPlayListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.ProgressiveSource;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.license.SessionImpl;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.LicenseServer;

/** The player facade casts once the cast manager is initialized and a session connects, behind the licence check. */
@RunWith(RobolectricTestRunner.class)
public class PlayerCastSessionTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private LicenseServer licence;
    private BitmovinPlayer player;
    private FragmentActivity activity;

    @After
    public void tearDown() throws Exception {
        // The player, session, singleton and licence property are all shared across the process,
        // so each is undone here to keep one test's state out of the next.
        player.destroy();
        CastContext.getSharedInstance(context).getSessionManager().endCurrentSession(true);
        Field instance = BitmovinCastManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        System.clearProperty(SessionImpl.LICENSE_URL_PROPERTY);
        licence.close();
    }

    private void record(BitmovinPlayerEvent event) {
        // Stores event names without the Event suffix, so CastStartedEvent is stored as
        // CastStarted.
        events.add(event.getClass().getSimpleName().replace("Event", ""));
    }

    private void idle() {
        // Advances the main looper clock by 100 ms and runs everything due by then, including
        // delayed tasks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Casts the player's source: the device is picked and the stand-in's session manager connects a session. */
    private CastSession castASession() throws Exception {
        // Cleared first so that initializing with V3 below takes effect.
        Field instance = BitmovinCastManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        BitmovinCastManager.initialize(GoogleCastReceiverVersion.V3);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // An activity rather than the application, because castStop later shows its controller
        // dialog in this activity's fragment manager.
        BitmovinCastManager.getInstance().updateContext(activity);
        licence = new LicenseServer(0);
        // Set before the player is built, so licensing goes to the local server.
        System.setProperty(SessionImpl.LICENSE_URL_PROPERTY, licence.getLicenseUrl());
        PlayerConfiguration configuration = new PlayerConfiguration("some-key");
        configuration.getLicensingConfiguration().setDelay(60_000);
        player = new BitmovinPlayer(context, configuration);
        player.addEventListener((OnCastStartListener) this::record);
        player.addEventListener((OnCastWaitingForDeviceListener) this::record);
        player.addEventListener((OnCastStartedListener) this::record);
        player.addEventListener((OnCastStoppedListener) this::record);
        player.addEventListener((OnPlayListener) this::record);
        player.addEventListener((OnErrorListener) this::record);
        // This URL is later expected as the content id of the media loaded on the receiver.
        player.load(new SourceItem(new ProgressiveSource("http://127.0.0.1:1/video.mp4")));
        idle();
        // Casting emits CastStart and CastWaitingForDevice; the session started below yields
        // CastStarted.
        player.castVideo();
        idle();
        CastSession session = new CastSession(new CastDevice("TV"));
        CastContext.getSharedInstance(context).getSessionManager().startSession(session, "session-1");
        idle();
        return session;
    }

    @Test
    public void aSessionTakesTheControlsAndEndingItGoesOnLocally() throws Exception {
        CastSession session = castASession();
        assertEquals(List.of("CastStart", "CastWaitingForDevice", "CastStarted"), events);
        assertTrue(player.isCasting());
        RemoteMediaClient client = session.getRemoteMediaClient();
        assertEquals("http://127.0.0.1:1/video.mp4", client.getLoadedMediaInfo().getContentId());

        player.play();
        player.pause();
        idle();
        // Play and pause went to the receiver as requests after the load and produced no local
        // Play event.
        assertEquals(List.of("load", "play", "pause"), client.getRequests());
        assertEquals(List.of("CastStart", "CastWaitingForDevice", "CastStarted"), events);

        // The receiver reports it plays at 12 s; then the session ends.
        client.setMediaStatus(new MediaStatus.Builder().setMediaInfo(client.getLoadedMediaInfo())
                .setPlayerState(MediaStatus.PLAYER_STATE_PLAYING).setStreamPosition(12_000).build());
        idle();
        // Stream position is in milliseconds, so 12 000 becomes 12 s on the player.
        assertEquals(12, player.getCurrentTime(), 0.01);
        CastContext.getSharedInstance(context).getSessionManager().endCurrentSession(true);
        idle();

        assertTrue(events.toString(), events.containsAll(List.of("CastStopped", "Play")));
        assertFalse(player.isCasting());
        assertTrue(player.isPlaying());
        // Local playback resumes at the cast position within 0.5 s.
        assertEquals(12, player.getCurrentTime(), 0.5);
        // No request reaches the remote client after the session ends.
        assertEquals(List.of("load", "play", "pause"), client.getRequests());
    }

    @Test
    public void castStopShowsTheControllerWhoseStopEndsTheSession() throws Exception {
        CastSession session = castASession();
        // Reported as playing, which the isPlaying check below expects the player to carry over to
        // local playback.
        session.getRemoteMediaClient().setMediaStatus(new MediaStatus.Builder()
                .setMediaInfo(session.getRemoteMediaClient().getLoadedMediaInfo())
                .setPlayerState(MediaStatus.PLAYER_STATE_PLAYING).build());
        player.castStop();
        idle();

        // castStop shows the media route controller dialog, which is looked up by its fragment
        // tag.
        DialogFragment controller = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("MediaRouteControllerDialogFragment");
        ((AlertDialog) controller.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertNull(CastContext.getSharedInstance(context).getSessionManager().getCurrentCastSession());
        assertTrue(events.toString(), events.containsAll(List.of("CastStopped", "Play")));
        assertFalse(player.isCasting());
        assertTrue(player.isPlaying());
    }
}
