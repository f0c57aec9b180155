package parser

/** What TitleParser.parse reads out of a raw broadcast title. */
data class TitleInfo(
    val originalTitle: String,
    val cleanedTitle: String,
    val baseShowName: String,
    val seasonNumber: Int?,
    val episodeNumber: Int?,
    val releaseDate: String?,
    val year: Int?,
    val qualities: List<String>,
    val isNoise: Boolean
)
