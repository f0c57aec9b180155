/*
 * Clears movie and episode entries from the repository and empties the scraper's in-memory movie
 * cache, without writing any preference flag.
 */
package app.settings

import android.content.Context
import com.example.tvapp.TvApplication
import scraper.Scraper

// 영화 캐시를 초기화하는 코루틴 함수
suspend fun ClearMovieCacheCoroutine(context: Context) {
    val movieRepository = (context.applicationContext as TvApplication).movieRepository
    movieRepository.clearMovieAndEpisodeCache()
    Scraper.movieCache.clear()
}
