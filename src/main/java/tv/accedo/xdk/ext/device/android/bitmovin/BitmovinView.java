/*
 * Wraps a single player behind a small control API: the host drives playback through method calls
 * and gets callbacks back. loadContent builds the player through preparePlayer, records the
 * request in a PlayerInfo, then sets the player up with a configuration from
 * createPlayerConfiguration; unload tears it down through releasePlayer. Player events reach the
 * listener fields, which map each one to an XDKBitmovinPlayer.PlayerState and forward it in
 * registration order to the registered PlayerEventListeners. isReady gates time shifting: a shift
 * asked for before the ready event is parked in PlayerInfo and replayed when the player reports
 * ready. Most getters return 0, -1, false or an empty string while no player exists.
 */
package tv.accedo.xdk.ext.device.android.bitmovin;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.BitmovinPlayerView;
import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.api.event.data.WarningEvent;
import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.api.event.listener.OnPausedListener;
import com.bitmovin.player.api.event.listener.OnPlayListener;
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener;
import com.bitmovin.player.api.event.listener.OnPlayingListener;
import com.bitmovin.player.api.event.listener.OnReadyListener;
import com.bitmovin.player.api.event.listener.OnSeekListener;
import com.bitmovin.player.api.event.listener.OnSeekedListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.api.event.listener.OnStallEndedListener;
import com.bitmovin.player.api.event.listener.OnStallStartedListener;
import com.bitmovin.player.api.event.listener.OnTimeShiftListener;
import com.bitmovin.player.api.event.listener.OnTimeShiftedListener;
import com.bitmovin.player.api.event.listener.OnVideoPlaybackQualityChangedListener;
import com.bitmovin.player.api.event.listener.OnWarningListener;
import com.bitmovin.player.config.AdaptationConfiguration;
import com.bitmovin.player.config.PlaybackConfiguration;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.TweaksConfiguration;
import com.bitmovin.player.config.drm.DRMConfiguration;
import com.bitmovin.player.config.drm.WidevineConfiguration;
import com.bitmovin.player.config.media.DASHSource;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.quality.Quality;
import com.bitmovin.player.config.quality.VideoQuality;
import com.bitmovin.player.config.track.AudioTrack;

import analytics.conviva.ConvivaAnalytics;
import analytics.conviva.ConvivaConfig;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import app.player.PlayerEventListener;
import app.player.QualityComparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts one Bitmovin player drawn onto its own secure SurfaceView and fans player events out to
 * registered PlayerEventListeners. loadContent builds a fresh player, and unload or playback end
 * drops the stored PlayerInfo, so reset only works while content is loaded.
 */
public class BitmovinView extends FrameLayout {
    private static final String LOG_TAG = BitmovinView.class.getSimpleName();

    private static final String TYPE_DASH = "dash";

    /**
     * Sentinel for "no pending time shift", so a request of exactly 0 looks the same as no request
     * and is never replayed.
     */
    public static final int NO_TIME_SHIFT = 0;

    /**
     * Receivers of every forwarded event; they survive load, unload and release, and are emptied
     * only by removeListeners.
     */
    private final ArrayList<PlayerEventListener> mEventListeners = new ArrayList<>();
    /**
     * True from the player's ready event until the next preparePlayer or releasePlayer; timeShift
     * and getDuration depend on it.
     */
    private boolean isReady = false;

    private BitmovinPlayer mPlayer;

    /**
     * Copy of the last loadContent arguments so reset can replay them, plus a time shift that is
     * waiting for the ready event.
     */
    public static class PlayerInfo {
        public String contentUrl;
        public UUID drmUuid;
        public String drmLicenseUrl;
        public String sourceType;
        public JSONObject httpHeaders;
        public JSONObject analyticsConfig;
        public JSONObject metadata;
        public Integer maxBitrate;
        public Integer bandwidthWeightLimit;
        public Integer startupBitrate;
        public int pendingTimeShift;
    }

    /**
     * Null after unload or after playback finishes, so reset does nothing in either state.
     */
    private PlayerInfo mPlayerInfo;

    private BitmovinPlayerView mPlayerView;

    /**
     * Replaced on every preparePlayer and removed from this layout on release.
     */
    private AspectAwareSurfaceView mSurfaceView;

    /**
     * Created by prepareAnalytics only when both the analytics config and the metadata were
     * supplied.
     */
    private ConvivaAnalytics mConvivaAnalytics;

