/*
 * Tests CategoryMapper: toEnglish trims and maps known Korean category names to codes and
 * sanitizes the rest, turning spaces and slashes into underscores in the example shown. isMovie is
 * true for the movie categories and for 애니 only with sub-category 1, and false for null.
 */
package com.example.tvapp.data.local

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class CategoryMapperTest {

    @Test
    fun knownCategoriesMapToTheirCodesAndOthersAreSanitized() {
        assertEquals("movie", CategoryMapper.toEnglish("  영화 "))
        assertEquals("해외_영화_자막", CategoryMapper.toEnglish("해외 영화/자막"))
    }

    @Test
    fun moviesAreTheMovieCategoriesAndAnimationWithSubCategoryOne() {
        assertTrue(CategoryMapper.isMovie("영화"))
        assertTrue(CategoryMapper.isMovie("해외영화"))
        assertTrue(CategoryMapper.isMovie("애니", 1))
        assertFalse(CategoryMapper.isMovie("애니", 0))
        assertFalse(CategoryMapper.isMovie(null))
        assertTrue(CategoryMapper.isAnimation("애니"))
    }
}
