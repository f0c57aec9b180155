/*
 * Provides a shared do-nothing callback, the default onBack for showMovieDetails.
 */
package app.settings

internal val NoOpAction: () -> Unit = {}
