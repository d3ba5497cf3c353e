/*
 * Holds the current player configuration and answers every ConfigService query from it, falling
 * back to fixed defaults or to application metadata when a setting is absent. The constructor
 * reads the license endpoint from a setting and fixes timeouts, buffer size and a platform identifier that is built once
 * from the device type. Both setters change the shared configuration and then emit a
 * configuration-updated event through LicenseKt, so listeners always see the state after the
 * change. Codec lists are never returned as null; missing values become empty arrays.
 */
package com.bitmovin.player.license;

import android.annotation.SuppressLint;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

import com.bitmovin.player.config.PlaybackConfiguration;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.live.LiveConfiguration;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.vr.VRConfiguration;
import com.bitmovin.player.config.vr.VRContentType;
import com.bitmovin.player.lifecycle.BaseLifecycle;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.util.PlatformInfo;

@SuppressWarnings("WeakerAccess")
public class SessionImpl extends BaseLifecycle implements ConfigService {
    private final Context context;
    /**
     * May be null; LicenseKt then skips the configuration-updated event instead of failing.
     */
    private final EventEmitter eventEmitter;
    private final String licenseUrl;
    private final double timeoutSeconds;
    private final double retryIntervalSeconds;
    private final String platformId;
    /**
     * The only mutable state. setPlayerConfiguration replaces it, setSourceConfiguration mutates
     * it in place, and nearly every getter reads it.
     */
    private PlayerConfiguration playerConfiguration;

    /**
     * The system property that holds the license server URL.
     */
    public static final String LICENSE_URL_PROPERTY = "player.license.url";

    public SessionImpl(Context context, EventEmitter eventEmitter) {
        this.context = context;
        this.eventEmitter = eventEmitter;
        // Starts with a default configuration so getters that dereference getPlayerConfiguration()
        // have an object to work on before any setter runs.
        playerConfiguration = new PlayerConfiguration();
        // getDeviceType reads this.context, so this line must stay after the context assignment.
        // The identifier is computed once; for example, a television device gives "tv:" followed
        // by the platform version.
        platformId = this.getDeviceType() + ':' + PlatformInfo.getVersion();
        licenseUrl = System.getProperty(LICENSE_URL_PROPERTY, "https://licensing.player-vendor.example/licensing");
        timeoutSeconds = 30.0D;
        // Assigns the final field declared further down; Java requires each final field to be set
        // exactly once in the constructor.
        maxBufferMs = 40000;
        retryIntervalSeconds = 10.0D;
    }

    @Override
    public PlayerConfiguration getPlayerConfiguration() {
        return playerConfiguration;
    }

    @Override
    public void setPlayerConfiguration(PlayerConfiguration value) {
        playerConfiguration = value;
        // Emits after the assignment so the event carries the new configuration.
        LicenseKt.notifyConfigurationUpdated(this.getPlayerConfiguration(), eventEmitter);
    }

    @Override
    public void setSourceConfiguration(SourceConfiguration sourceConfig) {
        // Mutates the existing configuration object rather than replacing it, so anyone already
        // holding that object sees the new source too.
        this.getPlayerConfiguration().setSourceConfiguration(sourceConfig);
        LicenseKt.notifyConfigurationUpdated(this.getPlayerConfiguration(), eventEmitter);
    }

    @Override
    public String[] getVideoCodecPriority() {
        // Resolution order: the first source item's list, then the playback configuration's list,
        // then an empty array. Example: if the source item has no list and the playback
        // configuration lists two codecs, those two are returned.
        SourceConfiguration sourceConfig = getSourceConfiguration();
        SourceItem firstSourceItem = sourceConfig != null ? sourceConfig.getFirstSourceItem() : null;

        String[] optionalVideoCodecPriority = firstSourceItem != null
                ? firstSourceItem.getVideoCodecPriority()
                : null;

        if (optionalVideoCodecPriority == null) {
            PlaybackConfiguration playbackConfiguration = getPlayerConfiguration().getPlaybackConfiguration();
            if (playbackConfiguration != null) {
                optionalVideoCodecPriority = playbackConfiguration.getVideoCodecPriority();
            } else {
                optionalVideoCodecPriority = null;
            }
        }

        return optionalVideoCodecPriority != null
                ? optionalVideoCodecPriority
                : new String[0];
    }

    @Override
    public String getLicenseUrl() {
        return licenseUrl;
    }

