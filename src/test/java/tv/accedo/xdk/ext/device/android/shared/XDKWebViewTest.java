/*
 * Runs XDKWebView in a Robolectric activity whose web view shadow records each URL it loads and
 * each JavaScript interface added, so a test can play the page. setUp makes the web view between
 * the activity's create and start, so the page sees the start and resume that follow. The tests
 * check the interfaces the page gets. They check that each key press becomes an onJavaKeyHandler
 * call whose answer, given through superOnKeyDown from another thread or left to time out, decides
 * onKeyDown's result. They also check that lifecycle and connectivity changes reach the page as
 * javascript: calls, and that none arrives after destroy.
 */
package tv.accedo.xdk.ext.device.android.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRecordingWebView.class)
public class XDKWebViewTest {
    private ActivityController<BaseActivity> controller;
    private BaseActivity activity;
    private XDKWebView webView;
    /**
     * Shadow of webView; takeLoadedUrls hands back the URLs loaded since its previous call, which
     * the empty-list checks below rely on.
     */
    private ShadowRecordingWebView page;

    @Before
    public void setUp() {
        // A new process starts with no local broadcast manager; Robolectric does not reset this one.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // A device grants the manifest's normal permissions at install; BaseSystem needs this one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        // The web view is made while the activity is created, as inflating the layout does.
        controller = Robolectric.buildActivity(BaseActivity.class).create();
        activity = controller.get();
        webView = new XDKWebView(activity);
        page = Shadow.extract(webView);
        controller.start().resume();
        // Delivers the lifecycle work posted to the main looper, so each test starts after onStart
        // has reached the page.
        idle();
    }

    private static void idle() {
        // Runs the tasks due now on the main looper; the clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String systemEvent(String state) {
        // For example systemEvent("onPause") gives a call of onAndroidSystemEvent({ "type":
        // "onPause" }); the typeof guard makes it a no-op on a page without that handler.
        return "javascript:(function(){ if(typeof onAndroidSystemEvent !== \"undefined\"){onAndroidSystemEvent({ \"type\": \""
                + state + "\" });}})()";
    }

    private static String keyEvent(int keyCode) {
        // keyEvent(KeyEvent.KEYCODE_DPAD_UP) puts 19, the Android key code, into the call the page
        // receives.
        return "javascript:(function(){ if(typeof onJavaKeyHandler !== \"undefined\"){onJavaKeyHandler(" + keyCode + ");}})()";
    }

