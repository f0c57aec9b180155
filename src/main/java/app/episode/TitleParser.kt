/*
 * Breaks a raw broadcast title into its parts by peeling recognised pieces off a mutable working
 * copy, in a fixed order: air date, year, episode number, quality tags, season, then a trailing
 * season number. Each step removes the text it matched, so later patterns never see it, and the
 * order decides which reading wins. What is left is normalised into the cleaned title, and a
 * further stripped copy becomes the base show name. Noise-word matching runs last and can cancel
 * the season.
 */
package app.episode

import parser.TitleInfo
import java.util.regex.Pattern

/**
 * Splits a raw broadcast title into show name, season, episode number, air date, year and quality tags.
 */
object TitleParser {

    /**
     * Read as YY/MM/DD, so "24/03/15" becomes 2024-03-15.
     */
    val slashDatePattern = Regex("""(\d{2})/(\d{2})/(\d{2})""")
    val dotDatePattern = Regex("""(\d{4})\.(\d{2})\.(\d{2})""")
    val dashDatePattern = Regex("""(\d{4})-(\d{2})-(\d{2})""")
    /**
     * The lookarounds stop a match inside a longer digit run, such as an eight-digit number.
     */
    val compactDatePattern = Regex("""(?<!\d)(\d{2})(\d{2})(\d{2})(?!\d)""")
    val episodeCountPattern = Regex("""(\d{1,4})\s*(회|화|부|편)\b""")
    val episodeMarkerPattern = Regex("""(?i)(?:EP(?:ISODE)?\.?\s*)(\d{1,4})""")
    /**
     * Only the first number of a range is used, so "3~4화" gives episode 3.
     */
    val episodeRangePattern = Regex("""(\d{1,3})\s*[-:~]\s*(\d{1,3})\s*(회|화|부|편)""")
    /**
     * Alternatives are joined into one regex; each hit is uppercased and deduplicated in parse.
     */
    val qualityPattern = Regex(
        listOf(
            """(?i)\b(4K|2160p|1080p|720p|480p|360p|SD|HD|FHD|UHD)\b""",
            """(?i)\b(WEB-?DL|WEBRip|HDRip|Blu-?Ray|BDRip|HDTV|DVDRip|VOD)\b""",
            """(?i)\b(HEVC|H\.?265|x265|H\.?264|x264|AVC)\b""",
            """(?i)\b(NEXT|PAHE|TORRENTGAL|GHOST|BEAST|MOBILe)\b""",
            """(?i)\b(NEXT|AAC|AC3|DDP?5\.1|DD+|DTS|DTS-?HD|Atmos)\b""",
            """(?i)\b(WEB-DL|NF|AMZN|DSNP|ATVP|HMAX|APTV)\b""",
            """(?i)\b(자막|더빙|한국어더빙|한국어\s*더빙|한글더빙|영어더빙|일본어더빙|수어자막|완결자막|한글자막)\b""",
        ).joinToString(separator = "|")
    )
    /**
     * Tried in order and the first one with a parsable number wins; the bare S branch also reads
     * "S2".
     */
    val seasonPatterns = listOf(
        """(?i)(?:시즌|\bSEASON|\bS)\s*(\d+)""",
        """(\d+)\s*시즌""",
        """(\d+)\s*기""",
        """기\s*(\d+)"""
    )
    /**
     * Compared lowercased and without spaces, so spacing variants in the set are redundant; a hit
     * marks the title as noise and drops its season.
     */
    val noiseWords = setOf(
        "tv 동물농장",
        "tv동물농장",
        "동물농장",
        "sbs 동물농장",
        "sbs동물농장",
        "1박2일",
        "일박이일",
        "런닝맨",
        "무한도전",
        "국민토크쇼 안녕하세요",
        "안녕하세요",
        "라디오스타",
        "문제적남자",
        "해피투게더",
        "유무료열차",
        "아는 형님",
        "정글의 법칙",
        "나 혼자 산다",
        "냉장고를 부탁해",
        "라디오스타"
    )
    /**
     * Used only to put a space between a leading name and letters stuck to it, case-sensitively,
     * e.g. "SBS스페셜" becomes "SBS 스페셜".
     */
    val broadcasterNames = setOf(
        "SBS",
        "MBC",
        "KBS",
        "tvN",
        "JTBC",
        "ENA",
        "OCN",
        "MBN",
        "ChannelA",
        "E Channel",
        "OLIVE",
        "ONSTYLE"
    )