    private boolean isFromBackground = false;

    /**
     * Rebinds the player when the surface is created again, and resizes the surface to its
     * reported dimensions.
     */
    private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            final BitmovinPlayer player;
            // Looks the player up through the view at call time, so a callback that arrives after
            // release, when mPlayerView is null, does nothing.
            if (BitmovinView.this.mPlayerView != null
                    && (player = BitmovinView.this.mPlayerView.getPlayer()) != null) {

                player.setSurface(holder.getSurface());
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Ratio of the new surface size; 1920 by 1080, for example, gives about 1.78, applied
            // with centred fit scaling.
            float videoInitialRatio = (float) width / (float) height;

            if (BitmovinView.this.mSurfaceView != null)
                BitmovinView.this.mSurfaceView.setAspectRatio(videoInitialRatio, AspectAwareSurfaceView.ScaleType.FIT_CENTER);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    };

    /**
     * Listeners are held in fields so that removePlayerListener can detach the same instances
     * addPlayerListener attached; fresh lambdas would not match.
     */
    private final OnWarningListener onWarningListener = this::onWarning;
    private final OnPlayingListener onPlayingListener = event -> notifyPlayerEvent(event, XDKBitmovinPlayer.PlayerState.PLAYING);
    private final OnSourceLoadedListener onSourceLoadedListener = event -> notifyPlayerEvent(event, XDKBitmovinPlayer.PlayerState.SOURCE_LOADED);
    /**
     * PlayerInfo is dropped before listeners hear FINISHED, so a reset called from their callback
     * finds nothing to reload.
     */
    private final OnPlaybackFinishedListener onPlaybackFinishedListener = event -> {
        mPlayerInfo = null;
        notifyPlayerEvent(event, XDKBitmovinPlayer.PlayerState.FINISHED);
    };

    private final OnPausedListener onPausedListener = event -> notifyPlayerEvent(event, XDKBitmovinPlayer.PlayerState.PAUSED);

    private final OnReadyListener onReadyListener = event -> {
        // isReady must be set before the replay, otherwise timeShift would park the request again
        // instead of applying it.
        BitmovinView.this.isReady = true;
        timeShiftAfterRestore();
        notifyPlayerEvent(event, XDKBitmovinPlayer.PlayerState.READY);
    };

    private final OnPlayListener onPlayListener = event -> notifyPlayerEvent(event, XDKBitmovinPlayer.PlayerState.PLAY);
    private final OnSeekedListener onSeekedListener = event -> notifyPlayerEvent(event, XDKBitmovinPlayer.PlayerState.SEEKED);
    private final OnSeekListener onSeekListener = event -> notifyPlayerEvent(event, XDKBitmovinPlayer.PlayerState.SEEK);
    private final OnStallEndedListener onStallEndedListener = event -> notifyPlayerEvent(event, XDKBitmovinPlayer.PlayerState.STALL_ENDED);
    private final OnStallStartedListener onStallStartedListener = event -> notifyPlayerEvent(event, XDKBitmovinPlayer.PlayerState.STALL_STARTED);
    private final OnTimeShiftedListener onTimeShiftedListener = event -> notifyPlayerEvent(event, XDKBitmovinPlayer.PlayerState.TIME_SHIFTED);
    private final OnTimeShiftListener onTimeShiftListener = event -> notifyPlayerEvent(event, XDKBitmovinPlayer.PlayerState.TIME_SHIFT);
    private final OnVideoPlaybackQualityChangedListener onVideoPlaybackQualityChangedListener = event -> notifyPlayerEvent(event, XDKBitmovinPlayer.PlayerState.VIDEO_PLAYBACK_QUALITY_CHANGED);
    private final OnErrorListener onErrorListener = this::onError;

    public BitmovinView(Context context) {
        super(context);
    }

    public BitmovinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BitmovinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Attaches all fifteen listeners, and this set must stay in step with removePlayerListener; it
     * does nothing when the view has no player.
     */
    private void addPlayerListener() {
        BitmovinPlayer player = mPlayerView.getPlayer();
        if (player == null) {
            return;
        }

        player.addEventListener(onSourceLoadedListener);
        player.addEventListener(onPlayListener);
        player.addEventListener(onPausedListener);
        player.addEventListener(onSeekedListener);
        player.addEventListener(onPlaybackFinishedListener);
        player.addEventListener(onReadyListener);

        player.addEventListener(onErrorListener);
        player.addEventListener(onPlayingListener);
        player.addEventListener(onWarningListener);

        player.addEventListener(onSeekListener);
        player.addEventListener(onStallStartedListener);
        player.addEventListener(onStallEndedListener);
        player.addEventListener(onTimeShiftListener);
        player.addEventListener(onTimeShiftedListener);
        player.addEventListener(onVideoPlaybackQualityChangedListener);
    }

