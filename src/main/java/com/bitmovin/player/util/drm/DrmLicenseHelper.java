/*
 * Runs offline DRM license operations through an ExoPlayer OfflineLicenseHelper that each public
 * call builds for itself. fetchOfflineLicense, downloadLicense and releaseLicense obtain it from
 * createSessionManager, which connects a DefaultDrmSessionManager to the HttpMediaDrmCallback made
 * by createLicenseDataSource, so the DRMConfiguration's license URL, headers and prepare callbacks
 * shape their requests. queryLicenseDurations builds a separate plain session against a given URL
 * and returns the remaining durations. Apart from the static logger and message string, nothing is
 * kept between calls, and each operation waits for its license request to finish before returning.
 */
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

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.KeysExpiredException;
import com.google.android.exoplayer2.drm.OfflineLicenseHelper;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;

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

    /**
     * Private constructor, so the class only serves as a holder of static methods.
     */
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
    public static byte[] fetchOfflineLicense(Format format,
            DRMConfiguration drmConfiguration, String userAgent) {
        // Returns null when the format has no DRM init data or none matching the C.WIDEVINE_UUID scheme, so
        // no license server call is made.
        if (format != null && format.drmInitData != null
                && findSchemeData(format.drmInitData, C.WIDEVINE_UUID) != null) {
            // The session scheme comes from drmConfiguration.getUuid(), not from the format; the
            // format only needs C.WIDEVINE_UUID scheme data to reach this point, and a new helper
            // is built on every call.
            OfflineLicenseHelper offlineLicenseManager = createSessionManager(drmConfiguration, userAgent);
            synchronized (offlineLicenseManager) {
                com.google.android.exoplayer2.util.Assertions.checkArgument(format.drmInitData != null);
                // No key set id is given, so the request is built from the format's DRM init data;
                // the bytes from blockingKeyRequest are returned unchanged.
                byte[] data = offlineLicenseManager.blockingKeyRequest(2, null, format);
                return data;
            }
        }

        return null;
    }

    /**
     * Returns null when no entry matches, which fetchOfflineLicense takes as a reason to skip the
     * license request entirely.
     */
    private static DrmInitData.SchemeData findSchemeData(DrmInitData drmInitData, UUID schemeUuid) {
        // Only the first schemeDataCount entries are scanned; the first entry matching the UUID wins.
        for (int i = 0; i < drmInitData.schemeDataCount; i++) {
            DrmInitData.SchemeData schemeData = drmInitData.get(i);
            if (schemeData.matches(schemeUuid) ) {
                return schemeData;
            }
        }
        return null;
    }

    /**
     * Builds the helper for fetch, download and release. The callback gets a null request listener
     * and a null network configuration, and a configuration whose getUuid() returns null throws
     * NullPointerException after the callback is built but before any session manager exists.
     */
    private static OfflineLicenseHelper createSessionManager(DRMConfiguration drmConfiguration, String userAgent) {
        HttpMediaDrmCallback licenseDataSource = createLicenseDataSource(drmConfiguration, userAgent, null, null);
        UUID schemeUuid = drmConfiguration.getUuid();
        Objects.requireNonNull(schemeUuid);
        DefaultDrmSessionManager sessionManager = new DefaultDrmSessionManager(schemeUuid, FrameworkMediaDrm.DEFAULT_PROVIDER, licenseDataSource, new HashMap<>(), false, new int[0], false,
                new DefaultLoadErrorHandlingPolicy(), 300000L, null);
        return new OfflineLicenseHelper(sessionManager, new DrmSessionEventListener.EventDispatcher());
    }

    /**
     * Sends a blocking key request for an already stored keySetId, passing
     * FORMAT_WITH_EMPTY_DRM_INIT_DATA because no media format is involved; the bytes returned by
     * the request are discarded.
     */
    public static void downloadLicense(
            byte[] keySetId, DRMConfiguration drmConfiguration, String userAgent) {
        OfflineLicenseHelper offlineLicenseManager = createSessionManager(drmConfiguration, userAgent);
        synchronized (offlineLicenseManager) {
            // A null keySetId throws NullPointerException here, after the helper and its HTTP
            // callback were already created.
            Objects.requireNonNull(keySetId);
            offlineLicenseManager.blockingKeyRequest(2, keySetId, OfflineLicenseHelper.FORMAT_WITH_EMPTY_DRM_INIT_DATA);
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
        // Uses a plain HTTP factory and the fixed C.WIDEVINE_UUID scheme, so headers and prepare callbacks
        // from a DRMConfiguration are not applied here.
        try {
            DefaultHttpDataSourceFactory defaultHttpDataSourceFactory = new DefaultHttpDataSourceFactory(userAgent);
            DrmSessionEventListener.EventDispatcher loadErrorHandlingPolicy = new DrmSessionEventListener.EventDispatcher();
            HttpMediaDrmCallback licenseCallback = new HttpMediaDrmCallback(defaultLicenseUrl, false, defaultHttpDataSourceFactory);
            DefaultDrmSessionManager sessionManager = new DefaultDrmSessionManager(C.WIDEVINE_UUID, FrameworkMediaDrm.DEFAULT_PROVIDER, licenseCallback, new HashMap<>(), false, new int[0], false,
                    new DefaultLoadErrorHandlingPolicy(), 300000L, null);
            OfflineLicenseHelper offlineLicenseManager = new OfflineLicenseHelper(sessionManager, loadErrorHandlingPolicy);

            synchronized (offlineLicenseManager) {
                Objects.requireNonNull(keySetId);
                // The manager is prepared before a session is opened from it and released again
                // below once the session is done, so each query pairs one prepare with one
                // release.
                offlineLicenseManager.drmSessionManager.prepare();
                // The stored keySetId selects the license to inspect, and
                // FORMAT_WITH_EMPTY_DRM_INIT_DATA is passed because there is no media format, as
                // in the other key set calls.
                DrmSession sessionResponse =
                        offlineLicenseManager.openBlockingKeyRequest(1, keySetId, OfflineLicenseHelper.FORMAT_WITH_EMPTY_DRM_INIT_DATA);
                // The error and the durations are both taken while the session is still open; only
                // then is the session released, followed by the manager, so the checks below work
                // on values already read.
                IOException error = sessionResponse.getError();
                // getLicenseDurationRemainingSec gives both entries in seconds.
                Pair<Long, Long> res = com.google.android.exoplayer2.drm.WidevineUtil.getLicenseDurationRemainingSec(sessionResponse);
                sessionResponse.release(offlineLicenseManager.eventDispatcher);
                offlineLicenseManager.drmSessionManager.release();

                // An error whose cause is KeysExpiredException yields (0, 0) instead of failing; any other error is
                // rethrown unchanged.
                if (error != null) {
                    if (!(error.getCause() instanceof KeysExpiredException)) {
                        throw error;
                    }
                    return Pair.create(0L, 0L);
                } else {
                    // With no error, a null duration pair throws NullPointerException, which the
                    // catch below passes on unchanged.
                    Objects.requireNonNull(res);
                    return (res);
                }
            }

        } catch (Throwable throwable) {
            // sneakyThrow always throws, so nothing is ever returned; the outer throw only lets
            // Java see the method end here. Checked exceptions such as the IOException rethrown
            // above thus reach the caller even though the method declares none.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Follows downloadLicense step for step but passes 3 instead of 2 as the first
     * blockingKeyRequest argument, again with a required non-null keySetId and the result
     * discarded.
     */
    public static void releaseLicense(byte[] keySetId, DRMConfiguration drmConfiguration, String userAgent) {
        OfflineLicenseHelper offlineLicenseManager = createSessionManager(drmConfiguration, userAgent);
        synchronized (offlineLicenseManager) {
            Objects.requireNonNull(keySetId);
            offlineLicenseManager.blockingKeyRequest(3, keySetId, OfflineLicenseHelper.FORMAT_WITH_EMPTY_DRM_INIT_DATA);
        }
    }

    /**
     * Builds the HTTP license callback: a DefaultHttpDataSourceFactory with userAgent is wrapped
     * by MeteredDataSourceFactory and then PreprocessingDataSourceFactory, both tagged
     * DRM_LICENSE_WIDEVINE, and HttpDrmCallback uses the outer one with the configured license
     * URL. listener and networkConfiguration go to their wrappers as given, and
     * createSessionManager passes null for both.
     */
    public static HttpMediaDrmCallback createLicenseDataSource(DRMConfiguration drmConfiguration,
                                             String userAgent,
                                             MeteredDataSource.RequestCompletionListener listener,
                                             NetworkConfiguration networkConfiguration) {
        DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory(userAgent);
        MeteredDataSourceFactory drmDataSourceFactory =
            new MeteredDataSourceFactory(HttpRequestType.DRM_LICENSE_WIDEVINE, dataSourceFactory, listener);
        PreprocessingDataSourceFactory preprocessingDataSourceFactory =
            new PreprocessingDataSourceFactory(HttpRequestType.DRM_LICENSE_WIDEVINE, drmDataSourceFactory,
                networkConfiguration);

        HttpDrmCallback drmCallback = new HttpDrmCallback(
            drmConfiguration.getLicenseUrl(), preprocessingDataSourceFactory);
        // A null header map adds no headers; an entry with a null key or value is skipped after a
        // message goes to logger.g while the rest are still set, so {A=1, B=null} sets only A.
        if (drmConfiguration.getHttpHeaders() != null) {
            for (Map.Entry<String, String> entryMap: drmConfiguration.getHttpHeaders().entrySet()) {
                if (entryMap.getKey() != null && entryMap.getValue() != null) {
                    drmCallback.setKeyRequestProperty(entryMap.getKey(), entryMap.getValue());
                } else {
                    DrmLicenseHelper.logger.g("one DRM http header is null and will be skipped.");
                }
            }
        }

        // Prepare callbacks are only read from a WidevineConfiguration; any other DRMConfiguration
        // leaves the HTTP callback without one.
        if (drmConfiguration instanceof WidevineConfiguration) {
            WidevineConfiguration widevineConfiguration = (WidevineConfiguration) drmConfiguration;
            final PrepareLicenseCallback licenseCallback = widevineConfiguration.getPrepareLicenseCallback();
            final PrepareMessageCallback messageCallback = widevineConfiguration.getPrepareMessageCallback();

            // The wrapper is set only when at least one callback exists. A missing side passes
            // bytes through, so with only a message callback, prepareLicense returns the license
            // response unchanged while messages still go through prepareMessage.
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