    /**
     * Null, empty or blank input returns an all-empty TitleInfo with isNoise false.
     */
    fun parse(title: String?): TitleInfo {
        val originalTitle = title.orEmpty().trim()
        if (originalTitle.isBlank()) {
            return TitleInfo(
                originalTitle = "",
                cleanedTitle = "",
                baseShowName = "",
                seasonNumber = null,
                episodeNumber = null,
                releaseDate = null,
                year = null,
                qualities = emptyList(),
                isNoise = false
            )
        }

        val qualities = mutableListOf<String>()

        var working = originalTitle
        // Each branch of the run block assigns releaseDate once and leaves early with return@run.
        val releaseDate: String?
        run {
            val match = slashDatePattern.find(working)
            if (match != null) {
                val year = match.groupValues[1].toIntOrNull()
                val month = match.groupValues[2].toIntOrNull()
                val day = match.groupValues[3].toIntOrNull()
                if (year != null && month != null && day != null && month in 1..12 && day in 1..31) {
                    // Two-digit years pivot at 50: "99" gives 1999 and "24" gives 2024.
                    val fullYear = if (year >= 50) 1900 + year else 2000 + year
                    releaseDate = String.format("%04d-%02d-%02d", fullYear, month, day)
                    working = working.replace(match.value, "", false)
                    return@run
                }
            }
            // Dot and dash dates are copied as-is, with no month or day range check.
            val dotMatch = dotDatePattern.find(working)
            if (dotMatch != null) {
                releaseDate = "${dotMatch.groupValues[1]}-${dotMatch.groupValues[2]}-${dotMatch.groupValues[3]}"
                working = working.replace(dotMatch.value, "", false)
                return@run
            }
            val dashMatch = dashDatePattern.find(working)
            if (dashMatch != null) {
                releaseDate = "${dashMatch.groupValues[1]}-${dashMatch.groupValues[2]}-${dashMatch.groupValues[3]}"
                working = working.replace(dashMatch.value, "", false)
                return@run
            }
            // "240315" gives 2024-03-15; "241315" fails the month check, so no date is set.
            val compactMatch = compactDatePattern.find(working)
            if (compactMatch != null) {
                val year = compactMatch.groupValues[1].toIntOrNull()
                val month = compactMatch.groupValues[2].toIntOrNull()
                val day = compactMatch.groupValues[3].toIntOrNull()
                if (year != null && month != null && day != null && month in 1..12 && day in 1..31) {
                    val fullYear = if (year >= 50) 1900 + year else 2000 + year
                    releaseDate = String.format("%04d-%02d-%02d", fullYear, month, day)
                    working = working.replace(compactMatch.value, "", false)
                    return@run
                }
            }
            releaseDate = null
        }

        // A parsed date supplies the year; otherwise the first 1980–2099 number in the original
        // title is used and removed from the working text.
        val year = releaseDate?.substring(0, 4)?.toIntOrNull()
            ?: Regex("\\b(19[89]\\d|20\\d{2})\\b").find(originalTitle)?.let {
                working = working.replace(it.value, "", false)
                it.value.toIntOrNull()
            }

        val episodeNumber: Int?
        run {
            // Ranges are tried before single counts, because the count pattern would otherwise
            // read "3-4회" as episode 4.
            val rangeMatch = episodeRangePattern.find(working)
            val rangeCount = rangeMatch?.groupValues?.get(1)?.toIntOrNull()
            if (rangeMatch != null && rangeCount != null) {
                episodeNumber = rangeCount
                working = working.replace(rangeMatch.value, "", false)
                return@run
            }
            val explicitCountMatch = episodeCountPattern.find(working)
            val explicitCount = explicitCountMatch?.groupValues?.get(1)?.toIntOrNull()
            if (explicitCountMatch != null && explicitCount != null) {
                episodeNumber = explicitCount
                working = working.replace(explicitCountMatch.value, "", false)
                return@run
            }
            // Matches forms such as "EP5", "ep. 12" or "Episode 7", in any case.
            val markerMatch = episodeMarkerPattern.find(working)
            val markerCount = markerMatch?.groupValues?.get(1)?.toIntOrNull()
            if (markerMatch != null && markerCount != null) {
                episodeNumber = markerCount
                working = working.replace(markerMatch.value, "", false)
                return@run
            }
            episodeNumber = null
        }

        // Tags are collected before removal, so "1080p" is stored as "1080P".
        val qualityMatch = qualityPattern.findAll(working)
        qualityMatch.forEach { match ->
            qualities.add(match.value.uppercase())
        }
        working = qualityPattern.replace(working, "")
        // toSet keeps first-seen order, so the deduplicated list keeps the order in which the tags
        // appear.
        val uniqueQualities = qualities.toSet().toList()
        if (uniqueQualities.isNotEmpty()) {
            qualities.clear()
            qualities.addAll(uniqueQualities)
        }

        var seasonNumber: Int? = null
        run {
            for (pattern in seasonPatterns) {
                val found = Regex(pattern).find(working) ?: continue
                val value = found.groupValues.getOrNull(1)?.toIntOrNull() ?: continue
                seasonNumber = value
                working = working.replace(found.value, "", false)
                return@run
            }
        }

        var baseShowName = working
        var trailingSeason: Int? = null
        run {
            // Hangul directly followed by digits at the end, e.g. "런닝맨2" gives name "런닝맨" and
            // season 2; only 1 to 30 is taken, and the name needs at least two syllables.
            val trailingSeasonMatch = Regex("([가-힣]+)(\\d+)\\s*$").find(working)
            if (trailingSeasonMatch != null) {
                val name = trailingSeasonMatch.groupValues.getOrNull(1).orEmpty()
                val season = trailingSeasonMatch.groupValues.getOrNull(2)?.toIntOrNull()
                if (season != null && season in 1..30 && name.length >= 2) {
                    trailingSeason = season
                    // Replacing the whole match with just the name drops the digits and keeps the
                    // name.
                    baseShowName = working.replace(trailingSeasonMatch.value, name, false)
                    return@run
                }
            }
            // Latin words, a space, then a number at the end, e.g. "Running Man 3" gives season 3.
            val trailingEnglishMatch = Regex("([A-Za-z\\s]+)\\s+(\\d+)\\s*$").find(working)
            if (trailingEnglishMatch == null) return@run
            val name = trailingEnglishMatch.groupValues.getOrNull(1).orEmpty().trim()
            val season = trailingEnglishMatch.groupValues.getOrNull(2)?.toIntOrNull() ?: return@run
            if (season !in 1..30 || name.length < 2) return@run
            trailingSeason = season
            baseShowName = working.replace(trailingEnglishMatch.value, name, false)
        }
        // A number right after the show name counts as the season only when no season was found before
        if (trailingSeason != null && seasonNumber == null) {
            seasonNumber = trailingSeason
            // baseShowName is rebuilt from working below, so this copy is what makes the
            // trailing-number removal last; otherwise the number stays in both results.
            working = baseShowName
        }

        working = working.trim()
        working = Pattern.compile("\\s+").matcher(working).replaceAll(" ")
        // Any case of a leading "tv" glued to Hangul is rewritten as lowercase "tv" plus a space,
        // e.g. "TV동물농장" becomes "tv 동물농장".
        working = Regex("^tv([가-힣])", RegexOption.IGNORE_CASE).replace(working, "tv $1")

        for (broadcaster in broadcasterNames) {
            working = Pattern.compile("""^($broadcaster)([가-힣A-Za-z])""").matcher(working).replaceAll("$1 $2")
        }

        // Removes bracketed spans lazily; the opening and closing bracket kinds need not match.
        working = Pattern.compile("[\\[({].*?[)}\\]]").matcher(working).replaceAll("")
        // Keeps only letters, digits, whitespace and the characters . , ! ? ' -.
        working = Pattern.compile("""[^\p{L}\p{N}\s\.,!?'-]""").matcher(working).replaceAll("")
        working = working.trim()
        working = Pattern.compile("\\s+").matcher(working).replaceAll(" ")
        // Suffixes such as "완결" or "다시보기" are stripped only from the base name; the cleaned title
        // keeps them.
        baseShowName = Pattern.compile("""\s*(완결|새창|다시보기|재방송)\s*$""").matcher(working).replaceAll("")
        baseShowName = baseShowName.trim()

        // Both strings lose their spaces, so "SBS동물농장" and "sbs 동물농장" normalise to the same text.
        val lower = working.lowercase().replace(" ", "", false)
        val lowerBase = baseShowName.lowercase().replace(" ", "", false)
        val isNoise = noiseWords.any { noise ->
            val normalizedNoise = noise.lowercase().replace(" ", "", false)
            lower.contains(normalizedNoise, ignoreCase = false) || lowerBase.contains(normalizedNoise, ignoreCase = false)
        }

        // A noise title reports no season, even if one was parsed.
        val finalSeason = if (isNoise) null else seasonNumber

        // cleanedTitle is the normalised working text, and baseShowName is that text without its
        // trailing suffix word.
        return TitleInfo(
            originalTitle = originalTitle,
            cleanedTitle = working,
            baseShowName = baseShowName,
            seasonNumber = finalSeason,
            episodeNumber = episodeNumber,
            releaseDate = releaseDate,
            year = year,
            qualities = qualities,
            isNoise = isNoise
        )
    }
}
