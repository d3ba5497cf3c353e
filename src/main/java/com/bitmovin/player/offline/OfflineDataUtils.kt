package com.bitmovin.player.offline

import android.os.Handler
import android.os.Looper
import com.bitmovin.player.offline.service.BitmovinDownloadService
import com.google.gson.Gson

/**
 * Process-wide offline settings (configuration, download service class) and the data that rides
 * along with each download request.
 */
object OfflineDataUtils {
    @JvmField
    val handler: Handler = Handler(Looper.getMainLooper())

    @Volatile
    private var configuration: OfflineConfiguration = OfflineConfiguration()

    @JvmStatic
    val offlineConfiguration: OfflineConfiguration
        get() = configuration

    @JvmStatic
    fun setOfflineConfiguration(offlineConfiguration: OfflineConfiguration) {
        configuration = offlineConfiguration
    }

    @Volatile
    private var downloadServiceClass: Class<out BitmovinDownloadService>? = null

    @JvmStatic
    fun getDownloadServiceClass(): Class<out BitmovinDownloadService>? = downloadServiceClass

    @JvmStatic
    fun setDownloadServiceClass(serviceClass: Class<out BitmovinDownloadService>) {
        downloadServiceClass = serviceClass
    }

    @JvmStatic
    fun getDefaultDownloadService(): Class<out BitmovinDownloadService> =
        downloadServiceClass ?: BitmovinDownloadService::class.java

    /**
     * JSON naming the content (folder and id) and the track index of a request.
     */
    @JvmStatic
    fun createOfflineData(offlineContent: OfflineContent, trackIndex: Int): ByteArray =
        Gson().toJson(
            mapOf(
                "location" to offlineContent.rootFolder,
                "id" to offlineContent.contentID,
                "trackIndex" to trackIndex
            )
        ).toByteArray(Charsets.UTF_8)
}
