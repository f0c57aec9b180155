package app.episode

import java.util.regex.Pattern

object TitleCleaner {
    // Matches "제1회", "제3화", etc.
    val episodeNumberPattern = Regex("""(?:제\s*)?(\d+)\s*[화회]""")

    /**
     * Strips label prefixes, episode markers and one detected date; always returns a non-null
     * string, empty when nothing is left.
     */
    fun cleanTitle(rawTitle: String): String {
        var cleaned = rawTitle.trim()

        // Drop leading labels such as "제목: " or "Episode "
        cleaned = cleaned.removePrefix("제목: ")
        cleaned = cleaned.removePrefix("부제: ")
        cleaned = cleaned.removePrefix("에피소드 ")
        cleaned = cleaned.removePrefix("Episode ")

        // Remove episode numbers like 제1회, 3화 etc.
        cleaned = episodeNumberPattern.replace(cleaned, "")

        // Trim after removing patterns to avoid leading spaces
        cleaned = cleaned.trim()

        // Also check if date exists in title and remove
        val date = extractDate(rawTitle)
        if (date != null) {
            // A six-digit date is returned in slash form, so its digits alone are removed too.
            cleaned = cleaned.replace(date, "", false).replace(date.replace("/", ""), "", false)
            cleaned = cleaned.trim()
        }

        return cleaned.takeIf { it.isNotBlank() } ?: ""
    }

    fun extractDate(title: String): String? {
        // Try to find common date patterns in the title
        val patterns = listOf(
            Pattern.compile("""\d{2}/\d{2}/\d{2}"""),
            Pattern.compile("""\d{4}\.\d{2}\.\d{2}"""),
            Pattern.compile("""\d{4}-\d{2}-\d{2}"""),
            // YYMMDD
            Pattern.compile("""(?<!\d)(\d{6})(?!\d)""")
        )

        // Patterns are tried in order and the first match decides; an invalid six-digit match
        // returns null instead of falling through.
        for (pattern in patterns) {
            val result = pattern.toRegex().find(title)
            if (result != null) {
                var dateStr = result.value

                // A YYMMDD date only counts with a valid month and day
                if (!dateStr.contains(".") && !dateStr.contains("-") && !dateStr.contains("/")) {
                    // The first two digits are taken as the year and not validated; only the month
                    // (1 to 12) and day (1 to 31) are checked, so "240230" still passes.
                    val month = dateStr.substring(2, 4).toIntOrNull()
                    val day = dateStr.substring(4, 6).toIntOrNull()
                    if (month == null || day == null || month !in 1..12 || day !in 1..31) {
                        return null
                    }
                    // Formatting YYMMDD -> YY/MM/DD as used in pattern
                    dateStr = "${dateStr.substring(0, 2)}/${dateStr.substring(2, 4)}/${dateStr.substring(4, 6)}"
                }
                return dateStr
            }
        }
        return null
    }
}
