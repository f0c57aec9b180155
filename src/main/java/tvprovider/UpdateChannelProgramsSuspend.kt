package tvprovider

import android.content.Context
import com.example.tvapp.TvApplication
import scraper.Scraper

/**
 * 채널의 기존 프로그램을 삭제하고 최신 콘텐츠로 교체.
 */
suspend fun updateChannelPrograms(context: Context, channelId: Long) {
    val movies = try {
        // 핫업데이트 쿼리로 콘텐츠 수집
        Scraper.fetchMovies(pageNum = 1, numQueries = 12, query = "오늘의 핫업데이트")
    } catch (e: Exception) {
        // Old programs are kept when scraping fails, so the channel is never emptied by a failed
        // fetch.
        return
    }

    // An empty result also keeps the old programs; deletion happens only once there is content to
    // put back.
    if (movies.isEmpty()) return

    // 기존 프로그램 삭제 후 재삽입
    TvChannelHelper.deletePrograms(context, channelId)

    // TMDB 정보 fetch 후 저장
    val repository = try {
        // Reaching this point means the old programs are already deleted, so a failure here leaves
        // the channel empty.
        TvApplication.instance.movieRepository
    } catch (e: Exception) {
        return
    }
    for (movie in movies) {
        val enriched = try {
            // 1. TMDB 정보 fetch
            repository.getOrFetchMovie(movie)
        } catch (e: Exception) {
            // 실패 시 원본 사용
            movie
        }
        
        // 2. 채널에 추가
        try {
            TvChannelHelper.insertProgram(
                context = context,
                channelId = channelId,
                movie = enriched
            )
        } catch (e: Exception) {
            // The first insert failure stops the loop, and programs already inserted stay.
            return
        }
        
        // 3. 영구 캐시(DB)에도 저장
        try {
            // The unenriched movie is saved here, not the enriched result.
            repository.saveMovieToDb(movie)
        } catch (e: Exception) {
            // 저장 실패는 무시
        }
    }
}
