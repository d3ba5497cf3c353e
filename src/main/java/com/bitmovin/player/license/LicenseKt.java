/*
 * Static helpers used by SessionImpl. One reads the license key from the application's manifest
 * metadata; the other emits a ConfigurationUpdatedEvent. The public methods only forward to
 * private ones. If the package cannot be resolved, the failure is passed to the value from
 * getLogger and the key becomes null rather than an exception.
 */
package com.bitmovin.player.license;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.bitmovin.player.api.event.data.ConfigurationUpdatedEvent;
import com.bitmovin.player.config.Configuration;
import com.bitmovin.player.events.EventEmitter;

import kotlin.Lazy;

@SuppressWarnings({"WeakerAccess"})
public final class LicenseKt {
    // Held as a Kotlin Lazy, so getLogger obtains it through getValue() instead of building it at
    // class load.
    private static final Lazy logger = kotlin.LazyKt.lazy(LoggerFactory.INSTANCE);

    public static final String getLicenseKey(Context context) {
        return readLicenseKey(context);
    }

    private static final k.d.b getLogger() {
        return (k.d.b) logger.getValue();
    }

    public static final void notifyConfigurationUpdated(Configuration configuration, EventEmitter eventEmitter) {
        LicenseKt.emitConfigurationUpdated(configuration, eventEmitter);
    }

    private static final String readLicenseKey(Context context) {
        try {
            Context applicationContext = context.getApplicationContext();
            // GET_META_DATA is needed; without this flag, ApplicationInfo.metaData is not filled
            // in.
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            // Returns null when the manifest declares no metadata or has no entry under this name.
            return bundle != null ? bundle.getString("BITMOVIN_PLAYER_LICENSE_KEY") : null;
        } catch (PackageManager.NameNotFoundException e) {
            getLogger().c("Package name could not be resolved", e);
            return null;
        }
    }

    private static final void emitConfigurationUpdated(Configuration configuration, EventEmitter eventEmitter) {
        // A null emitter silently drops the event.
        if (eventEmitter != null) {
            eventEmitter.emit(new ConfigurationUpdatedEvent(configuration));
        }
    }
}