    @Test
    public void pageCallsReachTheDeviceInterfaces() {
        webView.loadUrl("https://127.0.0.1/index.html");
        // The web view registers itself as the "Android" bridge.
        assertSame(webView, page.getJavascriptInterface("Android"));
        // The bridges reach every page, so a file page may not read other files or origins.
        assertFalse(webView.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(webView.getSettings().getAllowUniversalAccessFromFileURLs());

        Storage storage = (Storage) page.getJavascriptInterface("AndroidStorage");
        storage.set("token", "abc");
        assertEquals("abc", storage.get("token"));
        storage.unset("token");
        // An unset key reads back as the string "null", not as a Java null.
        assertEquals("null", storage.get("token"));

        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        Id id = (Id) page.getJavascriptInterface("AndroidId");
        assertEquals("a1b2c3", id.getUniqueId());
        // Loopback addresses are passed over.
        assertTrue(id.getIP().matches("\\d+\\.\\d+\\.\\d+\\.\\d+") && !id.getIP().startsWith("127."));

        System system = (System) page.getJavascriptInterface("AndroidSystem");
        system.setSystemMute(true);
        assertTrue(((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).isStreamMute(AudioManager.STREAM_MUSIC));
        system.setScreenSaver(false);
        // Turning the screen saver off is done with the window's keep-screen-on flag.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        android.util.DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The resolution is a JSON string with fixed spacing and a trailing space; a 1920 by 1080
        // display would give { "width" : 1920 , "height" : 1080 } followed by a space.
        assertEquals("{ \"width\" : " + metrics.widthPixels + " , \"height\" : " + metrics.heightPixels + " } ",
                system.getDisplayResolution());
    }

    /**
     * Plays the page while the key waits for it: answers superOnKeyDown(block), or with null lets
     * the 200 ms wait run out. Robolectric's clock only moves when told, so the wait lasts until then.
     */
    private Thread pageAnswers(Boolean block) {
        Thread pageThread = new Thread(() -> {
            try {
                // Real-time delay so the answer comes while onKeyDown, on the test thread, is
                // already waiting.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
            if (block == null) {
                // Moving Robolectric's clock past the wait's deadline lets onKeyDown stop waiting
                // without an answer.
                ShadowSystemClock.advanceBy(Duration.ofMillis(XDKWebView.KEY_DOWN_CB_TIMEOUT));
            } else {
                webView.superOnKeyDown(block);
            }
        });
        pageThread.start();
        return pageThread;
    }

    private boolean press(int keyCode, Boolean pageAnswer) throws InterruptedException {
        // Drops URLs from earlier steps so the check below sees only this key's call.
        page.takeLoadedUrls();
        Thread pageThread = pageAnswers(pageAnswer);
        boolean handled = webView.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        // Joining makes sure the helper thread is done before the next press starts its own.
        pageThread.join();
        assertEquals(Collections.singletonList(keyEvent(keyCode)), page.takeLoadedUrls());
        return handled;
    }

    @Test
    public void keysGoToThePageAndBackIsHeldUnlessThePageLetsItThrough() throws Exception {
        // Only the forwarding is checked here; the result for an ordinary key is not.
        press(KeyEvent.KEYCODE_DPAD_UP, false);
        // With no answer in time, Back is reported as handled, so it goes no further.
        assertTrue(press(KeyEvent.KEYCODE_BACK, null));
        // A page answer of false makes onKeyDown return false, which lets Back go on.
        assertFalse(press(KeyEvent.KEYCODE_BACK, false));
    }

    @Test
    public void anAnswerAfterTheWaitRanOutDoesNotDecideTheNextKey() throws Exception {
        press(KeyEvent.KEYCODE_DPAD_UP, null);
        // The page answers the first key only after the wait ran out.
        webView.superOnKeyDown(false);
        // The next key still waits for its own answer.
        assertTrue(press(KeyEvent.KEYCODE_DPAD_DOWN, true));
    }

    @Test
    public void lifecycleAndNetworkChangesReachThePage() {
        // Drops onStart from setUp, leaving only what pause and resume send.
        page.takeLoadedUrls();
        controller.pause();
        idle();
        controller.resume();
        idle();
        // Each lifecycle step sends one onAndroidSystemEvent carrying its name, in order.
        assertEquals(Arrays.asList(systemEvent("onPause"), systemEvent("onResume")), page.takeLoadedUrls());

        // BaseSystem listens for connectivity while resumed and tells the page when it flips.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network, this broadcast is a flip from connected to not connected.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(Collections.singletonList(
                "javascript:(function(){ if(typeof onAndroidNetworkStatusChange !== \"undefined\"){onAndroidNetworkStatusChange({ \"state\": false });}})()"),
                page.takeLoadedUrls());
        // No flip, no call.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(Collections.emptyList(), page.takeLoadedUrls());
    }

    @Test
    public void theFirstResumeIsNotReportedAndNothingReachesThePageAfterStop() {
        // setUp's start and resume yield onStart alone: the first resume sends nothing.
        assertEquals(Collections.singletonList(systemEvent("onStart")), page.takeLoadedUrls());
        controller.pause().stop().destroy();
        idle();
        // Destroy sends no event of its own after onStop.
        assertEquals(Arrays.asList(systemEvent("onPause"), systemEvent("onStop")), page.takeLoadedUrls());

        Intent networkChange = new Intent(ApplicationEvent.SYSTEM_NETWORK_STATUS_CHANGE).putExtra("state", false);
        // A network change sent as a local broadcast after destroy must reach no page.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(networkChange);
        idle();
        assertEquals(Collections.emptyList(), page.takeLoadedUrls());
    }
}
