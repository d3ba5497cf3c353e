package com.bitmovin.player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.errors.DeficiencyService;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;

/**
 * @suppress
 * Helper class making some methods of Bitmovin player package visible to the outside.
 */
public final class PlayerHelper {

    /**
     * Every message from this helper and from PlayerImpl goes through this one logger, named after
     * PlayerImpl.
     */
    private static final k.d.b logger = k.d.c.e(PlayerImpl.class);

    public static ErrorEvent createErrorEvent(Exception e, DeficiencyService deficiencyService) {
        return buildErrorEvent(e, deficiencyService);
    }

    public static void releasePlayer(ExoPlayerWrapper player) {
        doRelease(player);
    }

    public static k.d.b getLogger() {
        return logger;
    }

    private final static ErrorEvent buildErrorEvent(@NonNull Exception e,
                                                    @Nullable DeficiencyService deficiencyService) {
        int errorCode;
        // Exceptions of type UnsupportedDrmException map to code 3021. Every other exception, including a
        // subclass not matching that type, maps to 4005.
        if (e instanceof UnsupportedDrmException) {
            errorCode = 3021;
        } else {
            errorCode = 4005;
        }

        String errorMessage = null;
        // Without a deficiency service the message stays null, but the code and the original
        // exception are still carried by the event.
        if (deficiencyService != null) {
            errorMessage = deficiencyService.getMessage(errorCode, e.toString());
        }

        return new ErrorEvent(errorCode, errorMessage, e);
    }

    private final static void doRelease(@NonNull ExoPlayerWrapper player) {
        player.release();
    }
}
