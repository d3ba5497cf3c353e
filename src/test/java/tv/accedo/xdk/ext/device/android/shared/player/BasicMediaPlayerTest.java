/*
 * Drives BasicMediaPlayer through the "BasicMediaPlayer" interface it adds to an XDKWebView, with
 * Robolectric's ShadowMediaPlayer playing the media. It checks the onAndroidPlayerEvent calls the
 * page gets and the positions the player reports. setUp registers 60 s of media that shows its
 * first frame at 100 ms, loads it, asks to play before it is prepared and lets 1 s pass, so each
 * test starts with the media playing. Time moves only through idle, which advances the main
 * looper's clock.
 */
package tv.accedo.xdk.ext.device.android.shared.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import tv.accedo.xdk.ext.device.android.shared.BaseActivity;
import tv.accedo.xdk.ext.device.android.shared.ShadowRecordingWebView;
import tv.accedo.xdk.ext.device.android.shared.XDKWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRecordingWebView.class)
public class BasicMediaPlayerTest {
    private static final String URL = "http://127.0.0.1/movie.mp4";
    private ActivityController<BaseActivity> controller;
    private ShadowRecordingWebView page;
    private MediaPlayer player;

    private static String playerEvent(String json) {
        return "javascript:if (typeof onAndroidPlayerEvent !== 'undefined') onAndroidPlayerEvent(" + json + ")";
    }

    private static String stateChange(String state) {
        // The state events these tests expect all carry a duration of 0.
        return playerEvent("{\"type\":\"stateChange\",\"state\":\"" + state + "\",\"duration\":0}");
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by millis, running what falls due; idle(0) runs only
        // what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        // A new process starts with no local broadcast manager; Robolectric does not reset this one.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        controller = Robolectric.buildActivity(BaseActivity.class).setup();
        XDKWebView webView = new XDKWebView(controller.get());
        page = Shadow.extract(webView);
        SurfaceView surfaceView = new SurfaceView(controller.get());
        webView.setSurfaceView(surfaceView);
        webView.addPlayer(new BasicMediaPlayer(controller.get()));
        // The fake holder creates no surface on its own, so each registered callback is told of
        // one by hand.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surfaceView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // 60000 ms long, prepared with no delay.
        ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(60000, 0);
        // Seeking works once the first frame is shown.
        media.scheduleInfoAtOffset(100, android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), media);
        player = (MediaPlayer) page.getJavascriptInterface("BasicMediaPlayer");

        player.load(URL);
        // A play before the media is prepared waits for it.
        player.play();
        // One second covers the preparation and the rendering-start info at 100 ms.
        idle(1000);
    }

    @Test
    public void loadPlayPauseSeekAndStopWhenAddedToTheWebView() {
        // The deferred play runs once the media is loaded, after onLoad reports the 60000 ms
        // length.
        assertEquals(Arrays.asList(playerEvent("{\"type\":\"onLoad\",\"duration\":60000}"), stateChange("playing")),
                page.takeLoadedUrls());

        idle(200);
        player.pause();
        player.seekTo(30000);
        // The seek completes only when the main looper runs.
        idle(0);
        assertEquals(30000, player.getCurrentPosition());
        player.stop();
        idle(0);
        // Pause and stop each send one state change; the seek sends none.
        assertEquals(Arrays.asList(stateChange("paused"), stateChange("stopped")), page.takeLoadedUrls());
        assertEquals(0, player.getCurrentPosition());
    }

    @Test
    public void anActivityPausePausesAndLetsTheMediaGo() {
        page.takeLoadedUrls();
        controller.pause();
        idle(0);
        // The pause reaches the page as a state change, among any other calls.
        assertTrue(page.takeLoadedUrls().contains(stateChange("paused")));
        // -1 is what the player reports once it has let the media go.
        assertEquals(-1, player.getCurrentPosition());
    }

    @Test
    public void playAfterAnHlsStreamFinishedLoadsItAgainAndPlays() {
        String hls = "http://127.0.0.1/live.m3u8";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(hls), new ShadowMediaPlayer.MediaInfo(3000, 0));
        player.load(hls);
        player.play();
        // Five seconds run the 3000 ms stream to its end.
        idle(5000);
        assertTrue(page.takeLoadedUrls().contains(stateChange("stopped")));

        // The finished stream is loaded again before it plays, which is why another second is
        // given for preparation.
        player.play();
        idle(1000);
        assertTrue(page.takeLoadedUrls().contains(stateChange("playing")));
    }
}
