/*
 * Base media player that holds the registered event listeners, the current playback state and the
 * video window's size and position, and applies that window to the attached SurfaceView. Layout
 * changes are posted to a Handler made in the constructor, so they run on the thread that built
 * the player. requestStateChange feeds dispatchCurrentStateAsStateChangeEvent, which turns the
 * state into a lowercase name and hands it to every listener through dispatchEvent.
 */
package tv.accedo.xdk.ext.device.android.bitmovin;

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

import tv.accedo.xdk.ext.device.android.shared.player.MediaPlayer;

public abstract class AbstractPlayer implements MediaPlayer {
  private static final String LOG_TAG = "AbstractPlayer";
  public static final String NOT_SUPPORTED = "Function not supported";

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

  public List<EventListener> eventListeners;
  /**
   * Last window requested through the constructor or setWindowSize; hide leaves it untouched so
   * show can restore it.
   */
  private FrameLayout.LayoutParams mLayoutParam;
  public Context mContext;
  public Handler mHandler;
  public SurfaceView mSurfaceView;
  public State mCurrentState;

  public AbstractPlayer(Context context) {
    mContext = context;
    // Binds to the looper of the constructing thread, and every later layout change runs there.
    mHandler = new Handler();
    eventListeners = new ArrayList<>();
    Point screenSize = getScreenSize();
    // Starts as full screen at the top-left corner, so calling show before any setWindowSize fills
    // the display.
    mLayoutParam = newFrameLayoutParams(screenSize.x, screenSize.y, 0, 0);
  }

  @Override
  public void addEventListener(EventListener eventListener) {
    // Duplicates, judged by equals, are ignored, so a listener gets each event once.
    if (eventListeners.contains(eventListener)) {
      return;
    }
    eventListeners.add(eventListener);
  }

  public void applyLayoutParamsOnUiThread(final FrameLayout.LayoutParams f) {
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        // A layout posted before setDisplay is dropped, since no view is attached yet.
        if (mSurfaceView != null) {
          mSurfaceView.setLayoutParams(f);
        }
      }
    });
  }

  public void dispatchCurrentStateAsStateChangeEvent() {
    if (mCurrentState == null) {
      return;
    }

    PlayerEvent e = new PlayerEvent(PlayerEvent.EventType.StateChange);
    String state;
    // Preparation states are reported as "stopped"
    switch (mCurrentState) {
      case Preparing:
      case Prepared:
        state = "stopped";
        break;
      default:
        state = mCurrentState.toString().toLowerCase(Locale.ENGLISH);
        break;
    }
    e.setState(state);
    dispatchEvent(e);
  }

  public void dispatchEvent(PlayerEvent playerEvent) {
    // Listeners run synchronously, in registration order, on the caller's thread.
    for (EventListener eventListener : eventListeners) {
      eventListener.onEvent(playerEvent);
    }
  }

  public Point getScreenSize() {
    WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    Display display = windowManager.getDefaultDisplay();
    Point size = new Point();
    display.getSize(size);
    return size;
  }

  @JavascriptInterface
  public void hide() {
    // Zero size with the saved margins hides the view without losing mLayoutParam.
    applyLayoutParamsOnUiThread(newFrameLayoutParams(0, 0, mLayoutParam.topMargin, mLayoutParam.leftMargin));
  }

  public FrameLayout.LayoutParams newFrameLayoutParams(int width, int height, int top, int left) {
    FrameLayout.LayoutParams layoutParems = new FrameLayout.LayoutParams(width, height);
    // setMargins takes left, top, right, bottom, so the top and left arguments swap places here.
    layoutParems.setMargins(left, top, 0, 0);
    return layoutParems;
  }

  @Override
  public void removeEventListener(EventListener eventListener) {
    eventListeners.remove(eventListener);
  }

  public void requestStateChange(State newState) {
    String msg = "State change from [" + mCurrentState + "] to [" + newState + "]";
    // Repeating the current state does nothing and sends no event.
    if (mCurrentState != null && mCurrentState.equals(newState)) {
      return;
    }
    // Example: null to Preparing only records the state; Preparing to Buffering then dispatches
    // "buffering"; moving to null records null without an event.
    boolean firstState = (mCurrentState == null || newState == null);
    mCurrentState = newState;

    if (firstState) {
      return;
    }
    dispatchCurrentStateAsStateChangeEvent();
  }

  @Override
  public void setDisplay(SurfaceView surfaceView) {
    this.mSurfaceView = surfaceView;
  }

  @JavascriptInterface
  @Override
  public void setFullscreen() {
    Point size = getScreenSize();
    setWindowSize(size.x, size.y, 0, 0);
  }

  @JavascriptInterface @Override
  public void setWindowSize(int width, int height, int top, int left) {
    mLayoutParam = newFrameLayoutParams(width, height, top, left);
    applyLayoutParamsOnUiThread(mLayoutParam);
  }

  @JavascriptInterface
  public void show() {
    applyLayoutParamsOnUiThread(mLayoutParam);
  }

}
