/*
 * Answers system queries and commands from a web page: exit, display size, input capabilities,
 * connectivity, keep-screen-on and music-stream mute. setContext must receive the hosting
 * Activity, and it subscribes to that activity's lifecycle broadcasts. On resume a connectivity
 * receiver is attached, on pause it is detached, and the stopped state drops the lifecycle
 * subscription itself. While attached, the connectivity receiver rebroadcasts locally only when
 * the connected flag actually flips.
 */
package tv.accedo.xdk.ext.device.android.shared;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class BaseSystem implements System {

    private static final String LOG_TAG = BaseId.class.getSimpleName();

    private Context mContext;
    /**
     * Same object as mContext, kept under the Activity type for window and receiver calls.
     * setContext throws ClassCastException for a non-Activity context.
     */
    private Activity mActivity;
    private BroadcastReceiver activityStatusChangeReceiver;
    private BroadcastReceiver networkStatusReceiver;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Last connected flag seen, seeded in setContext and compared on each connectivity broadcast.
     * It stays false if the permission check returns early.
     */
    private boolean currentNetworkStatus;

    @Override
    @JavascriptInterface
    public boolean exit(boolean closeAll) {
        // true ends the whole process at once. false only moves the task to the background and
        // leaves the activity alive.
        if (closeAll) {
            Process.killProcess(Process.myPid());
        } else {
            ((Activity) mContext).moveTaskToBack(true);
        }
        return true;
    }

    @Override
    @JavascriptInterface
    public String getDisplayResolution() {
        DisplayMetrics displayMetrics = new DisplayMetrics();

        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        // For a 1920 by 1080 window this yields { "width" : 1920 , "height" : 1080 } with a
        // trailing space.
        return new Resolution(width, height).toString();
    }

    @Override
    @JavascriptInterface
    public boolean hasMouse() {
        return true;
    }

    @Override
    @JavascriptInterface
    public boolean hasFixedKeyboard() {
        // Any reported keyboard type other than KEYBOARD_UNDEFINED and KEYBOARD_NOKEYS
        // gives true.
        int keyboard = mContext.getResources().getConfiguration().keyboard;
        return keyboard != Configuration.KEYBOARD_UNDEFINED && keyboard != Configuration.KEYBOARD_NOKEYS;
    }

    @Override
    @JavascriptInterface
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // A connecting network counts as connected, and no active network gives false.
        return ni != null && ni.isConnectedOrConnecting();
    }

    @Override
    @JavascriptInterface
    public boolean powerOff() {
        return false;
    }

    @Override
    @JavascriptInterface
    public boolean setScreenSaver(final boolean enabled) {
        // Posted to the UI thread because bridge methods are invoked off it and window flags must
        // be changed on it. The method returns true before the flag is actually applied.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The meaning is inverted relative to the flag: enabling the screen saver clears
                // keep-screen-on, and disabling it sets the flag.
                if (enabled) {
                    mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
        return true;
    }

    @Override
    @JavascriptInterface
    public boolean setSystemMute(boolean enabled) {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Affects only the music stream, the same stream BaseActivity requests focus for.
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, enabled);
        return true;
    }

    @Override
    @JavascriptInterface
    public boolean supportSSL() {
        return true;
    }

    public void setContext(Context context) {
        mContext = context;
        mActivity = (Activity) mContext;
        // Without this permission the network state calls below would crash the app.
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Seeds the cached flag, so a later connectivity broadcast is reported only if it differs
        // from the state found now.
        currentNetworkStatus = isNetworkConnected();
        registerBroadcast();
    }

    /**
     * Registering broadcast listener for internal events.
     */
    private void registerBroadcast() {
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);

        activityStatusChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ApplicationEvent.ActivityState state = ApplicationEvent.ActivityState.getState(intent.getStringExtra("state"));
                // STARTED and UNKNOWN are ignored. The activity sends pause and resume in pairs,
                // so each unregister matches the receiver built by the preceding resume.
                if (state.equals(ApplicationEvent.ActivityState.PAUSED)) {
                    unregisterNetworkReceiver();
                } else if (state.equals(ApplicationEvent.ActivityState.RESUMED)) {
                    registerNetworkReceiver();
                } else if (state.equals(ApplicationEvent.ActivityState.STOPPED)) {
                    unregisterBroadcast();
                }
            }
        };

        localBroadcastManager.registerReceiver(activityStatusChangeReceiver, new IntentFilter(ApplicationEvent.ACTIVITY_STATUS_CHANGE));
    }

    private void registerNetworkReceiver() {
        // A new receiver is built on every resume and replaces the reference that the next pause
        // unregisters.
        networkStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean isConnected = isNetworkConnected();
                // Example: with the cache true and the device still connected, nothing is sent.
                // Losing the network sets the cache to false and broadcasts
                // SYSTEM_NETWORK_STATUS_CHANGE with the boolean extra false.
                if (isConnected == currentNetworkStatus) {
                    return;
                }

                currentNetworkStatus = isConnected;
                Intent intent2 = new Intent(ApplicationEvent.SYSTEM_NETWORK_STATUS_CHANGE);
                intent2.putExtra("state", currentNetworkStatus);
                localBroadcastManager.sendBroadcast(intent2);
            }
        };

        // Registered with the activity for the system connectivity broadcast, while the outbound
        // event goes through the local manager to in-app listeners only.
        mActivity.registerReceiver(networkStatusReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void unregisterBroadcast() {
        localBroadcastManager.unregisterReceiver(activityStatusChangeReceiver);
    }

    private void unregisterNetworkReceiver() {
        mActivity.unregisterReceiver(networkStatusReceiver);
    }

}
