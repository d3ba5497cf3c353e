/*
 * Hosts a web app in a WebView and connects it to native code. Key presses, player events,
 * activity state changes and network status changes are pushed to JavaScript as javascript: URLs
 * through loadUrl. JavaScript reaches native code through the interfaces bound in loadUrl and
 * addPlayer. Players added with addPlayer share the SurfaceView given to setSurfaceView; the
 * SurfaceHolderCallback attaches them once the surface exists. A key press waits up to 200 ms for
 * JavaScript to decide whether the key is consumed.
 */
package tv.accedo.xdk.ext.device.android.shared;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tv.accedo.xdk.ext.device.android.shared.player.MediaPlayer;

/**
 * Main view to wrap WebView instance to extend from.
 * This view forwards key events, player events and specific android system events
 * (i.e network status changes) to the JavaScript side.
 *
 */
@SuppressWarnings("WeakerAccess")
public class XDKWebView extends WebView {
    private static final String LOG_TAG = XDKWebView.class.getSimpleName();

    //Back key is the default blocked key.
    public static final int VK_BACK = 4;

    public BaseDevicePackage mDevicePackage;
    /**
     * Players whose display is re-pointed at mSurfaceView each time the surface is created.
     */
    public final List<MediaPlayer> mPlayerList = new ArrayList<MediaPlayer>();

    public Context mContext;
    public LocalBroadcastManager mLocalBroadcastManager;
    public BroadcastReceiver mActivityStatusChangeReceiver;
    /**
     * Set by a PAUSED broadcast and cleared by the next RESUMED, so a RESUMED that has no PAUSED
     * before it is not forwarded.
     */
    public boolean mIsPaused = false;
    public BroadcastReceiver mNetworkStatusChangeReceiver;
    /**
     * Non-null only between surfaceCreated and surfaceDestroyed; addPlayer uses it to tell whether
     * a new player can be attached at once.
     */
    public SurfaceHolder mSurfaceHolder;
    public SurfaceView mSurfaceView;

    public XDKWebView(Context context) {
        super(context);
        initWebView(context);
    }

