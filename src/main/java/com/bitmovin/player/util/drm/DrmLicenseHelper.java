package com.bitmovin.player.util.drm;

import android.util.Pair;

import com.bitmovin.player.config.drm.DRMConfiguration;
import com.bitmovin.player.config.drm.PrepareLicenseCallback;
import com.bitmovin.player.config.drm.PrepareMessageCallback;
import com.bitmovin.player.config.drm.WidevineConfiguration;
import com.bitmovin.player.config.network.HttpRequestType;
import com.bitmovin.player.config.network.NetworkConfiguration;
import com.bitmovin.player.network.datasource.MeteredDataSource;
import com.bitmovin.player.network.datasource.MeteredDataSourceFactory;
import com.bitmovin.player.network.datasource.PreprocessingDataSourceFactory;
import com.bitmovin.player.network.drm.HttpDrmCallback;

import i.d.a.b.c0;
import i.d.a.b.c2.w;
import i.d.a.b.c2.x;
import i.d.a.b.l0;
import i.d.a.b.s1.d0;
import i.d.a.b.s1.e0;
import i.d.a.b.s1.h0;
import i.d.a.b.s1.l_2;
import i.d.a.b.s1.q;
import i.d.a.b.s1.r;
import i.d.a.b.s1.s;
import i.d.a.b.s1.u;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * Provides useful functionalities for DRM License handling.
 */
public final class DrmLicenseHelper {

    public static String releaseFailedMessage = "Releasing the DRM license failed. Please check if the DRM server is properly configured to support releasing acquired licenses";
    private static k.d.b logger = k.d.c.e(DrmLicenseHelper.class);

    private DrmLicenseHelper() { }

    /**
     * Attempts to fetch an offline license from the Web Service specified in the DRM config.
     * If the format carries no matching DRM scheme data,
     * <code>null</code> is returned.
     *
     * @param format            The format to fetch the license for
     * @param drmConfiguration  The DRM configuration
     * @return  The offline license or null
     */
    public static byte[] fetchOfflineLicense(l0 format,
            DRMConfiguration drmConfiguration, String userAgent) {
        // Returns null when the format has no DRM init data or none matching the c0.d scheme, so
        // no license server call is made.
        if (format != null && format.t != null
                && findSchemeData(format.t, c0.d) != null) {
            h0 offlineLicenseManager = createSessionManager(drmConfiguration, userAgent);
            // Each call builds a fresh manager, so this lock only guards against other code that
            // shares this same instance.
            synchronized (offlineLicenseManager) {
                i.d.a.b.b2.e.b(format.t != null);
                byte[] data = offlineLicenseManager.a(2, null, format);
                return data;
            }
        }

        return null;
    }

    private static r.b findSchemeData(r drmInitData, UUID schemeUuid) {
        // Only the first i_3 entries of f are scanned; the first entry matching the UUID wins.
        for (int i = 0; i < drmInitData.i_3; i++) {
            r.b schemeData = drmInitData.f[i];
            if (schemeData.b(schemeUuid) ) {
                return schemeData;
            }
        }
        return null;
    }

    /**
     * Every call creates a new manager and data source; nothing is cached between license
     * operations.
     */
    private static h0 createSessionManager(DRMConfiguration drmConfiguration, String userAgent) {
        d0 licenseDataSource = createLicenseDataSource(drmConfiguration, userAgent, null, null);
        UUID schemeUuid = drmConfiguration.getUuid();
        // Fails fast with NullPointerException when the configuration has no scheme UUID.
        Objects.requireNonNull(schemeUuid);
        q sessionManager = new q(schemeUuid, l_2.a, licenseDataSource, new HashMap<>(), false, new int[0], false,
                new x(), 300000L, null);
        return new h0(sessionManager, new u.a());
    }

    /**
     * Runs the same mode-2 request as fetchOfflineLicense, but keyed by an existing keySetId
     * instead of a format.
     */
    public static void downloadLicense(
            byte[] keySetId, DRMConfiguration drmConfiguration, String userAgent) {
        h0 offlineLicenseManager = createSessionManager(drmConfiguration, userAgent);
        synchronized (offlineLicenseManager) {
            Objects.requireNonNull(keySetId);
            offlineLicenseManager.a(2, keySetId, h0.e);
        }
    }

