/*
 * Loads each image media playlist that a manifest source lists and parses the ones that load into
 * thumbnail cues, one entry per stream, tagged with that stream's resolution. A load or parse
 * failure becomes a warning sent to deficiencyService and does not throw, so the result can have
 * fewer entries than there are playlists. Loading runs on the io dispatcher and line parsing on
 * the default dispatcher.
 */
package com.bitmovin.player.thumbnail.imp

import android.net.Uri
import com.bitmovin.player.api.event.data.WarningEvent
import com.bitmovin.player.config.Thumbnail
import com.bitmovin.player.errors.DeficiencyService
import com.bitmovin.player.thumbnail.ThumbnailCue
import com.bitmovin.player.thumbnail.ThumbnailLoader
import com.bitmovin.player.thumbnail.ThumbnailLoaderResult
import com.bitmovin.player.thumbnail.ThumbnailSource
import com.bitmovin.player.util.PlaybackState
import com.bitmovin.player.util.ScopeProvider
import com.bitmovin.player.util.UriUtils
import com.google.android.exoplayer2.util.ParsableByteArray
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

internal class ImageMediaPlaylistParser(
    private val scopeProvider: ScopeProvider,
    private val loader: ThumbnailLoader,
    private val deficiencyService: DeficiencyService,
) {
    suspend fun parse(thumbnailSource: ThumbnailSource.ManifestSource): List<ThumbnailCue.ThumbnailPlaylistEntry> =
        withContext(scopeProvider.scope.io) {
            val playlists = thumbnailSource.playlists
            // Playlist URIs are resolved against the directory that holds the manifest, not
            // against the manifest URI itself.
            val baseDir = PlaylistTags.parentUriOf(UriUtils.toUri(thumbnailSource.baseUri))
            val deferredPlaylistData = playlists.map { stream ->
                val mediaFile = PlaylistTags.resolveUri(UriUtils.toUri(stream.uri), baseDir)
                loadAsync(mediaFile)
            }

            // awaitAll keeps the input order, and the zip below relies on that to pair each result
            // with its stream.
            val playlistData = deferredPlaylistData.awaitAll()

            val cues = mutableListOf<ThumbnailCue.ThumbnailPlaylistEntry>()
            playlistData.zip(playlists) { data: ByteArray?, stream: ImageStreamInfo ->
                if (data != null) {
                    val dir = PlaylistTags.parentUriOf(UriUtils.toUri(stream.uri))
                    // The uri passed on for building thumbnails is the playlist's directory
                    // resolved against the manifest directory, not the playlist file.
                    val mediaFile = PlaylistTags.resolveUri(dir, baseDir)
                    val result = parseImageMediaPlaylist(mediaFile, stream.resolution, data)
                    when (result) {
                        is ParseResult.ThumbnailsSuccess -> {
                            cues.add(ThumbnailCue.ThumbnailPlaylistEntry(result.thumbnails, stream.resolution))
                        }
                        is ParseResult.ThumbnailsFailure -> deficiencyService.dispatchWarning(result.warning)
                    }
                }
            }
            cues
        }

    suspend fun parseImageMediaPlaylist(
        uri: Uri,
        stream: PlaybackState,
        data: ByteArray,
    ): ParseResult = withContext(scopeProvider.scope.default) {
        val reader = ParsableByteArray()
        reader.reset(data)

        val maybeHeader: String? = reader.readLine()
        // Only the first line is checked and leading whitespace is allowed; empty data yields
        // null, which also fails this check.
        if (maybeHeader?.trimStart()?.startsWith("#EXTM3U") != true) {
            return@withContext ParseResult.ThumbnailsFailure(WarningEvent(5002, "Missing playlist header."))
        }

        var startTime = 0.0
        // Collects the tags seen since the previous URI line. It is replaced after each segment so
        // that gap, duration and tile values never carry over into the next segment.
        var segmentAccumulator = SegmentAccumulator()
        val segments = mutableListOf<PlaylistSegment>()

        // Populate segments list.
        var reachedEnd = false
        while (!reachedEnd) {
            // The end of the data ends the loop even without #EXT-X-ENDLIST, so a truncated
            // playlist still yields the segments read so far.
            val line = reader.readLine()?.trim() ?: break
            if (line.isBlank()) continue

            when {
                line.startsWith("#EXT-X-PLAYLIST-TYPE") -> {
                    val type = PlaylistTags.parsePlaylistType(line)
                    // 1 denotes a VOD playlist
                    if (type != 1) {
                        // Rejects the whole playlist and drops any segments already collected.
                        return@withContext ParseResult.ThumbnailsFailure(WarningEvent(5002, "Only VOD playlist type is supported."))
                    }
                }

                line.startsWith("#EXT-X-GAP") -> segmentAccumulator.isGap = true

                line.startsWith("#EXTINF") ->
                    segmentAccumulator.duration = PlaylistTags.parseDuration(line)

                line.startsWith("#EXT-X-TILES") ->
                    segmentAccumulator.tile = PlaylistTags.parseTile(line)

                // Any line that is not a tag is a segment URI; tags not matched above fall through
                // the when and are ignored.
                !line.startsWith("#") -> {
                    // Create new Segment.
                    val segment = PlaylistSegment(
                        startTime,
                        segmentAccumulator.duration,
                        segmentAccumulator.isGap,
                        line,
                        segmentAccumulator.tile,
                    )

                    segments.add(segment)
                    // Start times add up, gap segments included: durations 4.0 and 6.0 give start
                    // times 0.0 and 4.0, and the next segment starts at 10.0.
                    startTime += segmentAccumulator.duration
                    segmentAccumulator = SegmentAccumulator()
                }
                line.startsWith("#EXT-X-ENDLIST") -> reachedEnd = true
            }
        }

        val cues = mutableListOf<Thumbnail>()
        segments.forEach { segment ->
            cues.addAll(PlaylistTags.buildThumbnails(segment, stream, uri))
        }

        return@withContext ParseResult.ThumbnailsSuccess(cues)
    }

    /**
     * A failed load is sent as a warning and comes back as null rather than as an exception.
     */
    suspend fun loadAsync(mediaUri: Uri): Deferred<ByteArray?> = withContext(scopeProvider.scope.io) {
        async {
            when (val thumbnailLoaderResult = loader.load(mediaUri.toString())) {
                is ThumbnailLoaderResult.Success -> {
                    return@async thumbnailLoaderResult.data
                }
                is ThumbnailLoaderResult.Failure -> {
                    deficiencyService.dispatchWarning(thumbnailLoaderResult.warning)
                    return@async null
                }
            }
        }
    }
}
