/*
 * Bridges JavaScript calls from a web view to a Bitmovin-backed view and turns that view's player
 * events back into MediaPlayer events. Each command records itself in mPlayerState. Most commands
 * post their work onto mHandler, while the getters, seekTo, setSpeed and setVolume call the view
 * directly on the calling thread. The listener registered in the constructor maps each PlayerState
 * to a Load, Complete, StateChange or Error event. It reads mPlayerState to tell a stop from a
 * pause and isPlayerReady to decide whether a play counts as buffering. A license error seen by
 * the listener sets a flag that makes every later load fail at once.
 */
package tv.accedo.xdk.ext.device.android.bitmovin;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.api.event.data.VideoPlaybackQualityChangedEvent;
import com.bitmovin.player.api.event.data.WarningEvent;
import com.bitmovin.player.config.drm.DRMSystems;

import java.util.UUID;

import app.player.PlayerEventListener;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.accedo.xdk.ext.device.android.shared.player.MediaPlayer;

public class XDKBitmovinPlayer extends AbstractPlayer {
    private static final String LOG_TAG = XDKBitmovinPlayer.class.getSimpleName();

    private static final String KEY_WV = "widevine";

    private static final String TEXT_LICENSE_ERROR = "License Error";
    private static final String TEXT_URL_ERROR = "Missing playback url";

    /**
     * Last command issued from JavaScript; it stays null until the first load, play, pause, stop
     * or reset, and dispatchErrorEvent drops errors while it is null.
     */
    private PlayerCommand mPlayerState;
    private final BitmovinView mBitmovinPlayerView;
    /**
     * Set by the READY event and cleared by load and reset; while false, a PLAY event is reported
     * as buffering.
     */
    private boolean isPlayerReady = false;
    /**
     * Set only when the view reports a "License Error" message and never cleared in this class, so
     * every later load reports the error instead of loading.
     */
    private boolean isLicenseError = false;

    private OnCustomVideoQualityChangeListener mOnCustomVideoQualityChangeListener;

    public XDKBitmovinPlayer(BitmovinView aBitmovinPlayerView, OnCustomVideoQualityChangeListener onCustomVideoQualityChangeListener) {
        super(aBitmovinPlayerView.getContext());
        mBitmovinPlayerView = aBitmovinPlayerView;
        // mPlayerListener is a field initializer, which runs before this constructor body, so it
        // is already non-null when registered here.
        mBitmovinPlayerView.addListener(mPlayerListener);
        mOnCustomVideoQualityChangeListener = onCustomVideoQualityChangeListener;
    }

    @Override
    public void applyLayoutParamsOnUiThread(final FrameLayout.LayoutParams layoutParams) {
        mHandler.post(() -> {
            if (mBitmovinPlayerView != null)
                mBitmovinPlayerView.setLayoutParams(layoutParams);
        });
    }

    /**
     * The isPlaying check runs on the calling thread before posting, so a pause while already
     * paused posts nothing.
     */
    private void doPause() {
        if (!mBitmovinPlayerView.isPlaying()) {
            return;
        }

        mHandler.post(() -> {
            if (mBitmovinPlayerView != null)
                mBitmovinPlayerView.pause();
        });
    }

    /**
     * Mirror of doPause: when the view already reports playing, no play task is posted.
     */
    private void doPlay() {
        if (mBitmovinPlayerView.isPlaying()) {
            return;
        }
        mHandler.post(() -> {
            if (mBitmovinPlayerView != null)
                mBitmovinPlayerView.play();
        });
    }

    @Override
    @JavascriptInterface
    public String getAudioTracks() {
        return mBitmovinPlayerView.getAudioTracks();
    }

    @JavascriptInterface
    public String getAvailableVideoQualities() {
        JSONArray videoQualities = mBitmovinPlayerView.getAvailableVideoQualities();
        // Passes null through to JavaScript when the view has no quality list.
        return videoQualities != null ? videoQualities.toString() : null;
    }

    @Override
    @JavascriptInterface
    public int getCurrentAudioTrackIndex() {
        return mBitmovinPlayerView.getAudioIndex();
    }

