/*
 * Runs cast playback end to end against a started cast session. setUp resets the cast manager
 * singleton and starts a session. It then builds and starts the session controller, the messaging
 * service, the media loader and the playback service, each built from the ones before it; tearDown
 * stops them in reverse order and ends the session. Each test calls the loader or playback API and
 * idles the main looper so handler-posted work runs. It then checks the requests recorded on the
 * session's remote media client, the session's volume and mute state, or the emitted events.
 */
package com.bitmovin.player.cast.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bitmovin.player.CastMediaLoader;
import com.bitmovin.player.api.event.data.CastPausedEvent;
import com.bitmovin.player.api.event.data.CastPlaybackFinishedEvent;
import com.bitmovin.player.api.event.data.CastPlayingEvent;
import com.bitmovin.player.api.event.data.CastTimeUpdatedEvent;
import com.bitmovin.player.cast.BitmovinCastManager;
import com.bitmovin.player.cast.GoogleCastReceiverVersion;
import com.bitmovin.player.cast.session.CafMessagingService;
import com.bitmovin.player.cast.session.CastSessionController;
import com.bitmovin.player.cast.sync.CastTimeService;
import com.bitmovin.player.config.drm.WidevineConfiguration;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.media.TimelineReferencePoint;
import com.bitmovin.player.events.BitmovinEventEmitter;
import com.bitmovin.player.license.SessionImpl;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.internal.Reflection;

/**
 * While casting, the source item goes to the receiver as media info, and the player's controls go to
 * the remote side (the remote media client, the session, or the namespace messages).
 */
@RunWith(RobolectricTestRunner.class)
public class CastRemotePlaybackTest {
    /**
     * Robolectric's application context, which CastContext.getSharedInstance also receives, so
     * setUp and tearDown reach the same cast context.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Work the components post here runs only when a test idles the main looper with
     * shadowOf(...).idle().
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One emitter is passed to the controller twice, as both of its emitters, and to the playback
     * service.
     */
    private BitmovinEventEmitter emitter;
    private CastSession session;
    private RemoteMediaClient client;
    private SessionImpl config;
    private CastSessionController controller;
    private CafMessagingService messaging;
    private CastMediaLoader loader;
    private com.bitmovin.player.cast.remote.CastPlaybackService remote;

    @Before
    public void setUp() throws Exception {
        // A fresh manager for the V3 (CAF) receiver, whatever an earlier test initialized.
        Field instance = BitmovinCastManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // updateContext is called on the instance that initialize just created, so it must come
        // after initialize.
        BitmovinCastManager.initialize(GoogleCastReceiverVersion.V3);
        BitmovinCastManager.getInstance().updateContext(context);
        CastContext castContext = CastContext.getSharedInstance(context);
        session = new CastSession(new CastDevice("TV"));
        // Starting the session makes it current, so the remote media client taken next is where
        // every request in these tests is recorded.
        castContext.getSessionManager().startSession(session, "session-1");
        client = session.getRemoteMediaClient();

        emitter = new BitmovinEventEmitter(mainHandler);
        config = new SessionImpl(context, emitter);
        controller = new CastSessionController(castContext, emitter, emitter, mainHandler);
        controller.attach();
        // The construction chain follows the constructor arguments: messaging takes the
        // controller, the loader takes messaging and the config, and the playback service takes
        // messaging and the loader.
        messaging = new CafMessagingService(castContext, mainHandler, controller);
        messaging.start();
        loader = new CastMediaLoader(messaging, config);
        remote = new com.bitmovin.player.cast.remote.CastPlaybackService(castContext, messaging, loader, mainHandler, emitter);
        remote.start();
    }

    @After
    public void tearDown() {
        // Teardown runs in the reverse order of setUp, and ending the current session leaves the
        // shared cast context without a session before the next test starts its own.
        remote.stop();
        messaging.stop();
        controller.detach();
        CastContext.getSharedInstance(context).getSessionManager().endCurrentSession(true);
    }

    @Test
    public void theSourceItemIsLoadedOnTheReceiverAsMediaInfo() {
        // The .mpd URL makes this a DASH item; the title, the subtitle and the Widevine license
        // feed the metadata, media tracks and custom data checked below.
        SourceItem item = new SourceItem("https://cdn.test/stream.mpd");
        item.setTitle("Match of the day");
        item.addSubtitleTrack("https://cdn.test/subs-en.vtt");
        item.addDRMConfiguration(new WidevineConfiguration("https://license.test/widevine"));
        SourceConfiguration source = new SourceConfiguration();
        source.addSourceItem(item);
        config.setSourceConfiguration(source);

        // The 10.0 seconds measured from START becomes the play position asserted below as 10_000
        // milliseconds.
        loader.load(session, true, 1.0, 10.0, TimelineReferencePoint.START, false);

        MediaInfo info = client.getLoadedMediaInfo();
        assertEquals("Match of the day", info.getMetadata().getString(MediaMetadata.KEY_TITLE));
        // The license URL is carried inside the custom data JSON, not in a typed MediaInfo field.
        assertTrue(info.getCustomData().toString().contains("license.test"));
        // The one subtitle track becomes the only media track, with the subtitle URL as its
        // content id.
        assertEquals(1, info.getMediaTracks().size());
        assertEquals("https://cdn.test/subs-en.vtt", info.getMediaTracks().get(0).getContentId());
        assertEquals(10_000L, client.getLoadedOptions().getPlayPosition());

        // The same content is not loaded again while the first load is pending.
        loader.load(session, true, 1.0, 20.0, TimelineReferencePoint.START, false);
        // One entry in the request list means the second call, with position 20.0, sent nothing.
        assertEquals(Arrays.asList("load"), client.getRequests());
    }

