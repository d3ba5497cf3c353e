/*
 * Base for media players: it keeps the current playback state, notifies registered listeners of
 * state changes and positions the player's SurfaceView. requestStateChange turns real state
 * transitions into StateChange events that carry a lowercase state name. Layout changes are posted
 * to the Handler created in the constructor, so that thread's Looper runs them. The last window
 * size is stored, so hide can shrink the view and show can restore it.
 */
package tv.accedo.xdk.ext.device.android.shared.player;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.view.Display;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Abstract implementation of MediaPlayer interface. The basic implementation including state handling.
 */
@SuppressWarnings("WeakerAccess")
public abstract class AbstractPlayer implements MediaPlayer {
    private static final String LOG_TAG = "AbstractPlayer";

    public enum State {
        Preparing,
        Prepared,
        Connecting,
        Buffering,
        Playing,
        Paused,
        Stopped,
        Error
    }

    public Context mContext;
    /**
     * Bound to the Looper of the constructing thread, which must have one.
     */
    public Handler mHandler = new Handler();
    public List<EventListener> eventListeners;
    public SurfaceView mSurfaceView;
    private FrameLayout.LayoutParams mLayoutParam;
    public State mCurrentState;

    public AbstractPlayer(Context context){
        mContext = context;
        this.eventListeners = new ArrayList<EventListener>();
        Point size = getScreenSize();
        // Starts at full screen from the top-left corner until setWindowSize or setFullscreen
        // replaces it.
        mLayoutParam = newFrameLayoutParams(size.x, size.y, 0, 0);
    }

    @Override
    public void addEventListener(EventListener listener) {
        // The same listener is never added twice, so addPlayer can attach a shared listener
        // safely.
        if (!eventListeners.contains(listener)) {
            eventListeners.add(listener);
        }
    }

    @Override
    public void removeEventListener(EventListener listener){
        eventListeners.remove(listener);
    }

    @Override
    public void setDisplay(SurfaceView surfaceView){
        // Every layout method below posts work that uses this view, so it must be set before they
        // run.
        mSurfaceView = surfaceView;
    }

    public void dispatchEvent(PlayerEvent event) {
        for (EventListener listener : eventListeners) {
            listener.onEvent(event);
        }
    }

    public void show() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSurfaceView.setLayoutParams(mLayoutParam);
            }
        });
    }

    public void hide() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Zero size while keeping the stored margins; mLayoutParam is left unchanged so
                // show can restore the previous size.
                applyLayoutParamsOnUiThread(newFrameLayoutParams(0, 0, mLayoutParam.topMargin, mLayoutParam.leftMargin));
            }
        });
    }

    public void requestStateChange(State newState){
        // Repeating the current state dispatches nothing.
        if(mCurrentState != null && mCurrentState.equals(newState)){
            return;
        }

        // Transitions from or to null update the state without dispatching an event
        boolean shouldExitStateChanged = mCurrentState == null || newState == null;

        mCurrentState = newState;

        // For example, null to Preparing only records the state, and Preparing to Playing
        // dispatches "playing".
        if (shouldExitStateChanged) return;

        dispatchCurrentStateAsStateChangeEvent();
    }

    public void dispatchCurrentStateAsStateChangeEvent() {
        if (null == mCurrentState) {
            return;
        }
        PlayerEvent event = new PlayerEvent(PlayerEvent.EventType.StateChange);
        String stateString;
        // Both preparation states are shown to listeners as "stopped"; every other state sends its
        // enum name in lowercase, for example Buffering becomes "buffering".
        switch (mCurrentState) {
            case Preparing:
            case Prepared:
                stateString = "stopped";
                break;
            default:
                stateString = mCurrentState.toString().toLowerCase(Locale.ENGLISH);
                break;
        }
        event.setState(stateString);
        dispatchEvent(event);
    }

    @Override
    @JavascriptInterface
    public void setFullscreen() {
        Point size = getScreenSize();
        setWindowSize(size.x, size.y, 0, 0);
    }

    @Override
    @JavascriptInterface
    public void setWindowSize(int width, int height, int top, int left) {
        // Stored before it is applied, so a later show uses this size again.
        mLayoutParam = newFrameLayoutParams(width, height, top, left);
        applyLayoutParamsOnUiThread(mLayoutParam);
    }

    private Point getScreenSize() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    public void applyLayoutParamsOnUiThread(final FrameLayout.LayoutParams params) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSurfaceView.setLayoutParams(params);
            }
        });
    }

    public FrameLayout.LayoutParams newFrameLayoutParams(int width, int height, int top, int left){
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        // FrameLayout margins are ordered left, top, right, bottom, so the argument order changes
        // here.
        params.setMargins(left, top, 0, 0);
        return params;
    }
}