    /**
     * Detaches the same fifteen instances; releasePlayer calls it after destroying the player.
     */
    private void removePlayerListener() {
        BitmovinPlayer player = mPlayerView.getPlayer();
        if (player == null)
            return;

        player.removeEventListener(onSourceLoadedListener);
        player.removeEventListener(onPlayListener);
        player.removeEventListener(onPausedListener);
        player.removeEventListener(onSeekedListener);
        player.removeEventListener(onPlaybackFinishedListener);
        player.removeEventListener(onReadyListener);

        player.removeEventListener(onErrorListener);
        player.removeEventListener(onPlayingListener);
        player.removeEventListener(onWarningListener);

        player.removeEventListener(onSeekListener);
        player.removeEventListener(onStallStartedListener);
        player.removeEventListener(onStallEndedListener);
        player.removeEventListener(onTimeShiftListener);
        player.removeEventListener(onTimeShiftedListener);
        player.removeEventListener(onVideoPlaybackQualityChangedListener);
    }

    /**
     * Builds the source and player configuration; the maxBitrate parameter here receives
     * loadContent's bandwidthWeightLimit, and it sets the bandwidth estimate weight limit, not a
     * bitrate cap.
     */
    private PlayerConfiguration createPlayerConfiguration(String contentUrl, String sourceType, UUID drmUuid, String drmLicenseUrl, JSONObject httpHeaders, String title, Integer maxBitrate, Integer startupBitrate) {
        SourceItem sourceItem;
        // "dash" in any letter case selects an explicit DASH source; any other type, including
        // null, passes only the bare URL.
        if (TYPE_DASH.equalsIgnoreCase(sourceType)) {
            sourceItem = new SourceItem(new DASHSource(contentUrl));
        } else {
            sourceItem = new SourceItem(contentUrl);
        }

        // DRM is added only when both are present; a UUID with an empty license URL, for example,
        // yields an unprotected source.
        if (drmUuid != null && !TextUtils.isEmpty(drmLicenseUrl)) {
            WidevineConfiguration drmConfiguration = null;
            DRMConfiguration.Builder builder
                    = new DRMConfiguration.Builder().licenseUrl(drmLicenseUrl).uuid(drmUuid);

            try {
                // Each header is copied on its own, so an entry that cannot be read as a string is
                // skipped without dropping the others.
                if (httpHeaders != null && httpHeaders.names() != null && httpHeaders.names().length() > 0) {
                    HashMap<String, String> httpHeadersMap = new HashMap<>();
                    for (int j = 0; j < httpHeaders.names().length(); j++) {
                        try {
                            String key = httpHeaders.names().getString(j);
                            String value = httpHeaders.getString(key);
                            httpHeadersMap.put(key, value);
                        } catch (Exception ignore) {}
                    }
                    builder.httpHeaders(httpHeadersMap);
                }
                drmConfiguration = builder.build();
            } catch (UnsupportedDrmException e) {
                // the source is set up without a DRM configuration
            }

            if (drmConfiguration != null) {
                sourceItem.addDRMConfiguration(drmConfiguration);
            }
        }

        sourceItem.setTitle(title);

        PlayerConfiguration playerConfiguration = new PlayerConfiguration();
        playerConfiguration.setSourceItem(sourceItem);
        PlaybackConfiguration playbackConfiguration = new PlaybackConfiguration();
        // With autoplay off, the player waits for play() after setup.
        playbackConfiguration.setAutoplayEnabled(false);
        playerConfiguration.setPlaybackConfiguration(playbackConfiguration);

        // Null, zero and negative values leave the tweak unset, and the same holds for
        // startupBitrate below.
        if (maxBitrate != null && maxBitrate > 0) {
            TweaksConfiguration tweaks = new TweaksConfiguration();
            tweaks.setBandwidthEstimateWeightLimit(maxBitrate);
            playerConfiguration.setTweaksConfiguration(tweaks);
        }

        if (startupBitrate != null && startupBitrate > 0) {
            AdaptationConfiguration adaptationConfiguration = new AdaptationConfiguration();
            adaptationConfiguration.setStartupBitrate(startupBitrate);
            playerConfiguration.setAdaptationConfiguration(adaptationConfiguration);
        }

        playerConfiguration.getTweaksConfiguration().getBandwidthEstimateWeightLimit();
        playerConfiguration.getAdaptationConfiguration().getStartupBitrate();

        return playerConfiguration;
    }