    /**
     * Queries the remaining license durations.
     * The first entry of the returned Pair is the remaining playback duration,
     * the second entry is the remaining time until the license expires.
     *
     * @param keySetId The license keyset's identifier.
     * @param defaultLicenseUrl The license server URL
     * @return A Pair of the playback duration and absolute license duration.
     */
    public static Pair<Long, Long> queryLicenseDurations(
            byte[] keySetId, String defaultLicenseUrl, String userAgent) {
        // Uses a plain HTTP factory and the fixed c0.d scheme, so headers and prepare callbacks
        // from a DRMConfiguration are not applied here.
        try {
            w defaultHttpDataSourceFactory = new w(userAgent);
            u.a loadErrorHandlingPolicy = new u.a();
            d0 licenseCallback = new d0(defaultLicenseUrl, false, defaultHttpDataSourceFactory);
            q sessionManager = new q(c0.d, l_2.a, licenseCallback, new HashMap<>(), false, new int[0], false,
                    new x(), 300000L, null);
            h0 offlineLicenseManager = new h0(sessionManager, loadErrorHandlingPolicy);

            synchronized (offlineLicenseManager) {
                Objects.requireNonNull(keySetId);
                // The session manager is prepared before the session is opened and released after
                // the response is read; the result and error are captured before release.
                offlineLicenseManager.b.prepare();
                s sessionResponse =
                        offlineLicenseManager.b(1, keySetId, h0.e);
                IOException error = sessionResponse.g();
                Pair<Long, Long> res = com.google.android.exoplayer2.drm.WidevineUtil.getLicenseDurationRemainingSec(sessionResponse);
                sessionResponse.d(offlineLicenseManager.d);
                offlineLicenseManager.b.release();

                // An error whose cause is e0 yields (0, 0) instead of failing; any other error is
                // rethrown unchanged.
                if (error != null) {
                    if (!(error.getCause() instanceof e0)) {
                        throw error;
                    }
                    return Pair.create(0L, 0L);
                } else {
                    Objects.requireNonNull(res);
                    return (res);
                }
            }

        } catch (Throwable throwable) {
            // Checked exceptions such as IOException escape without being declared on this method.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Mode 3 is used with the keySetId to release the license, unlike mode 2 for download.
     */
    public static void releaseLicense(byte[] keySetId, DRMConfiguration drmConfiguration, String userAgent) {
        h0 offlineLicenseManager = createSessionManager(drmConfiguration, userAgent);
        synchronized (offlineLicenseManager) {
            Objects.requireNonNull(keySetId);
            offlineLicenseManager.a(3, keySetId, h0.e);
        }
    }

    public static d0 createLicenseDataSource(DRMConfiguration drmConfiguration,
                                             String userAgent,
                                             MeteredDataSource.RequestCompletionListener listener,
                                             NetworkConfiguration networkConfiguration) {
        // Requests go through metering, then preprocessing, so both see every license request
        // tagged as DRM_LICENSE_WIDEVINE.
        w dataSourceFactory = new w(userAgent);
        MeteredDataSourceFactory drmDataSourceFactory =
            new MeteredDataSourceFactory(HttpRequestType.DRM_LICENSE_WIDEVINE, dataSourceFactory, listener);
        PreprocessingDataSourceFactory preprocessingDataSourceFactory =
            new PreprocessingDataSourceFactory(HttpRequestType.DRM_LICENSE_WIDEVINE, drmDataSourceFactory,
                networkConfiguration);

        HttpDrmCallback drmCallback = new HttpDrmCallback(
            drmConfiguration.getLicenseUrl(), preprocessingDataSourceFactory);
        if (drmConfiguration.getHttpHeaders() != null) {
            for (Map.Entry<String, String> entryMap: drmConfiguration.getHttpHeaders().entrySet()) {
                // Entries with a null key or value are logged and skipped instead of aborting the
                // whole header set.
                if (entryMap.getKey() != null && entryMap.getValue() != null) {
                    drmCallback.setKeyRequestProperty(entryMap.getKey(), entryMap.getValue());
                } else {
                    DrmLicenseHelper.logger.g("one DRM http header is null and will be skipped.");
                }
            }
        }

        if (drmConfiguration instanceof WidevineConfiguration) {
            WidevineConfiguration widevineConfiguration = (WidevineConfiguration) drmConfiguration;
            final PrepareLicenseCallback licenseCallback = widevineConfiguration.getPrepareLicenseCallback();
            final PrepareMessageCallback messageCallback = widevineConfiguration.getPrepareMessageCallback();

            // A prepare callback is installed only when at least one hook is set; a missing hook
            // passes data through unchanged.
            if (licenseCallback != null || messageCallback != null) {
                drmCallback.setPrepareCallback(new HttpDrmCallback.PrepareCallback() {
                    @Override
                    public byte[] prepareLicense(byte[] licenseResponse) {
                        if (licenseCallback != null) {
                            return licenseCallback.prepareLicense(licenseResponse);
                        } else {
                            return licenseResponse;
                        }
                    }

                    @Override
                    public byte[] prepareMessage(byte[] message) {
                        if (messageCallback != null) {
                            return messageCallback.prepareMessage(message);
                        } else {
                            return message;
                        }
                    }
                });
            }
        }

        return drmCallback;
    }

    // Rethrows any throwable, including checked exceptions, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
