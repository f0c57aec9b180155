package com.example.tvapp

/**
 * The outside addresses that the app reads, in one place so that a run can point them at this
 * machine; the defaults are the code's own.
 */
object Endpoints {
    /**
     * Base of the TMDB API, written without a trailing slash; var with JvmField so a run can
     * reassign it.
     */
    @JvmField
    var tmdbApi = "https://api.themoviedb.org/3"

    /** The site domain that domain detection tries after the saved one. */
    @JvmField
    var defaultDomain = "https://tvchak197.com"

    /** The page that links to the site's current domain when the known ones are down. */
    @JvmField
    var domainBackupPage = "https://backup.example/"

    /** The domain registry: GET lists the site's current domain, errorReport takes failure reports. */
    @JvmField
    var domainRegistry = "https://registry.example/rest/v1/domains"

    @JvmField
    var domainErrorReport = "https://registry.example/rest/v1/domain_errors"

    /** The published version file that the update check reads. */
    @JvmField
    var versionFile = "https://git.example/owner/app_release/raw/main/version.json"
}