    public XDKWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView(context);
    }

    public XDKWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView(context);
    }

    @SuppressLint("JavascriptInterface")
    public void addPlayer(MediaPlayer player) {
        // If the surface already exists the player is attached here; otherwise surfaceCreated
        // attaches it later through setPlayerDisplay.
        mPlayerList.add(player);
        player.addEventListener(mPlayerEventListener);
        // The player is exposed to JavaScript under its class's simple name, for example a class
        // MyPlayer becomes window.MyPlayer.
        addJavascriptInterface(player, player.getClass().getSimpleName());
        if(mSurfaceHolder != null){
            player.setDisplay(mSurfaceView);
        }
    }

    /**
     * Players may dispatch on any thread, so each event is moved to the UI thread before calling
     * into the page; this cast requires the view's context to be an Activity. The event's string
     * form is pasted directly into the call as its argument.
     */
    public final MediaPlayer.EventListener mPlayerEventListener = new MediaPlayer.EventListener() {
        @Override
        public void onEvent(final MediaPlayer.PlayerEvent event) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                public void run() {
                    XDKWebView.this.loadUrl("javascript:if (typeof onAndroidPlayerEvent !== 'undefined') onAndroidPlayerEvent(" + event + ")");
                }});
        }
    };

    public void handleKeyEventOnJsSide(int keyCode) {
        // The typeof guard turns the call into a no-op on pages that do not define
        // onJavaKeyHandler.
        this.loadUrl("javascript:(function(){ if(typeof onJavaKeyHandler !== \"undefined\"){onJavaKeyHandler(" + keyCode +");}})()");
    }

    public void initWebView(Context context){
        // mContext must be assigned first, because setDevicePackage hands it on and
        // registerBroadcast uses it.
        mContext = context;

        WebSettings webSettings = this.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUserAgentString(webSettings.getUserAgentString() +
                "; XDKAndroidWebView/2.5.3/XDKWebView; " +
                Build.BRAND + "; " + Build.FINGERPRINT + "; " + Build.MANUFACTURER + "; " + Build.MODEL);

        this.setInitialScale(100);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        this.setWebChromeClient(new XDKWebChromeClient());
        this.setWebViewClient(new XDKWebViewClient());
        // Must run before any loadUrl call, since loadUrl reads the device package's objects.
        setDevicePackage(new BaseDevicePackage());
        registerBroadcast();
    }

    @Override
    public void loadUrl(String url){
        addJavascriptInterface(this, "Android");
        addJavascriptInterface(mDevicePackage.getId(), "AndroidId");
        addJavascriptInterface(mDevicePackage.getSystem(), "AndroidSystem");
        addJavascriptInterface(mDevicePackage.getStorage(), "AndroidStorage");
        super.loadUrl(url);
        setBackgroundColor(0x00000000);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @JavascriptInterface
    public void superOnKeyDown(boolean block){
        mBlockKey = block;
        mEventHandled.open();
    }

    public boolean mBlockKey;
    public static final int KEY_DOWN_CB_TIMEOUT = 200;
    public final ConditionVariable mEventHandled = new ConditionVariable();
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        mBlockKey = shouldBlockKey(keyCode, event);
        // Closing before sending means an earlier, late reply cannot release this wait.
        mEventHandled.close();
        handleKeyEventOnJsSide(keyCode);
        mEventHandled.block(KEY_DOWN_CB_TIMEOUT);
        // Reset after the wait, so a reply that arrives after the timeout does not leave the
        // condition open.
        mEventHandled.close();
        if(mBlockKey) return true;
        return super.onKeyDown(keyCode, event);
    }

    public boolean shouldBlockKey(int keyCode, KeyEvent event){
        return keyCode == VK_BACK;
    }

    public void registerBroadcast() {
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);

        mActivityStatusChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Expects a "state" string extra holding one of the ActivityState names.
                String state = intent.getStringExtra("state");

                if(state.equals(ApplicationEvent.ActivityState.PAUSED.toString()))
                    mIsPaused = true;

                if(state.equals(ApplicationEvent.ActivityState.RESUMED.toString()) && mIsPaused)
                    mIsPaused = false;
                else if(state.equals(ApplicationEvent.ActivityState.RESUMED.toString()))
                    return;

                // After STOPPED both receivers are removed, but this STOPPED event is still
                // forwarded to JavaScript below.
                if(state.equals(ApplicationEvent.ActivityState.STOPPED.toString()))
                    unregisterBroadcast();

                String jsCallback = "javascript:(function(){ if(typeof onAndroidSystemEvent !== \"undefined\"){onAndroidSystemEvent({ \"type\": \""
                        + state + "\" });}})()";
                loadUrl(jsCallback);

            }
        };

        mNetworkStatusChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra is reported as online (true).
                boolean state = intent.getBooleanExtra("state", true);

                String jsCallback = "javascript:(function(){ if(typeof onAndroidNetworkStatusChange !== \"undefined\"){onAndroidNetworkStatusChange({ \"state\": "
                        + state + " });}})()";
                loadUrl(jsCallback);
            }
        };

        // Local broadcasts only, so these actions must be sent through the same app's
        // LocalBroadcastManager.
        mLocalBroadcastManager.registerReceiver(mActivityStatusChangeReceiver, new IntentFilter("tv.accedo.xdk.ext.device.android.activity.STATUS_CHANGE"));
        mLocalBroadcastManager.registerReceiver(mNetworkStatusChangeReceiver, new IntentFilter("tv.accedo.xdk.ext.device.android.system.NETWORK_STATUS_CHANGE"));
    }

    public static class XDKWebChromeClient extends WebChromeClient{

        @Override
        public void onProgressChanged(WebView webView, int i) {
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // Reports the request as handled without creating a window or sending resultMsg.
            return true;
        }

        @Override
        public void onCloseWindow(WebView webView) {
        }

        @Override
        public boolean onJsBeforeUnload(WebView webView, String url, String message, JsResult result) {
            // Returning true tells WebView the client handles the before-unload dialog; no dialog
            // is shown and result is never confirmed or cancelled.
            return true;
        }

        @Override
        public void onHideCustomView() {
        }
    }

    public static class XDKWebViewClient extends WebViewClient{

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
        }
    }

    public void unregisterBroadcast() {
        mLocalBroadcastManager.unregisterReceiver(mActivityStatusChangeReceiver);
        mLocalBroadcastManager.unregisterReceiver(mNetworkStatusChangeReceiver);
    }

    public void setDevicePackage(BaseDevicePackage devicePackage) {
        mDevicePackage = devicePackage;
        mDevicePackage.setContext(mContext);
    }

    public void setPlayerDisplay() {
        for (MediaPlayer player : mPlayerList) {
            player.setDisplay(mSurfaceView);
        }
    }

    /**
     * Each call adds a new callback to the holder of the surface it is given.
     */
    public void setSurfaceView(SurfaceView surfaceView) {
        mSurfaceView = surfaceView;
        SurfaceHolderCallback surfaceHolderCallback = new SurfaceHolderCallback(this);
        mSurfaceView.getHolder().addCallback(surfaceHolderCallback);
    }

    /* SurfaceHolder call back */
    public final class SurfaceHolderCallback implements SurfaceHolder.Callback {
        private final WeakReference<XDKWebView> mViewReference;

        public SurfaceHolderCallback(XDKWebView baseWebView) {
            mViewReference = new WeakReference<XDKWebView>(baseWebView);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            XDKWebView baseWebView = mViewReference.get();
            if (baseWebView != null) {
                baseWebView.mSurfaceHolder = holder;
                // Calls the enclosing view's setPlayerDisplay, which attaches every player
                // registered so far.
                setPlayerDisplay();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            XDKWebView baseWebView = mViewReference.get();
            if (baseWebView != null) {
                baseWebView.mSurfaceHolder = null;
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }
    }

}
