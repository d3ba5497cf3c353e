/*
 * Stores string key-value pairs for a web page in the app's default shared preferences. setContext
 * must open them before any other call.
 */
package tv.accedo.xdk.ext.device.android.shared;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.JavascriptInterface;

public class SharedPreferenceStorage implements Storage {

    private SharedPreferences sharedPreferences;

    @Override
    @JavascriptInterface
    public void clear() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        // apply updates the in-memory map at once and writes to disk in the background. set and
        // unset commit the same way.
        editor.apply();
    }

    @Override
    @JavascriptInterface
    public String get(String key) {
        // A missing key returns the four-letter text "null", not a null reference, so a stored
        // value "null" reads the same as an absent key.
        return sharedPreferences.getString(key, "null");
    }

    @Override
    @JavascriptInterface
    public void set(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void setContext(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    @JavascriptInterface
    public void unset(String key) {
        // The key "null" is never removed by this method, so an entry stored under it stays in
        // place.
        if ("null".equals(key)) return;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.apply();
    }

}
