package com.example.tvapp.data.local

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class CategoryMapperTest {

    @Test
    fun knownCategoriesMapToTheirCodesAndOthersAreSanitized() {
        assertEquals("hot", CategoryMapper.toEnglish("오늘의 핫업데이트"))
        assertEquals("movie", CategoryMapper.toEnglish("  영화 "))
        assertEquals("해외_영화_자막", CategoryMapper.toEnglish("해외 영화/자막"))
        assertTrue(CategoryMapper.isKnown(" 예능"))
        assertFalse(CategoryMapper.isKnown("해외영화"))
    }

    @Test
    fun moviesAreTheMovieCategoriesAndAnimationWithSubCategoryOne() {
        assertTrue(CategoryMapper.isMovie("영화"))
        assertTrue(CategoryMapper.isMovie("해외영화"))
        assertTrue(CategoryMapper.isMovie("애니", 1))
        assertFalse(CategoryMapper.isMovie("애니", 0))
        assertFalse(CategoryMapper.isMovie("드라마"))
        assertFalse(CategoryMapper.isMovie(null))
        assertTrue(CategoryMapper.isAnimation("애니"))
    }

    @Test
    fun dramasAreTheMappedCodeOrAnExactDramaCategory() {
        assertTrue(CategoryMapper.isDrama(" 드라마 "))
        assertTrue(CategoryMapper.isDrama("한국드라마"))
        assertFalse(CategoryMapper.isDrama(" 한국드라마"))
        assertFalse(CategoryMapper.isDrama(null))
    }
}
