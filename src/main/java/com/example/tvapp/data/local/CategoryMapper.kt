package com.example.tvapp.data.local

/**
 * 한글 카테고리 → 영문 카테고리 코드를 관리하는 매퍼.
 */
object CategoryMapper {

    // ── 카테고리 분류 상수 ──
    private val MOVIE_CATEGORIES = setOf("영화", "한국영화", "해외영화", "애니영화", "[극장판] 애니메이션", "[극장판] 애니")
    /**
     * These entries are not in MAPPINGS, so isDrama accepts them only through an exact, untrimmed
     * match.
     */
    private val DRAMA_CATEGORIES = setOf("드라마", "한국드라마", "해외드라마")

    /** 한글 → 영문 매핑 테이블 */
    private val MAPPINGS = mapOf(
        "오늘의 핫업데이트" to "hot",
        "영화" to "movie",
        "드라마" to "drama",
        "예능" to "variety",
        "애니" to "animation",
        "인기영상" to "popular"
    )

    /**
     * 한글 카테고리명을 영문 카테고리 코드로 변환합니다.
     * 매핑에 없는 카테고리는 안전한 문자열로 정리하여 반환합니다.
     *
     * @param category 한글 카테고리명
     * @return 영문 카테고리 코드 또는 안전한 sanitized 문자열
     */
    fun toEnglish(category: String): String {
        // The input is trimmed before lookup, so "  영화 " maps to "movie"; inner spaces are kept
        // and then changed by sanitizeUnknown.
        val trimmed = category.trim()
        return MAPPINGS[trimmed] ?: sanitizeUnknown(trimmed)
    }

    /**
     * 알 수 없는 카테고리를 안전한 문자열로 변환합니다.
     * 공백과 슬래시를 언더스코어로 치환합니다.
     */
    private fun sanitizeUnknown(category: String): String {
        // Only spaces and slashes are replaced; for example "해외 영화/자막" becomes "해외_영화_자막". An
        // empty string stays empty.
        return category
            .replace(" ", "_")
            .replace("/", "_")
    }

    /**
     * 주어진 한글 카테고리가 매핑 테이블에 존재하는지 확인합니다.
     *
     * @param category 한글 카테고리명
     * @return 매핑 테이블에 존재하면 true
     */
    fun isKnown(category: String): Boolean {
        // This trims the input the same way toEnglish does, so isKnown(x) is true exactly when
        // toEnglish(x) is found in the table.
        return category.trim() in MAPPINGS
    }

    /**
     * 한글 카테고리 문자열이 영화에 해당하는지 판별합니다.
     *
     * @param category 한글 또는 영문 카테고리명
     * @param subCategory 서브 카테고리 (애니메이션에서 1이면 영화로 간주)
     * @return 영화 카테고리 여부
     */
    fun isMovie(category: String?, subCategory: Int = 0): Boolean {
        if (category == null) return false
        val english = toEnglish(category)
        // subCategory is only used for "애니"; for example ("애니", 1) is a movie, and ("애니", 0) is
        // not.
        if (english == "animation" && subCategory == 1) return true
        // The set lookup uses the untrimmed input, so " 한국영화" is not found here, while " 영화" still
        // matches through toEnglish.
        return english == "movie" || category in MOVIE_CATEGORIES
    }

    /**
     * 한글 카테고리 문자열이 애니메이션에 해당하는지 판별합니다.
     *
     * @param category 한글 또는 영문 카테고리명
     * @return 애니메이션 카테고리 여부
     */
    fun isAnimation(category: String?): Boolean {
        if (category == null) return false
        return toEnglish(category) == "animation"
    }

    /**
     * 한글 카테고리 문자열이 드라마에 해당하는지 판별합니다.
     *
     * @param category 한글 또는 영문 카테고리명
     * @return 드라마 카테고리 여부
     */
    fun isDrama(category: String?): Boolean {
        if (category == null) return false
        return toEnglish(category) == "drama" || category in DRAMA_CATEGORIES
    }
}
