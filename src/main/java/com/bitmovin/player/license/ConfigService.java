/*
 * Read-and-write contract for the player's licensing and playback settings. Getters expose values
 * taken from the current player configuration, its source configuration, fixed defaults or
 * application metadata. The two setters replace the configuration or update its source. It extends
 * Lifecycle.
 */
package com.bitmovin.player.license;

import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.lifecycle.Lifecycle;

public interface ConfigService extends Lifecycle {
    PlayerConfiguration getPlayerConfiguration();

    String[] getVideoCodecPriority();

    String getLicenseUrl();

    double getTimeoutSeconds();

    String[] getAudioCodecPriority();

    double getRetryIntervalSeconds();

    String getLicenseKey();

    boolean isTunnelingAllowed();

    double getLiveTimeShiftBufferDepth();

    String getPackageName();

    int getMaxBufferMs();

    String getPlatformIdentifier();

    SourceConfiguration getSourceConfiguration();

    void setPlayerConfiguration(PlayerConfiguration playerConfiguration);

    void setSourceConfiguration(SourceConfiguration sourceConfig);
}