    @Override
    public double getTimeoutSeconds() {
        return timeoutSeconds;
    }

    @Override
    public String[] getAudioCodecPriority() {
        // Unlike the video variant, this reads the source item directly from the player
        // configuration. It then falls back to the playback configuration and finally to an empty
        // array.
        SourceItem sourceItem = getPlayerConfiguration().getSourceItem();
        String[] optionalAudioCodecPriority = sourceItem != null ? sourceItem.getAudioCodecPriority() : null;
        if (optionalAudioCodecPriority == null) {
            PlaybackConfiguration playbackConfiguration = getPlayerConfiguration().getPlaybackConfiguration();
            if (playbackConfiguration != null) {
                optionalAudioCodecPriority = playbackConfiguration.getAudioCodecPriority();
            } else {
                optionalAudioCodecPriority = null;
            }
        }
        return optionalAudioCodecPriority != null ? optionalAudioCodecPriority : new String[0];
    }

    @Override
    public double getRetryIntervalSeconds() {
        return retryIntervalSeconds;
    }

    @Override
    public String getLicenseKey() {
        // An explicit key in the player configuration wins. Otherwise the manifest metadata is
        // read, which can itself yield null.
        String key = getPlayerConfiguration().getKey();
        return key != null ? key : LicenseKt.getLicenseKey(context);
    }

    @Override
    public boolean isTunnelingAllowed() {
        // Tunneled playback is only allowed for non-VR content
        SourceItem sourceItem = getPlayerConfiguration().getSourceItem();
        // Stays null when there is no source item or no VR configuration, and in that case the
        // method returns false.
        VRContentType vrContentType = null;
        if (sourceItem != null) {
            VRConfiguration vrConfiguration = sourceItem.getVrConfiguration();
            if (vrConfiguration != null) {
                vrContentType = vrConfiguration.getVrContentType();
            }
        }
        // Only content explicitly marked NONE defers to the playback configuration's tunneling
        // flag. Any other VR type, a missing type, or a missing playback configuration gives
        // false.
        if (vrContentType == VRContentType.NONE) {
            PlaybackConfiguration playbackConfiguration = getPlayerConfiguration().getPlaybackConfiguration();
            if (playbackConfiguration != null) {
                return playbackConfiguration.isTunneledPlaybackEnabled();
            }
        }
        return false;
    }

    @Override
    public double getLiveTimeShiftBufferDepth() {
        LiveConfiguration liveConfiguration = getPlayerConfiguration().getLiveConfiguration();
        if (liveConfiguration != null) {
            return liveConfiguration.getMinTimeShiftBufferDepth();
        }
        // Default returned when no live configuration is set.
        return -40.0D;
    }

    @Override
    public String getPackageName() {
        // This is the same application package name that readLicenseKey uses to look up manifest
        // metadata.
        Context applicationContext = this.context.getApplicationContext();
        String packageName = applicationContext.getPackageName();
        return packageName;
    }

    /**
     * Fixed at 40000 in the constructor; nothing in this class changes it afterwards.
     */
    private final int maxBufferMs;

    @Override
    public int getMaxBufferMs() {
        return maxBufferMs;
    }

    @Override
    public String getPlatformIdentifier() {
        return platformId;
    }

    @Override
    public SourceConfiguration getSourceConfiguration() {
        return getPlayerConfiguration().getSourceConfiguration();
    }

    public String getDeviceType() {
        // A device reporting this hardware feature is classified before any UI mode check.
        if (this.context.getPackageManager().hasSystemFeature("amazon.hardware.fire_tv")) return "firetv";
        // The string is the UI mode service name. The manager may be null, which leads to
        // "generic".
        UiModeManager uiModeManager = (UiModeManager) this.context.getSystemService("uimode");
        Integer modeType;
        if (uiModeManager != null) {
            @SuppressLint("WrongConstant")
            int currentModeType = uiModeManager.getCurrentModeType();
            modeType = currentModeType;
        } else {
            modeType = null;
        }

        // Maps the current mode type to a label: television, car and watch each get their own
        // label, and any other mode is "generic".
        return modeType != null && modeType == Configuration.UI_MODE_TYPE_TELEVISION ? "tv" : (modeType != null && modeType == Configuration.UI_MODE_TYPE_CAR ? "car" : (modeType != null && modeType == Configuration.UI_MODE_TYPE_WATCH ? "watch" : "generic"));
    }
}
