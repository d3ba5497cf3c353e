/*
 * Declares the identity queries a web page can call through the bridge: firmware and model
 * strings, network addresses and a per-device id.
 */
package tv.accedo.xdk.ext.device.android.shared;

import android.webkit.JavascriptInterface;

public interface Id {

    @JavascriptInterface
    String getFirmware();

    @JavascriptInterface
    int getFirmwareYear();

    @JavascriptInterface
    String getIP();

    @JavascriptInterface
    String getMac();

    @JavascriptInterface
    String getModel();

    /**
     * Returns a unique id of the device.
     *
     * @return the unique id of the device
     */
    @JavascriptInterface
    String getUniqueId();
}