    /**
     * Delivers in registration order; a listener should not add or clear listeners inside the
     * callback, because the loop walks the live list.
     */
    private void notifyPlayerEvent(BitmovinPlayerEvent event, XDKBitmovinPlayer.PlayerState playerState) {
        for (PlayerEventListener l : mEventListeners) {
            l.onPlayerEvent(event, playerState);
        }
    }

    /**
     * Creates a fresh player view and surface and wires them together, and it does not release an
     * earlier player; reset unloads before it comes back here.
     */
    private void preparePlayer(Context context, JSONObject analyticsConfig, JSONObject metadata) {
        isReady = false;

        // In the layout editor no player is built and mPlayerView keeps whatever value it had.
        if (isInEditMode()) {
            return;
        }

        mPlayerView = new BitmovinPlayerView(context);

        setKeepScreenOn(true);
        setBackgroundColor(Color.BLACK);

        // Listeners go on before loadContent calls setup, so the source-loaded and ready events of
        // this load are caught.
        addPlayerListener();

        mSurfaceView = new AspectAwareSurfaceView(context);
        // Force secure mode
        mSurfaceView.setSecure(true);

        SurfaceHolder holder = mSurfaceView.getHolder();
        holder.addCallback(mSurfaceCallback);
        addView(mSurfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, android.view.Gravity.CENTER));

        mPlayer = mPlayerView.getPlayer();
        // Binds the player to the holder at once; surfaceCreated binds it again with the concrete
        // Surface when that exists.
        mPlayer.setSurface(mSurfaceView.getHolder());

