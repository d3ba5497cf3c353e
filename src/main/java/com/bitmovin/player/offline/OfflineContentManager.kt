/*
 * Gives one piece of offline content a single entry point for downloading it and managing its DRM
 * license. The constructor wraps the source item, storage location and id in an OfflineContent,
 * then builds a license handler and a download manager that share that content, the listener, one
 * OfflineHelper and OfflineDataUtils.handler. Each instance method forwards to one of those two
 * objects: license calls go to the license handler, while download, storage and source-item calls
 * go to the download manager. The companion keeps process-wide settings in OfflineDataUtils: the
 * download service class, which may be set to only one class, and the offline configuration.
 */
package com.bitmovin.player.offline

import android.content.Context
import android.content.Intent
import com.bitmovin.player.NoConnectionException
import com.bitmovin.player.config.media.SourceItem
import com.bitmovin.player.offline.options.OfflineContentOptions
import com.bitmovin.player.offline.service.BitmovinDownloadService
import com.bitmovin.player.offline.service.DownloadManager
import com.bitmovin.player.offline.service.LicenseHandler
import com.bitmovin.player.offline.service.OfflineHelper
import com.bitmovin.player.util.DependencyCreatorProvider
import com.google.android.exoplayer2.util.Util

/**
 * The constructor is private, so instances come from getOfflineContentManager, which fills in the
 * default download service class from OfflineDataUtils.
 */
class OfflineContentManager private constructor(sourceItem: SourceItem, location: String, id: String,
                                                listener: OfflineContentManagerListener, context: Context,
                                                defaultDownloadService: Class<out BitmovinDownloadService>,
                                                offlineOptionFlags: Int = 0) {
    private val content: OfflineContent
    private val downloadManager: DownloadManager
    private val licenseHandler: LicenseHandler
    private val helper: OfflineHelper = OfflineHelper(context)

    init {
        // Create OfflineContent
        content = OfflineContent(sourceItem, location, id)
        // Built before downloadManager because the download manager is given a
        // RemainingLicenseDurationFunction that calls into this handler.
        licenseHandler = LicenseHandler(content, listener, context, helper, OfflineDataUtils.handler)
        // offlineOptionFlags is passed on unchanged; the factory defaults it to 0.
        downloadManager = DownloadManager(content, listener, context, defaultDownloadService, helper,
                RemainingLicenseDurationFunction(licenseHandler), OfflineDataUtils.handler, offlineOptionFlags)
    }

    fun deleteAll() {
        downloadManager.deleteAll()
    }

    @Throws(NoConnectionException::class)
    fun downloadLicense() {
        licenseHandler.download(false)
    }

    val offlineSourceItem: OfflineSourceItem
        get() = downloadManager.offlineSourceItem

    fun getOptions() {
        downloadManager.options()
    }

    val remainingOfflineLicenseDuration: DrmLicenseInformation
        get() = licenseHandler.remainingOfflineLicenseDuration
    val usedStorage: Long
        get() = downloadManager.usedStorage

    @Throws(NoConnectionException::class)
    fun process(offlineContentOptions: OfflineContentOptions) {
        downloadManager.process(offlineContentOptions)
    }

    fun release() {
        licenseHandler.release()
        downloadManager.release()
    }

    fun releaseLicense() {
        licenseHandler.releaseLicense()
    }

    @Throws(NoConnectionException::class)
    fun renewOfflineLicense() {
        // Same call as downloadLicense, but with true instead of false, which separates a renewal
        // from a first download.
        licenseHandler.download(true)
    }

    fun resume() {
        downloadManager.resume()
    }

    fun suspend() {
        downloadManager.suspend()
    }

    companion object {
        @JvmStatic
        val offlineConfiguration: OfflineConfiguration
            get() = OfflineDataUtils.offlineConfiguration

        @JvmStatic
        @JvmOverloads
        fun getOfflineContentManager(sourceItem: SourceItem, location: String, id: String, listener: OfflineContentManagerListener,
                                     context: Context, flags: Int = 0): OfflineContentManager {
            // Java callers get an overload without flags through JvmOverloads, and that overload
            // uses 0.
            return OfflineContentManager(sourceItem, location, id, listener, context, OfflineDataUtils.getDefaultDownloadService(), flags)
        }

        @JvmStatic
        fun setDownloadServiceClass(downloadServiceClass: Class<out BitmovinDownloadService>) {
            val currentClass = OfflineDataUtils.getDownloadServiceClass()

            // Throw exception if it is not the same because using different download services is not allowed
            if (currentClass != null && currentClass !== downloadServiceClass) {
                throw IllegalArgumentException("Using different download services is not allowed. Already set to " + currentClass.simpleName)
            }
            OfflineDataUtils.setDownloadServiceClass(downloadServiceClass)
        }

        /**
         * Stores the configuration, then starts the default download service in the foreground
         * with a RELOAD_CONFIGURATION action and a foreground extra set to true. That lets a
         * running service pick up the change.
         */
        @JvmStatic
        fun setOfflineConfiguration(context: Context, offlineConfiguration: OfflineConfiguration) {
            OfflineDataUtils.setOfflineConfiguration(offlineConfiguration)
            // Nudge the service to let it reload its configuration
            val intent: Intent = DependencyCreatorProvider.get().createIntent(context, OfflineDataUtils.getDefaultDownloadService())
            intent.action = "com.bitmovin.player.downloadService.action.RELOAD_CONFIGURATION"
            intent.putExtra("foreground", true)
            Util.startForegroundService(context, intent)
        }

        /**
         * Only stores the configuration and sends no intent, so a service that is already running
         * is not told about the change.
         */
        @JvmStatic
        fun setOfflineConfiguration(offlineConfiguration: OfflineConfiguration) {
            OfflineDataUtils.setOfflineConfiguration(offlineConfiguration)
        }

    }
}
