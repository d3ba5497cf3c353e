package tv.accedo.xdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import app.dialog.NetworkErrorDialogFragment;
import tv.accedo.xdk.ext.device.android.bitmovin.XDKBitmovinPlayer;
import tv.accedo.xdk.ext.device.android.shared.ShadowRecordingWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRecordingWebView.class)
public class MainActivityTest {
    private static final String START = "https://devices.streaming.example/";
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ShadowRecordingWebView page;

    @Before
    public void setUp() {
        // A new process starts with no local broadcast manager; Robolectric does not reset this one.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
    }

    private MainActivity start(boolean online) {
        controller = Robolectric.buildActivity(MainActivity.class).create();
        activity = controller.get();
        page = Shadow.extract(activity.webView);
        setOnline(online);
        controller.start().resume().visible();
        idle();
        return activity;
    }

    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The pages loaded since the last call, leaving out the javascript: calls. */
    private List<String> pagesLoaded() {
        return page.takeLoadedUrls().stream().filter(u -> !u.startsWith("javascript:")).collect(Collectors.toList());
    }

    private AlertDialog errorDialog() {
        NetworkErrorDialogFragment fragment = (NetworkErrorDialogFragment) activity.getFragmentManager().findFragmentByTag("WIFI_ERROR_DIALOG");
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void click(int button) {
        errorDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void theBrandPicksTheStartPageWhichLoadsWithThePageInterfaces() throws Exception {
        File old = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pages/old.html");
        assertTrue(old.getParentFile().mkdirs() && old.createNewFile());
        String[][] brands = {{"Sony", "sony"}, {"panasonic", "panasonic-android"}, {"DishTV", "freeview"},
                {"dishtv-nz", "freeview"}, {"Acme", "androidtv"}, {" ", "androidtv"}, {null, "androidtv"}};
        for (String[] brand : brands) {
            ShadowBuild.setBrand(brand[0]);
            start(true);
            assertEquals(Collections.singletonList(START + brand[1] + "/"), pagesLoaded());
        }
        assertTrue(page.getInterfaceNames().containsAll(
                Arrays.asList("Android", "AndroidId", "AndroidSystem", "AndroidStorage", "XDKBitmovinPlayer")));
        assertTrue(page.getJavascriptInterface("XDKBitmovinPlayer") instanceof XDKBitmovinPlayer);
        // Every page gets the bridges, so a file page may not read other files.
        assertFalse(activity.webView.getSettings().getAllowFileAccessFromFileURLs());
        // The cache is emptied on a background thread.
        for (int i = 0; i < 50 && old.exists(); i++) {
            Thread.sleep(100);
        }
        assertFalse(old.exists());
    }

    @Test
    public void offlineShowsTheDialogWhoseRetryLoadsOnceOnline() {
        start(false);
        AlertDialog dialog = errorDialog();
        assertEquals("Retry", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        click(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("android.settings.WIFI_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

        // Back from the settings, still offline: a new dialog; its Retry loads once the network is back.
        controller.pause().resume();
        idle();
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Collections.emptyList(), pagesLoaded());
        setOnline(true);
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Collections.singletonList(START + "androidtv/"), pagesLoaded());
        assertFalse(activity.needsReload);
    }

    @Test
    public void cancelAndBackFinishTheActivity() {
        start(false);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());

        start(false);
        errorDialog().onBackPressed();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPageLoadErrorShowsTheDialog() {
        start(true);
        shadowOf(activity.webView).getWebViewClient().onReceivedError(activity.webView, -2, "net::ERR_NAME_NOT_RESOLVED", START);
        idle();
        assertEquals("Open Wifi Settings", errorDialog().getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
    }

    @Test
    public void thePageReadsTheAppVersionAndOpensTheStorePage() {
        start(true);
        SparkSportWebView android = (SparkSportWebView) page.getJavascriptInterface("Android");
        assertEquals("1.3.7", android.getAppVersion());
        android.navigateToPlayStore();
        assertEquals(Uri.parse("market://details?id=YOUR_APP_ID"), shadowOf(activity).getNextStartedActivity().getData());

        // Without a store app the web page opens.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=YOUR_APP_ID"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        android.navigateToPlayStore();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    /** A joystick move with both trigger positions, as a gamepad reports them. */
    private static MotionEvent triggers(float right, float left) {
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.setAxisValue(MotionEvent.AXIS_RTRIGGER, right);
        coords.setAxisValue(MotionEvent.AXIS_LTRIGGER, left);
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, new MotionEvent.PointerProperties[]{properties},
                new MotionEvent.PointerCoords[]{coords}, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_JOYSTICK, 0);
    }

    /** The key calls that reach the page within the given real time (the repeat runs on a Timer). */
    private List<String> keysWithin(long millis) throws InterruptedException {
        Thread.sleep(millis);
        idle();
        return page.takeLoadedUrls();
    }

    @Test
    public void aHeldTriggerRepeatsItsKeyUntilReleased() throws Exception {
        start(true);
        SparkSportWebView webView = (SparkSportWebView) activity.webView;
        page.takeLoadedUrls();
        String r2 = "javascript:(function(){ if(typeof onJavaKeyHandler !== \"undefined\"){onJavaKeyHandler("
                + KeyEvent.KEYCODE_BUTTON_R2 + ");}})()";

        assertTrue(webView.onGenericMotionEvent(triggers(0.95f, 0f)));
        // Pressing the left trigger meanwhile starts nothing.
        assertFalse(webView.onGenericMotionEvent(triggers(0.95f, 0.95f)));
        List<String> keys = keysWithin(500);
        assertTrue(keys.size() >= 2);
        assertEquals(Collections.nCopies(keys.size(), r2), keys);

        webView.onGenericMotionEvent(triggers(0.5f, 0f));
        idle();
        page.takeLoadedUrls();
        assertEquals(Collections.emptyList(), keysWithin(500));
        assertNull(webView.pendingKeyCode);
    }

    @Test
    public void losingWindowFocusWhileATriggerIsHeldStopsTheRepeat() throws Exception {
        start(true);
        SparkSportWebView webView = (SparkSportWebView) activity.webView;
        page.takeLoadedUrls();
        assertTrue(webView.onGenericMotionEvent(triggers(0.95f, 0f)));
        assertFalse(keysWithin(300).isEmpty());

        // The release never arrives: the window loses focus while the trigger is still down.
        webView.onWindowFocusChanged(false);
        idle();
        page.takeLoadedUrls();
        assertEquals(Collections.emptyList(), keysWithin(500));
    }
}
