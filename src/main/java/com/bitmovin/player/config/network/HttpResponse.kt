package com.bitmovin.player.config.network

/**
 * Defines an HTTP response that was received to an [HttpRequest].
 *
 * @property httpRequest is a reference to the HTTP request that led to this response.
 * @property url is final URL of the response.
 * @property status is the 3 digit integer status code, e.g. 200 or 404.
 * @property headers is a mapping of all received headers.
 * @property body is the body of the HTTP response.
 */
data class HttpResponse(
    val httpRequest: HttpRequest,
    val url: String,
    val status: Int,
    val headers: Map<String, String>,
    var body: ByteArray
) {
    /**
     * Overridden because a data class compares ByteArray by reference; the body is compared by
     * content instead.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as HttpResponse

        if (httpRequest != other.httpRequest) return false
        if (url != other.url) return false
        if (status != other.status) return false
        if (headers != other.headers) return false
        if (!body.contentEquals(other.body)) return false

        return true
    }

    /**
     * Must stay consistent with equals, so the body contributes its content hash rather than its
     * identity hash.
     */
    override fun hashCode(): Int {
        var result = httpRequest.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + status
        result = 31 * result + headers.hashCode()
        result = 31 * result + body.contentHashCode()
        return result
    }
}
