package tv.accedo.xdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Build;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.api.event.data.PausedEvent;
import com.bitmovin.player.api.event.data.PlayEvent;
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent;
import com.bitmovin.player.api.event.data.PlayingEvent;
import com.bitmovin.player.api.event.data.ReadyEvent;
import com.bitmovin.player.api.event.data.VideoPlaybackQualityChangedEvent;
import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.api.event.listener.OnPausedListener;
import com.bitmovin.player.api.event.listener.OnPlayListener;
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener;
import com.bitmovin.player.api.event.listener.OnPlayingListener;
import com.bitmovin.player.api.event.listener.OnReadyListener;
import com.bitmovin.player.api.event.listener.OnVideoPlaybackQualityChangedListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.drm.DRMConfiguration;
import com.bitmovin.player.config.drm.DRMSystems;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.quality.VideoQuality;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import analytics.conviva.ConvivaAnalytics;
import standin.LicenseServer;
import tv.accedo.xdk.ext.device.android.bitmovin.BitmovinView;
import tv.accedo.xdk.ext.device.android.bitmovin.XDKBitmovinPlayer;
import tv.accedo.xdk.ext.device.android.shared.ShadowRecordingWebView;

/** The page's player "XDKBitmovinPlayer" of MainActivity, over the BitmovinView of the layout. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRecordingWebView.class)
public class PlayerBridgeTest {
    private static final String URL = "http://127.0.0.1/live/stream.mpd";
    private LicenseServer licenseServer;
    private BitmovinView view;
    private XDKBitmovinPlayer player;
    private ShadowRecordingWebView page;

    @Before
    public void setUp() throws Exception {
        licenseServer = new LicenseServer(0);
        System.setProperty("player.license.url", licenseServer.getLicenseUrl());
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        view = activity.playerView;
        page = Shadow.extract(activity.webView);
        player = (XDKBitmovinPlayer) page.getJavascriptInterface("XDKBitmovinPlayer");
        idle(0);
        page.takeLoadedUrls();
    }

    @After
    public void tearDown() {
        licenseServer.close();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String playerEvent(String json) {
        return "javascript:if (typeof onAndroidPlayerEvent !== 'undefined') onAndroidPlayerEvent(" + json + ")";
    }

    private static String error(String message) {
        return playerEvent("{\"type\":\"onError\",\"duration\":0,\"errorType\":\"MEDIA_ERROR_UNKNOWN\",\"errorMessage\":\"" + message + "\"}");
    }

    private static String state(String state) {
        return playerEvent("{\"type\":\"stateChange\",\"state\":\"" + state + "\",\"duration\":0}");
    }

    /** The listener the view registers on the player under the given field, as the player calls it. */
    private <T> T viewListener(String field) {
        return ReflectionHelpers.getField(view, field);
    }

    private List<String> sent() {
        idle(0);
        return page.takeLoadedUrls();
    }

    @Test
    public void playerEventsReachThePageAsTheCommandsLeftThem() {
        player.play();
        idle(0);
        OnPlayListener play = viewListener("onPlayListener");
        OnPausedListener paused = viewListener("onPausedListener");
        play.onPlay(new PlayEvent(0));
        ((OnReadyListener) viewListener("onReadyListener")).onReady(new ReadyEvent());
        play.onPlay(new PlayEvent(0));
        ((OnPlayingListener) viewListener("onPlayingListener")).onPlaying(new PlayingEvent(0));
        paused.onPaused(new PausedEvent(1));
        assertEquals(Arrays.asList(state("buffering"), playerEvent("{\"type\":\"onLoad\",\"state\":\"ready\",\"duration\":0}"),
                state("playing"), state("paused")), sent());

        VideoQuality sd = new VideoQuality("sd", "480p", 800000, "avc1", 25, 854, 480);
        VideoQuality hd = new VideoQuality("hd", "1080p", 5000000, "avc1", 25, 1920, 1080);
        ((OnVideoPlaybackQualityChangedListener) viewListener("onVideoPlaybackQualityChangedListener"))
                .onVideoPlaybackQualityChanged(new VideoPlaybackQualityChangedEvent(sd, hd));
        assertEquals(Collections.singletonList(playerEvent("{\"type\":\"videoQualityChange\",\"videoQualityId\":\"hd\"}")), sent());

        // A pause while stopping is reported as stopped; the end of playback as complete.
        player.stop();
        paused.onPaused(new PausedEvent(2));
        ((OnPlaybackFinishedListener) viewListener("onPlaybackFinishedListener")).onPlaybackFinished(new PlaybackFinishedEvent());
        assertEquals(Arrays.asList(state("stopped"), playerEvent("{\"type\":\"onComplete\",\"state\":\"stopped\",\"duration\":0}")), sent());
    }

    @Test
    public void badLoadsGiveTheirErrorsAndOnlyALicenceErrorLatches() {
        player.load(URL, "{\"type\":");
        player.load("", "");
        player.load("", null);
        player.load("", "{oops");
        assertEquals(Arrays.asList(error("License Error"), error("Missing playback url"), error("Missing playback url"),
                error("License Error")), sent());

        OnErrorListener errors = viewListener("onErrorListener");
        errors.onError(new ErrorEvent(1020, "The source could not be loaded."));
        player.load("", "");
        errors.onError(new ErrorEvent(1016, "License Error"));
        // From now on every load is refused at once.
        player.load(URL);
        player.load(URL, "");
        assertEquals(Arrays.asList(error("The source could not be loaded."), error("Missing playback url"),
                error("License Error"), error("License Error"), error("License Error")), sent());
    }

    @Test
    public void loadWithOptionsSetsUpThePlayerAndConviva() {
        player.load(URL, "{\"type\":\"DASH\",\"drm\":\"WideVine\",\"drmUrl\":\"http://127.0.0.1/wv\",\"drmHeaders\":{\"X-Token\":\"t1\"},"
                + "\"maxSelectableVideoBitrate\":3000000,\"bandwidthEstimateWeightLimit\":6,\"startupBitrate\":800000,"
                + "\"convivaSettings\":{\"customerKey\":\"ck\",\"gatewayUrl\":\"http://127.0.0.1/conviva\"},"
                + "\"metadataOverrides\":{\"title\":\"Final\",\"applicationName\":\"tv\",\"viewerId\":\"v1\","
                + "\"custom\":{\"deviceModel\":\"x\",\"league\":\"\",\"team\":\"Blues\"}}}");
        // Only the load itself: the licence check answers after it and then tears the player down.
        shadowOf(Looper.getMainLooper()).runOneTask();
        BitmovinPlayer bitmovinPlayer = ReflectionHelpers.getField(view, "mPlayer");
        PlayerConfiguration configuration = bitmovinPlayer.getConfig();
        SourceItem source = configuration.getSourceItem();
        assertEquals(URL, source.getDashSource().getUrl());
        assertEquals("Final", source.getTitle());
        DRMConfiguration drm = source.getDrmConfiguration(DRMSystems.WIDEVINE_UUID);
        assertEquals("http://127.0.0.1/wv", drm.getLicenseUrl());
        assertEquals(Collections.singletonMap("X-Token", "t1"), drm.getHttpHeaders());
        assertEquals(6, configuration.getTweaksConfiguration().getBandwidthEstimateWeightLimit());
        assertEquals(800000, configuration.getAdaptationConfiguration().getStartupBitrate());

        ConvivaAnalytics conviva = ReflectionHelpers.getField(view, "mConvivaAnalytics");
        assertEquals("ck", conviva.customerKey);
        assertEquals("http://127.0.0.1/conviva", conviva.config.gatewayUrl);
        assertEquals("v1", conviva.config.viewerId);
        Map<String, String> custom = new HashMap<>();
        custom.put("deviceModel", "AndroidTV " + Build.MANUFACTURER + " " + Build.MODEL + " (Android: " + Build.VERSION.RELEASE + ")");
        custom.put("team", "Blues");
        assertEquals(custom, conviva.config.customData);
    }

    @Test
    public void theRefusedLicenceReachesThePage() throws InterruptedException {
        player.load(URL);
        String refused = error(RuntimeEnvironment.getApplication().getString(com.bitmovin.player.R.string.license_error));
        List<String> urls = new ArrayList<>();
        // The check runs in the background; its answer comes back on the main thread.
        for (int i = 0; i < 50 && !urls.contains(refused); i++) {
            Thread.sleep(20);
            idle(100);
            urls.addAll(page.takeLoadedUrls());
        }
        assertTrue(urls.toString(), urls.contains(refused));

        // The refusal latched: a later load is refused at once.
        sent();
        player.load(URL);
        assertEquals(Collections.singletonList(refused), sent());
    }
}