    @Override
    @JavascriptInterface
    public int getCurrentPosition() {
        return mBitmovinPlayerView.getCurrentTime();
    }

    @JavascriptInterface
    public int getCurrentTime() {
        return getCurrentPosition();
    }

    @Override
    @JavascriptInterface
    public int getDuration() {
        return mBitmovinPlayerView.getDuration();
    }

    @JavascriptInterface
    public double getMaxTimeShift() {
        return mBitmovinPlayerView.getMaxTimeShift();
    }

    @JavascriptInterface
    public double getTimeShift() {
        return mBitmovinPlayerView.getTimeShift();
    }

    @JavascriptInterface
    public boolean isLive() {
        return mBitmovinPlayerView.isLive();
    }

    @Override
    @JavascriptInterface
    public void load(final String url) {
        // The state is set before the license check because dispatchErrorEvent only reports errors
        // once mPlayerState is non-null.
        mPlayerState = PlayerCommand.LOAD;
        isPlayerReady = false;
        if (isLicenseError) {
            dispatchErrorEvent(TEXT_LICENSE_ERROR);
            return;
        }
        // Loads without DRM, with empty license URL and content type, and with every optional
        // setting null.
        mHandler.post(() -> {
            if (mBitmovinPlayerView != null)
                mBitmovinPlayerView.loadContent(url, null, "",
                    "", null, null, null, null,null, null);
        });
    }

    @JavascriptInterface
    public void load(final String url, String options) {
        mPlayerState = PlayerCommand.LOAD;
        isPlayerReady = false;
        if (isLicenseError) {
            dispatchErrorEvent(TEXT_LICENSE_ERROR);
            return;
        }
        // Without options all settings fall back to their defaults
        JSONObject optionsObj = new JSONObject();
        // A null or empty string means defaults.
        if (!TextUtils.isEmpty(options)) {
            try {
                optionsObj = new JSONObject(options);
            } catch (Exception e) {
                // Malformed options JSON is reported with the license error text, not a parse
                // error.
                dispatchErrorEvent(TEXT_LICENSE_ERROR);
                return;
            }
        }

        final String contentType = optionsObj.optString("type");
        final String drmInfo = optionsObj.optString("drm");
        final String lic_server = optionsObj.optString("drmUrl");
        final JSONObject userData = optionsObj.optJSONObject("drmHeaders");
        // optInt returns 0 when the key is missing or not numeric, so absent bitrate settings
        // reach loadContent as 0, not null.
        final Integer maxSelectableVideoBitrate = optionsObj.optInt("maxSelectableVideoBitrate");
        final Integer bandwidthEstimateWeightLimit = optionsObj.optInt("bandwidthEstimateWeightLimit");
        final Integer startupBitrate = optionsObj.optInt("startupBitrate");
        final JSONObject conviva = optionsObj.optJSONObject("convivaSettings");
        final JSONObject metadataOverrides = optionsObj.optJSONObject("metadataOverrides");

        // The URL is checked only after the options are parsed, so bad options with an empty URL
        // report the license error text.
        if(TextUtils.isEmpty(url)) {
            dispatchErrorEvent(TEXT_URL_ERROR);
            return;
        }
            
        mHandler.post(() -> {
            UUID drmUUID = null;
            // Only "widevine" in any letter case selects a DRM system. For example, "Widevine"
            // gives WIDEVINE_UUID, while "playready" or an empty value loads with a null UUID.
            if (KEY_WV.equalsIgnoreCase(drmInfo)) {
                drmUUID = DRMSystems.WIDEVINE_UUID;
            }

            if (mBitmovinPlayerView != null)
                mBitmovinPlayerView.loadContent(url, drmUUID, lic_server, contentType, userData, conviva,
                    metadataOverrides, maxSelectableVideoBitrate, bandwidthEstimateWeightLimit, startupBitrate);
        });
    }

    @Override
    @JavascriptInterface
    public void pause() {
        mPlayerState = PlayerCommand.PAUSE;
        doPause();
    }

    @Override
    @JavascriptInterface
    public void play() {
        mPlayerState = PlayerCommand.PLAY;
        doPlay();
    }

