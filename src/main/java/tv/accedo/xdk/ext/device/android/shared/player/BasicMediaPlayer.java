/*
 * Drives video playback for a JavaScript bridge on top of Android's platform MediaPlayer,
 * rendering into a SurfaceView's holder. load() records the URL, resets or releases any existing
 * instance, and opens the video after a one-second delay. Play and seek requests that arrive while
 * loading are kept as one pending Command, which the MediaEventListener runs in onPrepared. Seeks
 * made before the first video frame renders are kept until onInfo reports that rendering has
 * started. Activity pause and resume broadcasts release the instance and later reopen it,
 * replaying the saved position through the same pending-command path.
 */
package tv.accedo.xdk.ext.device.android.shared.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.JavascriptInterface;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.IOException;
import java.util.Locale;

import tv.accedo.xdk.ext.device.android.shared.ApplicationEvent;

public class BasicMediaPlayer extends AbstractPlayer {
    private static final String LOG_TAG = BasicMediaPlayer.class.getName();
    private static final String NOT_SUPPORTED_MSG = "This method is not supported.";
    /**
     * Delay in milliseconds between load() and openVideo(), passed to Handler.postDelayed.
     */
    private static final int LOAD_DELAY = 1000;
    /**
     * mIsLoading stays true from load() until onPrepared or onError, and mCanSeek becomes true
     * only once the first video frame renders. mHasFinished marks completion, so a finished HLS
     * stream is reloaded on the next play.
     */
    public boolean mIsLoading, mCanSeek, mHasFinished, mIsHLS;
    /**
     * Holds a seek requested before mCanSeek was set; onInfo replays it once rendering starts and
     * then clears it.
     */
    public PlayAndSeekCommand mInitialSeekCommand;

    private android.media.MediaPlayer mp;
    private SurfaceHolder mSurfaceHolder;
    /**
     * There is at most one pending command, and each new request made while loading replaces the
     * previous one. onPrepared runs the command and clears it.
     */
    private Command mLastCommand;
    /**
     * onPause sets this when playback was playing or paused, so that onResume knows to reopen the
     * video.
     */
    private boolean mShouldContinueOnResume;
    private String mUrl;

    public BasicMediaPlayer(Context context) {
        super(context);
        registerSystemEventHandlers();
        mHandler = new Handler();
    }

    @Override
    @JavascriptInterface
    public void setSpeed(float duration) {
        throw new UnsupportedOperationException(NOT_SUPPORTED_MSG);
    }

    @Override
    @JavascriptInterface
    public void setDrmAttributes(String jsonData) {
        throw new UnsupportedOperationException(NOT_SUPPORTED_MSG);
    }

    @Override
    @JavascriptInterface
    public int getCurrentPosition() {
        // Returns -1 when there is no instance or the player is in the Error state, so callers
        // must treat a negative value as unknown.
        if (mp != null && mCurrentState != State.Error) {
            return mp.getCurrentPosition();
        }
        return -1;
    }

    @Override
    @JavascriptInterface
    public int getDuration() {
        if (mp != null && mCurrentState != State.Error) {
            return mp.getDuration();
        }
        return -1;
    }

