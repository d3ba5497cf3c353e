/*
 * Turns held gamepad triggers into repeated key presses for the page and exposes calls to page
 * JavaScript. startKeyRepeat and cancelKeyRepeat share one pending key and one Timer; the timer's
 * KeyRepeatTask posts a KeyEventTask back to this view's thread each tick. initWebView installs a
 * client that shows MainActivity's network error dialog on load errors.
 */
package tv.accedo.xdk.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.Timer;
import java.util.TimerTask;

import app.dialog.KeyEventTask;

import tv.accedo.xdk.ext.device.android.shared.XDKWebView;

public class SparkSportWebView extends XDKWebView {

    public static final int NO_KEY;
    /**
     * Key currently repeating, or null when idle; at most one key repeats at a time.
     */
    public Integer pendingKeyCode = null;
    public Timer repeatTimer = null;

    public final void cancelKeyRepeat(int keyCode) {
        // Only the key that started the repeat stops it; cancelling any other key is a no-op.
        if (this.pendingKeyCode != null && this.pendingKeyCode.equals(keyCode)) {
            this.pendingKeyCode = null;
            if (this.repeatTimer != null) {
                this.repeatTimer.cancel();
                this.repeatTimer = null;
            }
        }
    }
    public final void startKeyRepeat(int keyCode) {
        // A repeat start for the key already repeating is ignored so the running timer keeps its
        // rhythm; a different key replaces the old timer.
        if (this.pendingKeyCode == null || !this.pendingKeyCode.equals(keyCode)) {
            this.pendingKeyCode = keyCode;
            if (this.repeatTimer != null) {
                this.repeatTimer.cancel();
            }
            // A cancelled Timer cannot be reused, so each start creates a new one; delay 0 sends
            // the first press at once.
            Timer timer = new Timer();
            this.repeatTimer = timer;
            // Sends the key to the JS side every 200 ms until cancelled
            timer.schedule(new KeyRepeatTask(this, keyCode), 0L, 200L);
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // The release event may never arrive once focus is gone, so the repeat ends here; a
        // trigger still held after focus returns starts it again on its next motion event.
        if (!hasWindowFocus && this.pendingKeyCode != null) {
            cancelKeyRepeat(this.pendingKeyCode);
        }
    }

    public static class NetworkErrorWebViewClient extends XDKWebViewClient {
        public NetworkErrorWebViewClient() {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl){
                ((MainActivity)view.getContext()).showNetworkErrorDialog();
        }
    }

    public static class KeyRepeatTask extends TimerTask {
        public final SparkSportWebView owner;
        private final int keyCode;

        @Override
        public void run() {

                    // TimerTask runs on the timer's own thread, so the key is handed to the view's
                    // thread via post.
                    owner.post(new KeyEventTask(this, keyCode));
        }

        public KeyRepeatTask(SparkSportWebView owner, int keyCode) {
            this.owner = owner;
            this.keyCode = keyCode;
        }
    }

    @JavascriptInterface
    public String getAppVersion() {
        return "1.3.7";
    }

    @Override
    public void initWebView(Context context) {
        super.initWebView(context);
        // Called after super so this client replaces any client the base setup installed.
        this.setWebViewClient(new NetworkErrorWebViewClient());
    }

    @JavascriptInterface
    public void navigateToPlayStore() {
            Intent intent;
            try {
                // Tries the store app's market: link first; if nothing handles it, falls back to
                // the web page.
                intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=YOUR_APP_ID"));
                this.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + "YOUR_APP_ID"));
                this.getContext().startActivity(intent);
            }
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if (event.isFromSource(InputDevice.SOURCE_CLASS_JOYSTICK)) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {

                // The larger of the two axes counts, so a trigger reported on either one works;
                // same for the left trigger.
                float xd = Math.max(event.getAxisValue(MotionEvent.AXIS_GAS), event.getAxisValue(MotionEvent.AXIS_RTRIGGER));
                float yd = Math.max(event.getAxisValue(MotionEvent.AXIS_BRAKE), event.getAxisValue(MotionEvent.AXIS_LTRIGGER));

                // Trace: right trigger at 0.95 with nothing pending starts R2 and consumes the
                // event; further moves keep it running; dropping to 0.9 or below cancels it. While
                // R2 repeats, a left-trigger press is ignored.
                if (pendingKeyCode == null && xd > .9) {
                    startKeyRepeat(KeyEvent.KEYCODE_BUTTON_R2);
                    return true;
                }
                if (xd <= .9) {
                    cancelKeyRepeat(KeyEvent.KEYCODE_BUTTON_R2);
                }
                if (pendingKeyCode == null && yd > .9) {
                    startKeyRepeat(KeyEvent.KEYCODE_BUTTON_L2);
                    return true;
                }
                if (yd <= .9) {
                    cancelKeyRepeat(KeyEvent.KEYCODE_BUTTON_L2);
                }
            }
            // Joystick events that start nothing, non-move actions included, return false without
            // reaching super.
            return false;
        }
        return super.onGenericMotionEvent(event);
    }

    public SparkSportWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    static {
        NO_KEY = 0;
    }

}