    @Override
    @JavascriptInterface
    public void play(int position) {
        // Leaves mPlayerState unchanged. Play and seek run in one posted task, so the seek always
        // follows the play.
        mHandler.post(() -> {
            if (mBitmovinPlayerView != null) {
                mBitmovinPlayerView.play();
                mBitmovinPlayerView.seek(position);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void reset() {
        // NONE is non-null, so errors after a reset are still dispatched.
        mPlayerState = PlayerCommand.NONE;
        isPlayerReady = false;
        mHandler.post(() -> {
            if (mBitmovinPlayerView != null)
                mBitmovinPlayerView.reset();
        });
    }

    @JavascriptInterface
    public void seek(int seekTime) {
        seekTo(seekTime);
    }

    @JavascriptInterface
    @Override
    public void seekTo(int seekTime) {
        // Not posted to mHandler; it runs on whichever thread JavaScript calls from, as do
        // setSpeed and setVolume.
        if (mBitmovinPlayerView != null)
            mBitmovinPlayerView.seek(seekTime);
    }

    @Override
    @JavascriptInterface
    public void setAudioTrack(int index) {
        mHandler.post(() -> {
            if (mBitmovinPlayerView != null)
                mBitmovinPlayerView.setAudio(index);
        });
    }

    @JavascriptInterface
    @Override
    public void setDrmAttributes(String attributes) {
        throw new UnsupportedOperationException("Function not supported");
    }

    @JavascriptInterface
    @Override
    public void setSpeed(float speed) {
        if (mBitmovinPlayerView != null)
            mBitmovinPlayerView.setPlaybackSpeed(speed);
    }

    @JavascriptInterface
    @Override
    public void setVolume(float vol) {
        // Scales a 0–1 volume to an integer percent by truncation. For example, 0.5 gives 50 and
        // 0.555 gives 55.
        mBitmovinPlayerView.setVolume((int) (vol * 100));
    }

    @JavascriptInterface
    @Override
    public void stop() {
        // STOP makes a later PAUSED event from the view be reported as stopped.
        mPlayerState = PlayerCommand.STOP;
        mHandler.post(() -> {
            if (mBitmovinPlayerView != null) {
                // Pause runs before unload inside the same task, so the two never interleave with
                // other posted work.
                mBitmovinPlayerView.pause();
                mBitmovinPlayerView.unload();
            }
        });
    }

    @JavascriptInterface
    public void timeShift(int seconds) {
        mHandler.post(() -> {
            if (mBitmovinPlayerView != null)
                mBitmovinPlayerView.timeShift(seconds);
        });
    }

    @JavascriptInterface
    public void unload() {
        mHandler.post(() -> {
            if (mBitmovinPlayerView != null)
                mBitmovinPlayerView.unload();
        });
    }

    /**
     * Every error shares one error type. The error also calls stop(), which sets mPlayerState to
     * STOP, so the paused event that may follow is reported as stopped.
     */
    private void dispatchErrorEvent(String message) {
        final MediaPlayer.PlayerEvent ev = new MediaPlayer.PlayerEvent(MediaPlayer.PlayerEvent.EventType.Error);
        if(mPlayerState != null) {
            stop();
            ev.setErrorType("MEDIA_ERROR_UNKNOWN");
            ev.setErrorMessage(message);
            dispatchEvent(ev);
        }
    }

    private final PlayerEventListener mPlayerListener = new PlayerEventListener() {

        @Override
        public void onError(ErrorEvent event) {
            final String message = event.getMessage();

            // Whole-message match ignoring case; a message that only contains the text does not
            // set the flag.
            if(TEXT_LICENSE_ERROR.equalsIgnoreCase(message)) {
                isLicenseError = true;
            }

            dispatchErrorEvent(message);
        }

        @Override
        public void onWarning(WarningEvent event) {
            // Warnings are not forwarded
        }

        @Override
        public void onPlayerEvent(BitmovinPlayerEvent event, PlayerState playerState) {
            String currentStatus = "";
            MediaPlayer.PlayerEvent playerEvent;
            switch (playerState) {
                case PAUSED:
                    // PAUSED is reported as stopped when the last command was STOP, and as paused
                    // otherwise.
                    currentStatus = mPlayerState.equals(PlayerCommand.STOP) ? PlayerState.STOPPED.getStateName() : PlayerState.PAUSED.getStateName();
                    break;
                case FINISHED:
                    // Finishing sends a Complete event in the stopped state and returns, so no
                    // StateChange is also sent.
                    playerEvent = new MediaPlayer.PlayerEvent(MediaPlayer.PlayerEvent.EventType.Complete);
                    currentStatus = PlayerState.STOPPED.getStateName();
                    playerEvent.setState(currentStatus);
                    dispatchEvent(playerEvent);
                    return;
                case PLAY:
                    // Only a play before the player is ready is reported, as buffering
                    currentStatus = isPlayerReady ? "" : PlayerState.BUFFERING.getStateName();
                    break;
                case READY:
                    // currentStatus stays empty here, so READY produces only the Load event and no
                    // StateChange.
                    isPlayerReady = true;
                    playerEvent = new MediaPlayer.PlayerEvent(MediaPlayer.PlayerEvent.EventType.Load);
                    playerEvent.setState(playerState.getStateName());
                    dispatchEvent(playerEvent);
                    break;
                case VIDEO_PLAYBACK_QUALITY_CHANGED:
                    // Quality changes bypass dispatchEvent and go to the custom listener, and only
                    // when the event carries a non-null new quality. currentStatus stays empty, so
                    // nothing else is sent.
                    final OnVideoQualityChangedPlayerEvent playerVideoQualityEvent = new OnVideoQualityChangedPlayerEvent(MediaPlayer.PlayerEvent.EventType.StateChange);
                    playerVideoQualityEvent.setState(playerState.getStateName());
                    if (event instanceof VideoPlaybackQualityChangedEvent) {
                        VideoPlaybackQualityChangedEvent videoPlaybackQualityChangedEvent = (VideoPlaybackQualityChangedEvent) event;
                        if (videoPlaybackQualityChangedEvent.getNewVideoQuality() != null) {
                            playerVideoQualityEvent.setVideoQualityId(videoPlaybackQualityChangedEvent.getNewVideoQuality().getId());
                            mOnCustomVideoQualityChangeListener.sendNewVideoQualityEventToWebView(playerVideoQualityEvent);
                        }
                    }
                    break;
                default:
                    // Any other state, such as seek or stallStarted, is forwarded by its name as a
                    // StateChange.
                    currentStatus = playerState.getStateName();
                    break;
            }

            // An empty status means the case already dispatched its own event or has nothing to
            // report.
            if (!TextUtils.isEmpty(currentStatus)) {
                final MediaPlayer.PlayerEvent playerEvt = new MediaPlayer.PlayerEvent(MediaPlayer.PlayerEvent.EventType.StateChange);
                playerEvt.setState(currentStatus);
                dispatchEvent(playerEvt);
            }
        }
    };

    /**
     * Each constant carries the string sent to JavaScript as the event state.
     */
    public enum PlayerState {
        BUFFERING("buffering"),
        STOPPED("stopped"),
        PAUSED("paused"),
        PLAYING("playing"),
        FINISHED("finished"),
        STALL_STARTED("stallStarted"),
        STALL_ENDED("stallEnded"),
        SEEK("seek"),
        SEEKED("seeked"),
        PLAY("play"),
        READY("ready"),
        SOURCE_LOADED("SourceLoadedEvent"),
        TIME_SHIFT("timeShift"),
        TIME_SHIFTED("timeShifted"),
        VIDEO_PLAYBACK_QUALITY_CHANGED("videoPlaybackQualityChanged");

        private final String mState;

        PlayerState(String aState) {
            mState = aState;
        }

        public String getStateName() {
            return mState;
        }
    }

    /**
     * Commands that can be recorded in mPlayerState by the JavaScript-facing methods.
     */
    public enum PlayerCommand {
        NONE,
        LOAD,
        PLAY,
        PAUSE,
        STOP
    }
}
