/*
 * Declares the string storage a web page uses: clear, read, write and remove by key.
 */
package tv.accedo.xdk.ext.device.android.shared;

import android.webkit.JavascriptInterface;

public interface Storage {

    @JavascriptInterface
    void clear();

    @JavascriptInterface
    String get(String key);

    @JavascriptInterface
    void set(String key, String value);

    @JavascriptInterface
    void unset(String key);
}
