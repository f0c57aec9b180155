package util

/** URL rules of playback: what is an HLS stream, and what can't be stored as an episode's video. */
object VideoUrls {
    /**
     * A null address is never HLS. ".m3u8" counts anywhere in the address and in any case, a query
     * string included.
     */
    fun isHlsUrl(url: String?): Boolean = url?.contains(".m3u8", ignoreCase = true) == true

    /** A blob: address lives only inside the page that made it, so it can't be played again later. */
    fun isBlocked(url: String): Boolean = url.startsWith("blob:")
}
