/*
 * Reads a whole HTTP body from a data source into memory, wraps it with the source's URI, status
 * and headers in an HttpResponse, and lets a PreprocessHttpResponseCallback replace it. prepare
 * must run first: it blocks until reading and preprocessing finish, keeps the body in an in-memory
 * stream and returns its size; before that, read returns -1.
 */
package com.bitmovin.player.config.network

import com.bitmovin.player.util.ScopeProvider
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.DataSource
import java.io.ByteArrayInputStream
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Gives the Int value when the Long fits, otherwise the block's result; the constructor's block
 * throws, so 3000000000 fails while -1 passes through.
 */
private fun Long.toIntOrDefault(block: () -> Int) = when (this) {
    in Int.MIN_VALUE..Int.MAX_VALUE -> toInt()
    else -> block.invoke()
}

/**
 * A key with the values [a, b] maps to "a,b".
 */
private fun Map<String, List<String>>.toCommaSeparatedHeaders(): Map<String, String> = map { (key, value) ->
    key to value.joinToString(",")
}.toMap()

private const val ERROR_MESSAGE_LIMIT_EXCEEDED = "overallBytesToRead must be <= ${Integer.MAX_VALUE}"
private const val BUFFER_GROW_SIZE = 2048

/**
 * Loops because a single read may return fewer bytes than requested, and stops at end of input
 * (-1).
 */
private fun DataSource.readForSetLength(length: Int): ByteArray {
    val buffer = ByteArray(length)
    var overallBytesRead = 0

    while (overallBytesRead < length) {
        val bytesRead = read(buffer, overallBytesRead, length - overallBytesRead)

        if (bytesRead == -1) {
            break
        }

        overallBytesRead += bytesRead
    }

    return buffer
}

/**
 * Grows by 2048 bytes whenever the buffer fills and trims to the bytes read; 5000 bytes fill 2048,
 * grow to 4096, fill, grow to 6144, then a 5000-byte copy is returned.
 */
private fun DataSource.readForUnsetLength(): ByteArray {
    var buffer = ByteArray(BUFFER_GROW_SIZE)
    var overallBytesRead = 0

    do {
        val bytesRead = read(buffer, overallBytesRead, buffer.size - overallBytesRead)

        if (bytesRead == -1 || bytesRead == 0) {
            break
        }

        overallBytesRead += bytesRead
        buffer = buffer.maybeGrow(overallBytesRead)
    } while (true)

    return buffer.sliceArray(0 until overallBytesRead)
}

private fun ByteArray.maybeGrow(overallBytesRead: Int): ByteArray {
    return if (size == overallBytesRead) {
        copyOf(size + BUFFER_GROW_SIZE)
    } else {
        this
    }
}

class PreprocessHttpResponseLoader(
    private val httpRequest: HttpRequest,
    private val preprocessHttpResponseCallback: PreprocessHttpResponseCallback,
    private val dataSourceType: HttpRequestType,
    private val baseDataSource: HttpDataSource,
    private val scopeProvider: ScopeProvider,
    overallBytesToRead: Long
) {
    /**
     * Byte arrays are Int-indexed, so a length above Int.MAX_VALUE makes construction throw.
     */
    private val overallBytesToRead = overallBytesToRead.toIntOrDefault {
        throw IllegalStateException(ERROR_MESSAGE_LIMIT_EXCEEDED)
    }

    private var bufferedInputStream: ByteArrayInputStream? = null

    fun prepare(): Int {
        return createInputStream().available()
    }

    fun close() {
        bufferedInputStream?.close()
    }

    fun read(buffer: ByteArray, offset: Int, readLength: Int): Int {
        return bufferedInputStream?.read(buffer, offset, readLength) ?: -1
    }

    /**
     * Blocks the calling thread until reading and preprocessing finish; the read itself runs in
     * the ScopeProvider scope's context.
     */
    private fun createInputStream(): ByteArrayInputStream = runBlocking {
        val buffer = baseDataSource.readAllData()
        val response = createResponse(buffer).maybePreprocessResponse()
        ByteArrayInputStream(response.body).also {
            bufferedInputStream = it
        }
    }

    /**
     * Switches to the scope's io context for the reads.
     */
    suspend fun DataSource.readAllData(): ByteArray = withContext(scopeProvider.scope.io) {
        when {
            // -1 means the length to read is unset
            overallBytesToRead != -1 -> readForSetLength(overallBytesToRead)
            else -> readForUnsetLength()
        }
    }

    private fun createResponse(buffer: ByteArray): HttpResponse {
        // A null uri aborts with IllegalStateException instead of building a response.
        val uri = baseDataSource.uri?.toString() ?: throw IllegalStateException("Uri in DataSource must not be null")
        val responseCode = baseDataSource.responseCode
        val responseHeaders = baseDataSource.responseHeaders.toCommaSeparatedHeaders()
        return HttpResponse(httpRequest, uri, responseCode, responseHeaders, buffer)
    }

    /**
     * Waits on the callback's Future with get, which blocks inside runBlocking; a null Future
     * keeps the unmodified response.
     */
    private fun HttpResponse.maybePreprocessResponse(): HttpResponse {
        return preprocessHttpResponseCallback
            .preprocessHttpResponse(dataSourceType, this)
            ?.get()
            ?: this
    }
}
