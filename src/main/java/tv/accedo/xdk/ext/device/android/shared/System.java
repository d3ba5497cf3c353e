/*
 * Declares the system commands and queries exposed to a web page. It also holds a small value type
 * that renders a screen size as JSON-style text, which the bridge returns as a string.
 */
package tv.accedo.xdk.ext.device.android.shared;

import android.webkit.JavascriptInterface;

public interface System {

    @JavascriptInterface
    boolean exit(boolean closeAll);

    @JavascriptInterface
    String getDisplayResolution();

    @JavascriptInterface
    boolean hasMouse();

    @JavascriptInterface
    boolean hasFixedKeyboard();

    @JavascriptInterface
    boolean isNetworkConnected();

    @JavascriptInterface
    boolean powerOff();

    @JavascriptInterface
    boolean setScreenSaver(boolean enabled);

    /**
     * Mutes or un-mutes the system's audio.
     * @param enabled with value of false un-mute the the audio, and with value of true it will mute it.
     * @return true if system's audio successfully muted, false otherwise...
     */
    @JavascriptInterface
    boolean setSystemMute(boolean enabled);

    /**
     * Check if the current device supports SSL content.
     * @return true if the device supports SSL content. False otherwise.
     */
    @JavascriptInterface
    boolean supportSSL();

    /**
     * Immutable width and height pair whose only output is its text form. BaseSystem builds one on
     * each getDisplayResolution call.
     */
    class Resolution {
        private final int width;
        private final int height;

        public Resolution(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public String toString() {
            // A 1280 by 720 size gives { "width" : 1280 , "height" : 720 } plus a space, which
            // stays valid JSON because parsers skip the surrounding whitespace.
            return "{ \"width\" : " + width + " , \"height\" : " + height + " } ";
        }
    }
}
