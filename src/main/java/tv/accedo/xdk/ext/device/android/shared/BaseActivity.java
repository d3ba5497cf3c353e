/*
 * Runs a fullscreen, untitled activity that republishes its lifecycle as local broadcasts and
 * holds audio focus while started. Each callback sends an ACTIVITY_STATUS_CHANGE intent whose
 * "state" extra is the callback name, and BaseSystem decodes it to attach and detach its network
 * listener. Focus is requested in onStart and abandoned in onStop with the same listener instance.
 * That listener routes focus gain and loss back into overridable hooks.
 */
package tv.accedo.xdk.ext.device.android.shared;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class BaseActivity extends Activity {

    public static final String LOG_TAG = BaseActivity.class.getSimpleName();
    public AudioManager.OnAudioFocusChangeListener mAudioFocusListener;
    public Context mContext;

    public BaseActivity() {
        // Created once per activity, so the request in onStart and both abandon calls pass the
        // identical listener, which the audio manager matches to release the right focus request.
        mAudioFocusListener = new CustomOnAudioFocusChangeListener();
    }

    /**
     * Re-route Android lifecycle events to the application context.
     *
     * @param state the lifecycle state to broadcast
     */
    public void dispatchLifeCycleEvent(ApplicationEvent.ActivityState state) {
        Intent intent = new Intent(ApplicationEvent.ACTIVITY_STATUS_CHANGE);
        // The extra is the callback text, for example "onPause", which ActivityState.getState on
        // the receiving side turns back into PAUSED.
        intent.putExtra("state", state.toString());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Reads mContext, which is set only in onCreate, so a loss reported before onCreate would
     * fail.
     */
    public void onAudioFocusLoss() {
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        am.abandonAudioFocus(mAudioFocusListener);
    }

    public void onAudioFocusGain() {
        // Do nothing
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onDestroy() {
        // The STOPPED state is sent from onDestroy, not from onStop, and BaseSystem treats it as
        // the signal to drop its lifecycle receiver.
        dispatchLifeCycleEvent(ApplicationEvent.ActivityState.STOPPED);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Sent before super.onPause, while onResume sends only after super.onResume returns.
        dispatchLifeCycleEvent(ApplicationEvent.ActivityState.PAUSED);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchLifeCycleEvent(ApplicationEvent.ActivityState.RESUMED);
    }

    @Override
    public void onStart() {
        super.onStart();

        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Request audio focus for playback
        int result = am.requestAudioFocus(mAudioFocusListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN
        );

        // The hook runs only when focus is granted at once. A refused request skips it, but
        // STARTED is still broadcast.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            onAudioFocusGain();
        }
        dispatchLifeCycleEvent(ApplicationEvent.ActivityState.STARTED);
    }

    @Override
    public void onStop() {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Abandon audio focus when the activity stops
        am.abandonAudioFocus(mAudioFocusListener);
        super.onStop();
    }

    public class CustomOnAudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int type) {
            // Only full gain and permanent loss are handled. Transient losses and other focus
            // codes fall through with no action.
            switch (type) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    onAudioFocusGain();
                    break;

                case AudioManager.AUDIOFOCUS_LOSS:
                    onAudioFocusLoss();
                    break;
            }
        }
    }

}
