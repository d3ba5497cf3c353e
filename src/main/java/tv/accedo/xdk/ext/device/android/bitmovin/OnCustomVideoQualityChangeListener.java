/*
 * Single-method callback that receives an OnVideoQualityChangedPlayerEvent for forwarding.
 */
package tv.accedo.xdk.ext.device.android.bitmovin;

public interface OnCustomVideoQualityChangeListener {
    void sendNewVideoQualityEventToWebView(OnVideoQualityChangedPlayerEvent playerEvent);
}
