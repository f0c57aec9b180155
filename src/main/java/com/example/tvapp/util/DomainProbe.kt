package com.example.tvapp.util

import com.example.tvapp.Endpoints
import org.jsoup.Jsoup
import java.net.URL

/** Finds the site's current domain on the backup page. */
object DomainProbe {
    /** Reads the backup page once: the first link to another host, as "scheme://host", or null. */
    fun probeOnce(): String? {
        val page = URL(Endpoints.domainBackupPage)
        val doc = Jsoup.connect(page.toString()).timeout(10000).get()
        return doc.select("a[href^=http]")
            .map { URL(it.attr("href")) }
            .firstOrNull { it.host != page.host }
            ?.let { "${it.protocol}://${it.authority}" }
    }
}