    @Test
    public void controlsGoToTheRemoteSide() throws Exception {
        remote.play();
        remote.pause();
        remote.seek(12.5);
        remote.setPlaybackSpeed(2f);
        remote.setVolume(150);
        remote.mute();
        // Idling runs whatever the service posted to the main handler, so all requests are
        // recorded before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        // Worked: seek(12.5) seconds goes out as 12500 milliseconds and speed 2f as playbackRate
        // 2.0; volume and mute are absent because they go to the session, not the media client.
        assertEquals(Arrays.asList("play", "pause", "seek 12500", "playbackRate 2.0"), client.getRequests());
        // Worked: volume 150 on the 0–100 scale ends as session volume 1.0 and getVolume 100, so
        // out-of-range values are clamped.
        assertEquals(1.0, session.getVolume(), 1e-9);
        assertTrue(session.isMute());
        assertEquals(100, remote.getVolume());
    }

    @Test
    public void trackAndTimeShiftCallsBecomeRemoteRequests() {
        // A live status: unknown duration, audio tracks 1 and 2, text track 3, active ids 1 and 3,
        // seekable range 0 to 600000 ms.
        client.setMediaStatus(new MediaStatus.Builder()
                .setMediaInfo(new MediaInfo.Builder("live").setStreamDuration(MediaInfo.UNKNOWN_DURATION)
                        .setMediaTracks(Arrays.asList(
                                new MediaTrack.Builder(1, MediaTrack.TYPE_AUDIO).build(),
                                new MediaTrack.Builder(2, MediaTrack.TYPE_AUDIO).build(),
                                new MediaTrack.Builder(3, MediaTrack.TYPE_TEXT).build())).build())
                .setPlayerState(MediaStatus.PLAYER_STATE_PLAYING)
                .setActiveTrackIds(new long[]{1, 3})
                .setLiveSeekableRange(new MediaLiveSeekableRange.Builder().setStartTime(0).setEndTime(600_000).build())
                .build());
        // Idling lets the controller take in this status before the calls below depend on it.
        shadowOf(Looper.getMainLooper()).idle();

        // The audio switch arrives as a namespace message naming track id "2"; the active-tracks
        // request keeps text track 3 and swaps audio 1 for 2.
        messaging.sendMessage("setAudio", "2");
        // Worked: live edge 600000 ms minus 30 s gives the seek to 570000 ms.
        remote.timeShift(-30.0);
        remote.seek(10.0);
        shadowOf(Looper.getMainLooper()).idle();

        // The subtitle stays active, the audio is swapped; live streams shift from the live edge and ignore seek.
        assertEquals(Arrays.asList("activeTracks [3, 2]", "seek 570000"), client.getRequests());
    }

    @Test
    public void remoteStatusBecomesPlayerEventsAndSyncedTime() {
        // Simple class names of the emitted events, in arrival order.
        List<String> events = new ArrayList<>();
        for (Class<?> type : Arrays.asList(CastPlayingEvent.class, CastPausedEvent.class,
                CastPlaybackFinishedEvent.class, CastTimeUpdatedEvent.class)) {
            // on takes a Kotlin KClass, so each Java class is converted, and the listener returns
            // Unit.INSTANCE as the Kotlin function type requires.
            emitter.on(Reflection.getOrCreateKotlinClass(type), event -> {
                events.add(event.getClass().getSimpleName());
                return Unit.INSTANCE;
            });
        }
        emitter.start();
        CastTimeService sync = new CastTimeService(messaging, emitter, config);
        sync.setPlaybackService(remote);
        sync.start();
        // VOD of 120000 ms, which the time service reports as 120.0 seconds.
        MediaInfo vod = new MediaInfo.Builder("vod").setStreamDuration(120_000).build();

        client.setMediaStatus(new MediaStatus.Builder().setMediaInfo(vod)
                .setPlayerState(MediaStatus.PLAYER_STATE_PLAYING).setStreamPosition(5_000).build());
        shadowOf(Looper.getMainLooper()).idle();
        // Worked: stream position 5000 ms reads back as 5.0 seconds.
        assertEquals(5.0, sync.getCurrentTime(), 1e-9);
        assertEquals(120.0, sync.getDuration(), 1e-9);

        client.setMediaStatus(new MediaStatus.Builder().setMediaInfo(vod)
                .setPlayerState(MediaStatus.PLAYER_STATE_PAUSED).setStreamPosition(5_000).build());
        // Paused and finished statuses are set before a single idle, yet each still yields its own
        // event below.
        client.setMediaStatus(new MediaStatus.Builder().setMediaInfo(vod).setPlayerState(MediaStatus.PLAYER_STATE_IDLE)
                .setIdleReason(MediaStatus.IDLE_REASON_FINISHED).setStreamPosition(120_000).build());
        shadowOf(Looper.getMainLooper()).idle();
        sync.stop();

        // Playing gives a playing event and a time update. Pausing at the unchanged 5000 ms gives
        // only a paused event. Finishing gives the finished event and then a time update for
        // 120000 ms.
        assertEquals(Arrays.asList("CastPlayingEvent", "CastTimeUpdatedEvent", "CastPausedEvent",
                "CastPlaybackFinishedEvent", "CastTimeUpdatedEvent"), events);
    }

    @Test
    public void nothingGoesOutWithoutAConnectedSession() {
        // With the session ended before play, the empty request list and the null media info show
        // that nothing was sent to the receiver.
        CastContext.getSharedInstance(context).getSessionManager().endCurrentSession(true);
        remote.play();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(client.getRequests().isEmpty());
        assertNull(client.getLoadedMediaInfo());
    }
}
