/*
 * Resolves the movie for a details screen's programId. It looks in the database on the IO
 * dispatcher first. Failing that, it scrapes page 1 (up to 50 results) for each fixed search
 * keyword in turn and stops at the first result whose video URL yields the same program id. A
 * match is stored on the activity and rendered on the main thread. No match, or any exception,
 * shows a toast and closes the activity.
 */
package app.ui

import com.example.tvapp.DetailsActivity
import com.example.tvapp.TvApplication
import com.example.tvapp.model.Movie
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import scraper.Scraper

suspend fun loadMovieFromDeepLink(activity: DetailsActivity) {
    try {
        val app = activity.application as TvApplication
        val repository = app.movieRepository
        
        // 1. Try to get movie from DB first
        var movie = withContext(Dispatchers.IO) {
            repository.getMovieByProgramId(activity.programId)
        }
        
        // 2. If not found in DB, search the website
        if (movie == null) {
            val searchKeywords = listOf("오늘의 핫업데이트", "영화", "드라마", "예능", "애니")
            // Keywords are tried in list order, so a movie listed under several keywords is taken
            // from the earliest search that contains it.
            for (kw in searchKeywords) {
                val searchResults = withContext(Dispatchers.IO) {
                    Scraper.fetchMoviePage(1, 50, kw)
                }
                movie = searchResults.firstOrNull { 
                    repository.extractProgramId(it.videoUrl ?: "") == activity.programId 
                }
                if (movie != null) break
            }
        }
        
        if (movie != null) {
            activity.currentMovie = movie!!
            withContext(Dispatchers.Main) {
                activity.setupUI(movie!!)
            }
        } else {
            withContext(Dispatchers.Main) {
                android.widget.Toast.makeText(activity, "콘텐츠를 찾을 수 없습니다.", android.widget.Toast.LENGTH_SHORT).show()
                activity.finish()
            }
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            android.widget.Toast.makeText(activity, "로딩 중 오류가 발생했습니다.", android.widget.Toast.LENGTH_SHORT).show()
            activity.finish()
        }
    }
}
