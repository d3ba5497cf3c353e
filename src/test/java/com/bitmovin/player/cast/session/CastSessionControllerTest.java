/*
 * Sets media statuses on a started session's remote media client and checks what the session
 * controller derives from them. The checks cover the PlayerState and GetAvailableAudioEvent it
 * emits and the state getPlayerState returns. setUp registers listeners, attaches the controller
 * and idles the main looper. Each test sets a status, idles again so handler-posted work runs, and
 * reads the newest collected entry or the current state. liveMedia gives a live stream with
 * unknown duration, audio tracks 1 (en) and 2 (de) and text track 3 (fr).
 */
package com.bitmovin.player.cast.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bitmovin.player.api.event.data.CastStoppedEvent;
import com.bitmovin.player.cast.PlayerState;
import com.bitmovin.player.events.BitmovinEventEmitter;
import com.bitmovin.player.services.cast.event.data.GetAvailableAudioEvent;
import com.bitmovin.player.services.cast.event.data.PlayerStateEvent;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLiveSeekableRange;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.internal.Reflection;

/** The session controller turns the remote media client's status into the player state and its events. */
@RunWith(RobolectricTestRunner.class)
public class CastSessionControllerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Every PlayerState emitted; the tests read the last one.
     */
    private final List<PlayerState> states = new ArrayList<>();
    private final List<GetAvailableAudioEvent> audioEvents = new ArrayList<>();
    private BitmovinEventEmitter publicEmitter;
    private CastSessionController controller;
    private RemoteMediaClient client;

    @Before
    public void setUp() {
        CastContext castContext = CastContext.getSharedInstance(context);
        CastSession session = new CastSession(new CastDevice("TV"));
        castContext.getSessionManager().startSession(session, "session-1");
        client = session.getRemoteMediaClient();

        BitmovinEventEmitter internalEmitter = new BitmovinEventEmitter(mainHandler);
        // The public emitter is where the second test emits CastStoppedEvent to reset the
        // controller.
        publicEmitter = new BitmovinEventEmitter(mainHandler);
        controller = new CastSessionController(castContext, internalEmitter, publicEmitter, mainHandler);
        controller.on(Reflection.getOrCreateKotlinClass(PlayerStateEvent.class), event -> {
            states.add(((PlayerStateEvent) event).getPlayerState());
            return Unit.INSTANCE;
        });
        controller.on(Reflection.getOrCreateKotlinClass(GetAvailableAudioEvent.class), event -> {
            audioEvents.add((GetAvailableAudioEvent) event);
            return Unit.INSTANCE;
        });
        // Listeners are added before attach, so anything emitted from attach on is collected.
        controller.attach();
        // Idling here runs whatever attach posted before a test sets its own status.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        controller.detach();
        CastContext.getSharedInstance(context).getSessionManager().endCurrentSession(true);
    }

    /**
     * The numeric track ids come back as the string ids "2" and "3" in PlayerState.
     */
    private static MediaInfo liveMedia() {
        return new MediaInfo.Builder("https://cdn.test/live.m3u8")
                .setStreamType(MediaInfo.STREAM_TYPE_LIVE)
                .setStreamDuration(MediaInfo.UNKNOWN_DURATION)
                .setMediaTracks(Arrays.asList(
                        new MediaTrack.Builder(1, MediaTrack.TYPE_AUDIO).setLanguage("en").build(),
                        new MediaTrack.Builder(2, MediaTrack.TYPE_AUDIO).setLanguage("de").build(),
                        new MediaTrack.Builder(3, MediaTrack.TYPE_TEXT).setLanguage("fr").build()))
                .build();
    }

    @Test
    public void remoteStatusBecomesPlayerStateWithTracksTimeAndLiveWindow() {
        // Worked inputs: live window 40000 to 100000 ms, position 95000 ms, active ids 2 and 3.
        client.setMediaStatus(new MediaStatus.Builder()
                .setMediaInfo(liveMedia())
                .setPlayerState(MediaStatus.PLAYER_STATE_BUFFERING)
                .setStreamPosition(95_000)
                .setActiveTrackIds(new long[]{2, 3})
                .setLiveSeekableRange(new MediaLiveSeekableRange.Builder().setStartTime(40_000).setEndTime(100_000).build())
                .build());
        shadowOf(Looper.getMainLooper()).idle();

        // Only audio tracks count, 1 and 2, so the length is 2; text track 3 is left out.
        GetAvailableAudioEvent audio = audioEvents.get(audioEvents.size() - 1);
        assertEquals(2, audio.getAudioTracks().length);
        PlayerState state = states.get(states.size() - 1);
        // A buffering status is reported as both ready and playing.
        assertTrue(state.isReady());
        assertTrue(state.isPlaying());
        assertTrue(state.isLive());
        assertEquals(95.0, state.getCurrentTime(), 1e-9);
        // An unknown stream duration maps to positive infinity.
        assertEquals(Double.POSITIVE_INFINITY, state.getDuration(), 0);
        // Worked: max time shift is start minus end, 40 − 100 = −60 s, and time shift is position
        // minus end, 95 − 100 = −5 s.
        assertEquals(-60.0, state.getMaxTimeShift(), 1e-9);
        assertEquals(-5.0, state.getTimeShift(), 1e-9);
        // Active ids {2, 3} resolve to audio 2 and subtitle 3 by each track's type.
        assertEquals("2", state.getAudio().getId());
        assertEquals("3", state.getSubtitle().getId());
    }

    @Test
    public void finishedStatusEndsAndCastStoppedClearsTheState() {
        // Idle with reason FINISHED must read as ended and not playing, even with an active audio
        // track.
        client.setMediaStatus(new MediaStatus.Builder()
                .setMediaInfo(liveMedia())
                .setPlayerState(MediaStatus.PLAYER_STATE_IDLE)
                .setIdleReason(MediaStatus.IDLE_REASON_FINISHED)
                .setActiveTrackIds(new long[]{1})
                .build());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.getPlayerState().hasEnded());
        assertFalse(controller.getPlayerState().isPlaying());

        // CastStoppedEvent on the public emitter clears the state: not ready, and the audio track
        // is null.
        publicEmitter.emit(new CastStoppedEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(controller.getPlayerState().isReady());
        assertNull(controller.getPlayerState().getAudio());
    }
}
