package com.example.tvapp.util

import com.example.tvapp.Endpoints
import org.jsoup.Jsoup
import java.net.URL

/** Finds the site's current domain on the backup page. */
object DomainProbe {
    /** Reads the backup page once: the site address that its first link names, as "scheme://host", or null. */
    fun probeOnce(): String? {
        // This is a blocking network read with a 10 s timeout, so it runs off the main thread.
        // Jsoup throws on failure rather than returning null.
        val doc = Jsoup.connect(Endpoints.domainBackupPage).timeout(10000).get()
        return doc.selectFirst("a[href^=http]")
            ?.let { URL(it.attr("href")) }
            ?.let { "${it.protocol}://${it.authority}" }
    }
}
