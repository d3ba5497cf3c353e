/*
 * Forwards a video-quality change to the page by loading a javascript: URL in the activity's web
 * view; posted with runOnUiThread because WebView must be used on the UI thread.
 */
package app.dialog;

import tv.accedo.xdk.app.MainActivity;
import tv.accedo.xdk.ext.device.android.bitmovin.OnVideoQualityChangedPlayerEvent;

public final class QualityEventScriptTask implements Runnable {

    public final MainActivity activity;
    public final OnVideoQualityChangedPlayerEvent event;

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        OnVideoQualityChangedPlayerEvent event = this.event;
        // The event enters the script through its string form; the typeof guard makes this a no-op
        // on pages without onAndroidPlayerEvent.
        activity.webView.loadUrl("javascript:if (typeof onAndroidPlayerEvent !== 'undefined') onAndroidPlayerEvent(" + event + ")");
    }

    public QualityEventScriptTask(MainActivity activity, OnVideoQualityChangedPlayerEvent event) {
        this.activity = activity;
        this.event = event;
    }
}