        // Analytics need both objects, so either one being null skips them.
        if (analyticsConfig != null && metadata != null) {
            prepareAnalytics(context, metadata, analyticsConfig);
        }
    }

    /**
     * Destroys the player, then detaches listeners and the surface; it runs only when both player
     * and view exist, and leaves registered PlayerEventListeners in place.
     */
    private void releasePlayer() {
        if (mPlayer != null && mPlayerView != null) {
            mPlayer.destroy();

            removePlayerListener();
            removeView(mSurfaceView);

            mSurfaceView = null;
            mPlayerView = null;
            mPlayer = null;
            isReady = false;
        }
    }

    // applies a time shift that was requested before the player became ready
    private void timeShiftAfterRestore() {
        // Replays only when a player exists, a shift is waiting and the player's max time shift is
        // below zero; otherwise the request stays parked. Example: timeShift(-30) before ready
        // stores -30, then at ready with max time shift -3600 it applies -30 and resets the slot.
        final boolean needShiftAfterRestore = mPlayer != null && mPlayerInfo.pendingTimeShift != NO_TIME_SHIFT && mPlayer.getMaxTimeShift() < 0;

        if (needShiftAfterRestore) {
            timeShift(mPlayerInfo.pendingTimeShift);
            mPlayerInfo.pendingTimeShift = NO_TIME_SHIFT;
        }
    }

    /**
     * Errors and warnings go to their own callbacks, not to onPlayerEvent.
     */
    private void onError(ErrorEvent event) {
        for (PlayerEventListener l : mEventListeners) {
            l.onError(event);
        }
    }

    private void onWarning(WarningEvent event) {
        for (PlayerEventListener l : mEventListeners) {
            l.onWarning(event);
        }
    }

    /**
     * There is no duplicate check, so a listener added twice receives each event twice.
     */
    public void addListener(PlayerEventListener listener) {
        mEventListeners.add(listener);
    }

    /**
     * Position of the current track in the available list, matched with equals; -1 without a
     * player or when the current track is not listed.
     */
    public int getAudioIndex() {
        if (mPlayer == null) return -1;

        AudioTrack[] tracks = mPlayer.getAvailableAudio();

        for (int i = 0; i < tracks.length; i++) {
            if (tracks[i].equals(mPlayer.getAudio())) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns only positional indices as strings, e.g. three tracks give ["0","1","2"], which
     * match what setAudio accepts; an empty string when no player exists.
     */
    public String getAudioTracks() {
        if (mPlayer != null) {
            AudioTrack[] tracks = mPlayer.getAvailableAudio();
            JSONArray jArray = new JSONArray();
            for (int i = 0; i < tracks.length; i++) {
                jArray.put(String.valueOf(i));
            }
            return jArray.toString();
        }
        return "";
    }

    /**
     * Qualities come sorted by QualityComparator as {id, label} objects; a JSON failure
     * returns null rather than a partial list. It expects a player to exist.
     */
    public JSONArray getAvailableVideoQualities() {
        JSONArray qualityLabelsArray = null;
        try {
            qualityLabelsArray = new JSONArray();
            VideoQuality[] qualities = mPlayer.getAvailableVideoQualities();

            Arrays.sort(qualities, QualityComparator.INSTANCE);

            for (Quality videoQuality : qualities) {
                JSONObject json = new JSONObject();
                json.put("id", videoQuality.getId());
                json.put("label", videoQuality.getLabel());
                qualityLabelsArray.put(json);
            }
        } catch (JSONException e) {
            qualityLabelsArray = null;
        }
        return qualityLabelsArray;
    }

    public int getCurrentTime() {
        if (mPlayer != null) {
            // The cast truncates toward zero, so 12.9 becomes 12.
            return (int) mPlayer.getCurrentTime();
        }
        return 0;
    }

    public int getDuration() {
        if (mPlayer == null) {
            return 0;
        }
        // Casting a double saturates: an infinite duration becomes Integer.MAX_VALUE and NaN
        // becomes 0, and the checks below filter out both.
        final int duration = (int) mPlayer.getDuration();
        // Live streams return the raw value whatever it is; other content returns it only once
        // ready and only when it is finite and non-zero, so a read taken before the ready event
        // gives 0.
        if (mPlayer.isLive() ||
                (isReady && duration < Integer.MAX_VALUE &&
                        duration > Integer.MIN_VALUE &&
                        duration != 0)) {
            return duration;
        }
        return 0;
    }

    public int getMaxTimeShift() {
        if (mPlayer != null) {
            return (int) mPlayer.getMaxTimeShift();
        }
        return 0;
    }

    public int getTimeShift() {
        if (mPlayer != null) {
            return (int) mPlayer.getTimeShift();
        }
        return 0;
    }

    public boolean isLive() {
        return mPlayer != null && mPlayer.isLive();
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    /**
     * Always builds a new player through preparePlayer, then overwrites every PlayerInfo field
     * except pendingTimeShift, which survives when a PlayerInfo already existed.
     */
    public void loadContent(String contentUrl, UUID drmUuid,
                            String drmLicenseUrl, String sourceType,
                            JSONObject httpHeaders, JSONObject analyticsConfig,
                            JSONObject metadata, Integer maxBitrate,
                            Integer bandwidthWeightLimit, Integer startupBitrate) {

        preparePlayer(this.getContext(), analyticsConfig, metadata);

        if (mPlayerInfo == null) {
            mPlayerInfo = new PlayerInfo();
        }

        mPlayerInfo.contentUrl = contentUrl;
        mPlayerInfo.drmUuid = drmUuid;
        mPlayerInfo.drmLicenseUrl = drmLicenseUrl;
        mPlayerInfo.sourceType = sourceType;
        mPlayerInfo.httpHeaders = httpHeaders;
        mPlayerInfo.analyticsConfig = analyticsConfig;
        mPlayerInfo.metadata = metadata;
        mPlayerInfo.maxBitrate = maxBitrate;
        mPlayerInfo.bandwidthWeightLimit = bandwidthWeightLimit;
        mPlayerInfo.startupBitrate = startupBitrate;

        String title = "";

        // If metadata or its "title" key is missing, the title stays empty.
        if (metadata != null) {
            title = metadata.optString("title");
        }

        // When preparePlayer returned early in edit mode and no earlier player exists, only
        // PlayerInfo is updated.
        if (mPlayer != null) {
            mPlayer.setup(createPlayerConfiguration(contentUrl, sourceType, drmUuid, drmLicenseUrl, httpHeaders, title, bandwidthWeightLimit, startupBitrate));
            // maxBitrate caps the selectable video bitrate after setup, separately from the
            // configuration.
            if (maxBitrate != null && maxBitrate > 0) {
                mPlayer.setMaxSelectableVideoBitrate(maxBitrate);
            }
        }

    }

    public void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    public void play() {
        if (mPlayer != null) {
            mPlayer.play();
        }
    }

    /**
     * Expects non-null metadata and analyticsConfig, and missing string keys read as empty
     * strings.
     */
    public void prepareAnalytics(Context context, JSONObject metadata, JSONObject analyticsConfig) {
        String gatewayUrl = analyticsConfig.optString("gatewayUrl");

        analyticsConfig.optBoolean("gatewayUrl");

        String customerKey = analyticsConfig.optString("customerKey");

        String applicationName = metadata.optString("applicationName");

        String viewerId = metadata.optString("viewerId");

        JSONObject jsonCustomInfo = metadata.optJSONObject("custom");

        ConvivaConfig contentMetadata = new ConvivaConfig(applicationName, viewerId);

        contentMetadata.gatewayUrl = gatewayUrl;

        if (jsonCustomInfo != null) {
            Iterator<String> otherKeys = jsonCustomInfo.keys();
            HashMap<String, String> customInfo = new HashMap<>();
            while (otherKeys.hasNext()) {
                String key = otherKeys.next();
                String value;
                // Example: custom {"deviceModel":"x","genre":"","show":"A"} yields deviceModel
                // mapped to "AndroidTV " followed by manufacturer, model and release, show mapped
                // to "A", and genre dropped because it is empty.
                if (key.equals("deviceModel")) {
                    value = "AndroidTV " + Build.MANUFACTURER + " " + Build.MODEL + " (Android: " + Build.VERSION.RELEASE + ")";
                } else {
                    value = jsonCustomInfo.optString(key);
                    if (value.equals("")) {
                        continue;
                    }
                }

                customInfo.put(key, value);

            }
            contentMetadata.customData = customInfo;
        }

        // Uses mPlayer as it stands at call time, so this must run after preparePlayer has
        // assigned it.
        mConvivaAnalytics = new ConvivaAnalytics(mPlayer,
                customerKey, context, contentMetadata);
    }

    public void removeListeners() {
        mEventListeners.clear();
    }

    public void reset() {
        if (mPlayerInfo != null) {
            // The local copy is needed because unload nulls mPlayerInfo; the reload builds a new
            // PlayerInfo, so a pending time shift does not survive.
            PlayerInfo playerInfo = mPlayerInfo;
            unload();
            loadContent(playerInfo.contentUrl, playerInfo.drmUuid, playerInfo.drmLicenseUrl, playerInfo.sourceType, playerInfo.httpHeaders, playerInfo.analyticsConfig, playerInfo.metadata, playerInfo.maxBitrate, playerInfo.bandwidthWeightLimit, playerInfo.startupBitrate);
        }
    }

    public void seek(double position) {
        if (mPlayer != null) {
            mPlayer.seek(position);
        }
    }

    public void setAudio(int index) {
        if (mPlayer != null) {
            AudioTrack[] tracks = mPlayer.getAvailableAudio();
            // An index at or beyond the track count is ignored; the player is switched by the
            // track's language value rather than the track object.
            if (tracks.length > index) {
                mPlayer.setAudio(tracks[index].getLanguage());
            }
        }
    }

    public void setPlaybackSpeed(float speed) {
        if (mPlayer != null) {
            mPlayer.setPlaybackSpeed(speed);
        }
    }

    public void setVolume(int volume) {
        if (mPlayer != null) {
            mPlayer.setVolume(volume);
        }
    }

    /**
     * Applied at once when ready; before that it is parked in PlayerInfo for the ready event, and
     * it is dropped when no PlayerInfo or no player exists.
     */
    public void timeShift(int time) {
        if (mPlayer != null) {
            if (isReady) {
                mPlayer.timeShift(time);
            } else {
                if (mPlayerInfo != null) {
                    mPlayerInfo.pendingTimeShift = time;
                }
            }

        }
    }

    public void unload() {
        if (mPlayer != null) {
            // PlayerInfo is cleared before release so that reset cannot replay this content; the
            // whole method does nothing without a player.
            mPlayer.unload();
            mPlayerInfo = null;
            releasePlayer();
        }
    }
}