    @Override
    @JavascriptInterface
    public void load(String url) {
        //Show player in case of stopping playback and requesting other video
        show();
        mShouldContinueOnResume = false;
        mLastCommand = null;
        mHasFinished = false;
        mCanSeek = false;
        mIsLoading = true;
        boolean wasHLS = mIsHLS;
        mUrl = url;
        // The match is case-insensitive on the end of the URL, so ".../Live.M3U8" counts as HLS. A
        // URL with a query string after the extension does not.
        String u = url.toLowerCase(Locale.ENGLISH);
        mIsHLS = u.endsWith(".m3u") || u.endsWith(".m3u8");
        if (mp != null) {
            //After HLS playback the instance is reset,
            //otherwise it is re-used.
            if (wasHLS) {
                // reset() releases the instance and sets mp to null, so openVideo builds a fresh
                // one.
                reset();
            } else {
                mp.stop();
                mp.reset();
            }
        }
        // Open the video after a short delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                openVideo();
            }
        }, LOAD_DELAY);
    }

    @Override
    @JavascriptInterface
    public void play() {
        if (mCurrentState == State.Error) {
            return;
        }
        // While loading, only the latest request survives, so this overwrites an earlier
        // play(position) that was still pending.
        if (mIsLoading) {
            //Stores a play command for next time the onPrepared event is received
            mLastCommand = new PlayCommand();
            return;
        }

        // load() clears mLastCommand, which is why the pending play is stored only after calling
        // it.
        if (mIsHLS && mHasFinished) {
            // If an HLS file has finished we have to load it again.
            load(mUrl);
            mLastCommand = new PlayCommand();
            return;
        } else if (mp == null) {
            return;
        }
        show();
        mp.start();
        requestStateChange(State.Playing);
    }

    @Override
    @JavascriptInterface
    public void play(int position) {
        if (mCurrentState == State.Error) {
            return;
        }
        if (mIsLoading) {
            //Stores a play command for next time the onPrepared event is received
            mLastCommand = new PlayAndSeekCommand(position);
            return;
        }

        if (mIsHLS && mHasFinished) {
            // If an HLS file has finished we have to load it again.
            load(mUrl);
            mLastCommand = new PlayAndSeekCommand(position);
            return;
        } else if (mp == null) {
            return;
        }
        // Playback is started before the seek, and seekTo then clamps or defers the position as it
        // does for any caller.
        play();
        seekTo(position);
    }

    @Override
    @JavascriptInterface
    public void pause() {
        if (mp != null && mCurrentState != State.Error) {
            // Pause acts only from Playing; calls made in Prepared, Paused or Stopped are ignored.
            if (mCurrentState == State.Playing) {
                mp.pause();
                requestStateChange(State.Paused);
            }
        }
    }

    @Override
    @JavascriptInterface
    public void reset() {
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
        // The state is cleared to null even when there was no instance to release.
        requestStateChange(null);
    }

    @Override
    public void setDisplay(SurfaceView surfaceView) {
        mSurfaceView = surfaceView;
        // openVideo uses only the holder. onPause drops it, so setDisplay must be called again
        // before a resume can reopen the video.
        mSurfaceHolder = surfaceView.getHolder();
    }

    @Override
    @JavascriptInterface
    public void stop() {
        if (mp != null && mCurrentState != State.Error) {
            hide();
            // The seek runs before the state becomes Stopped, so seekTo takes its normal path
            // instead of restarting playback.
            seekTo(0);
            mp.pause();
            requestStateChange(State.Stopped);
        }
    }

    @Override
    @JavascriptInterface
    public void seekTo(int position) {
        if (mp != null && mCurrentState != State.Error) {
            // From Stopped, a seek restarts playback at the given position through play(int).
            if (mCurrentState == State.Stopped) {
                play(position);
                return;
            }
            if (mCanSeek) {
                int duration = getDuration();
                // Positions at or past the end are pulled back one second. With a duration of
                // 60000 ms, seekTo(65000) seeks to 59000.
                if (position >= duration) {
                    position = duration - 1000;
                }
                mp.seekTo(position);
            } else {
                // Before the first frame renders, the seek is stored, replacing any earlier one,
                // and onInfo applies it later.
                mInitialSeekCommand = new PlayAndSeekCommand(position);
            }
        }
    }

    @Override
    @JavascriptInterface
    public void setVolume(float volume) {
        if (mp != null && mCurrentState != State.Error) {
            mp.setVolume(volume, volume);
        }
    }

    @Override
    @JavascriptInterface
    public String getAudioTracks() {
        throw new UnsupportedOperationException(NOT_SUPPORTED_MSG);
    }

    @Override
    @JavascriptInterface
    public int getCurrentAudioTrackIndex() {
        throw new UnsupportedOperationException(NOT_SUPPORTED_MSG);
    }

    @Override
    @JavascriptInterface
    public void setAudioTrack(int index) {
        throw new UnsupportedOperationException(NOT_SUPPORTED_MSG);
    }

    public class MediaEventListener implements android.media.MediaPlayer.OnErrorListener, android.media.MediaPlayer.OnPreparedListener,
            android.media.MediaPlayer.OnCompletionListener, android.media.MediaPlayer.OnSeekCompleteListener,
            android.media.MediaPlayer.OnInfoListener {

        @Override
        public void onPrepared(android.media.MediaPlayer mp) {
            // Clearing mIsLoading before execute lets play() and seekTo() act on the instance
            // instead of storing the command again.
            mIsLoading = false;
            if (mLastCommand != null) {
                mLastCommand.execute();
                mLastCommand = null;
            }
        }

        @Override
        public void onSeekComplete(android.media.MediaPlayer mp) {
        }

        @Override
        public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
            mIsLoading = false;
            // A second error that arrives while already in Error is not reported again.
            if (mCurrentState == State.Error) {
                return false;
            }
            String errorMsg;
            String errorExtra;
            requestStateChange(State.Error);
            MediaPlayer.PlayerEvent event = new MediaPlayer.PlayerEvent(MediaPlayer.PlayerEvent.EventType.Error);
            // For server-died and not-valid-for-progressive-playback errors, the main code picks
            // the case; otherwise the extra code does. For example, what = MEDIA_ERROR_UNKNOWN
            // with extra = MEDIA_ERROR_IO reports MEDIA_ERROR_IO.
            switch (what == android.media.MediaPlayer.MEDIA_ERROR_SERVER_DIED
                    || what == android.media.MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK ? what : extra) {
                case android.media.MediaPlayer.MEDIA_ERROR_IO:
                    errorExtra = "MEDIA_ERROR_IO";
                    errorMsg = "File or network related operation errors.";
                    break;
                case android.media.MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                    errorExtra = "MEDIA_ERROR_UNSUPPORTED";
                    errorMsg = "Media framework does not support the feature";
                    break;
                case 100:
                    errorExtra = "MEDIA_ERROR_SERVER_DIED";
                    errorMsg = "Media server died";
                    break;
                case android.media.MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                    errorExtra = "MEDIA_ERROR_TIMED_OUT";
                    errorMsg = "Some operation takes too long to complete";
                    break;
                case android.media.MediaPlayer.MEDIA_ERROR_MALFORMED:
                    errorExtra = "MEDIA_ERROR_MALFORMED";
                    errorMsg = "Bitstream is not conforming to the related coding standard or file spec.";
                    break;
                case android.media.MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                    errorExtra = "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK";
                    errorMsg = "The video is streamed and its container is not valid for progressive playback";
                    break;
                case android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN:
                    errorExtra = "MEDIA_ERROR_UNKNOWN";
                    errorMsg = String.format("Unspecified media player error with TYPE:%s EXTRA CODE: %s", what, extra);
                    break;
                default:
                    // An unknown main code with an unlisted extra still reports
                    // MEDIA_ERROR_UNKNOWN; any other pair reports the raw extra code.
                    if (what == android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN) {
                        errorExtra = "MEDIA_ERROR_UNKNOWN";
                        errorMsg = String.format("Unspecified media player error with TYPE:%s EXTRA CODE: %s", what, extra);
                        break;
                    }
                    errorExtra = String.valueOf(extra);
                    errorMsg = String.format("Playback Error occurred: TYPE: %s EXTRA CODE: %s", what, extra);
                    break;
            }

            event.setErrorType(errorExtra);
            event.setErrorMessage(errorMsg);
            dispatchEvent(event);
            // Returning false makes the platform call onCompletion, which returns at once because
            // the state is already Error.
            return false;
        }

        @Override
        public void onCompletion(android.media.MediaPlayer mp) {
            if (State.Error.equals(mCurrentState)) {
                return;
            }
            mHasFinished = true;
            // The HLS instance is released here, and because mHasFinished is set, the next play()
            // reloads mUrl.
            if (mIsHLS) {
                // A finished HLS stream releases its instance
                reset();
            } else {
                // play() followed by pause() leaves the non-HLS instance paused in place, so a
                // later play() restarts it without reloading.
                play();
                pause();
            }
            //Sets the state to stopped
            requestStateChange(State.Stopped);
            MediaPlayer.PlayerEvent e = new MediaPlayer.PlayerEvent(MediaPlayer.PlayerEvent.EventType.Complete);
            e.setState("stopped");
            dispatchEvent(e);
        }

        @Override
        public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
            // Rendering start is the first point at which seeking is allowed, so any seek stored
            // earlier is applied now.
            if (what == android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                mCanSeek = true;

                // Let's apply the long delayed seek command here.
                PlayAndSeekCommand seek = mInitialSeekCommand;
                if (seek != null) {
                    play();
                    seekTo(seek.position);
                    mInitialSeekCommand = null;
                }
            }
            return false;
        }
    }

    public abstract class BaseCommand implements Command {
    }

    /**
     * Used by onPause to bring playback back to a saved position and leave it paused after a
     * resume.
     */
    public class PauseSeekCommand extends SeekCommand {

        public PauseSeekCommand(int position) {
            super(position);
        }

        @Override
        public void execute() {
            // Starts the platform player directly, with no state change, then seeks and asks for a
            // pause.
            mp.start();
            seekTo(position);
            pause();
        }
    }

    public abstract class SeekCommand extends BaseCommand {
        public final int position;

        public SeekCommand(int position) {
            this.position = position;
        }
    }

    public class PlayCommand implements Command {

        @Override
        public void execute() {
            play();
        }
    }

    /**
     * Carries the position for a deferred play-then-seek. onInfo reads the position from it when
     * it is the stored initial seek.
     */
    public class PlayAndSeekCommand extends PlayCommand {
        public final int position;

        public PlayAndSeekCommand(int position) {
            this.position = position;
        }

        @Override
        public void execute() {
            play();
            seekTo(position);
        }
    }

    public interface Command {
        public void execute();
    }

    private void onPause() {
        // The position is read before reset() releases the instance; it is -1 if the player is
        // already in Error.
        final int pos = getCurrentPosition();
        mShouldContinueOnResume = true;
        // Only the Playing and Paused states are resumed; any other state leaves nothing to
        // reopen.
        if (mCurrentState == State.Playing) {
            pause();
            mLastCommand = new PlayAndSeekCommand(pos);
        } else if (mCurrentState == State.Paused) {
            mLastCommand = new PauseSeekCommand(pos);
        } else {
            mShouldContinueOnResume = false;
        }
        // The instance is released and the holder dropped in every case, so resuming needs
        // setDisplay followed by a resume broadcast.
        reset();
        mSurfaceHolder = null;
    }

    private void onResume() {
        // Reopening leads to onPrepared, which runs the command saved by onPause.
        if (mShouldContinueOnResume && mSurfaceHolder != null) {
            openVideo();
        }
    }

    private void registerSystemEventHandlers() {
        LocalBroadcastManager.getInstance(mContext).registerReceiver(
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Broadcasts are ignored when there is neither a player nor a pending
                        // resume.
                        if (mp == null && !mShouldContinueOnResume) {
                            return;
                        }
                        // The "state" extra is mapped through ApplicationEvent.ActivityState, and
                        // only PAUSED and RESUMED trigger an action.
                        ApplicationEvent.ActivityState state = ApplicationEvent.ActivityState.getState(intent.getStringExtra("state"));
                        switch (state) {
                            case PAUSED:
                                onPause();
                                break;
                            case RESUMED:
                                onResume();
                                break;
                            default:
                                break;
                        }
                    }
                }, new IntentFilter("tv.accedo.xdk.ext.device.android.activity.STATUS_CHANGE"));
    }

    private android.media.MediaPlayer newMediaPlayerInstance() {
        android.media.MediaPlayer mp = new android.media.MediaPlayer();
        mp.setLooping(false);
        // One listener instance handles all five callbacks, and each callback reads and writes the
        // outer player's fields.
        MediaEventListener listener = new MediaEventListener();
        mp.setOnPreparedListener(listener);
        mp.setOnSeekCompleteListener(listener);
        mp.setOnCompletionListener(listener);
        mp.setOnErrorListener(listener);
        mp.setOnInfoListener(listener);
        return mp;
    }

    private void openVideo() {
        if (mUrl != null && mSurfaceHolder != null) {
            // A non-HLS reload keeps the reset instance here, while a released instance is
            // recreated.
            if (mp == null) {
                mp = newMediaPlayerInstance();
            }
            mSurfaceHolder.setFormat(PixelFormat.OPAQUE);
            mp.setDisplay(mSurfaceHolder);
            mp.setScreenOnWhilePlaying(true);
            try {
                mp.setDataSource(mUrl);
                // prepare() is synchronous and blocks the calling thread until the media is ready
                // or fails. The Load event then carries the duration in milliseconds.
                mp.prepare();
                requestStateChange(State.Prepared);
                MediaPlayer.PlayerEvent e = new MediaPlayer.PlayerEvent(MediaPlayer.PlayerEvent.EventType.Load);
                e.setDuration(mp.getDuration());
                dispatchEvent(e);
            } catch (IOException | IllegalStateException ex) {
                // Failures from setDataSource or prepare go through the same Error state and event
                // as platform errors, but with no error type set.
                handleError(ex);
            }
        }
    }

    private void handleError(Exception ex) {
        String errorMsg = "Playback Error occurred: " + ex.getMessage();
        requestStateChange(State.Error);
        MediaPlayer.PlayerEvent event = new MediaPlayer.PlayerEvent(MediaPlayer.PlayerEvent.EventType.Error);
        event.setErrorMessage(errorMsg);
        dispatchEvent(event);
    }
}
