/*
 * Keeps one home-screen preview channel for the app in the TV provider and fills it with movie
 * cards. ensureChannel finds the channel by its exact display name through findChannelId, inserts
 * the channel when none matches, then calls updateChannelPrograms on the IO dispatcher. That
 * function clears the channel with deletePrograms and adds each movie through insertProgram.
 * insertProgram takes a video ID from the movie URL, builds a deep-link intent and a poster URL,
 * and writes one preview program row keyed by that ID.
 */
package tvprovider

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import androidx.tvprovider.media.tv.TvContractCompat
import com.example.tvapp.TvApplication
import com.example.tvapp.model.Movie
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 스크래핑된 콘텐츠를 홈 화면 프리뷰 채널에 삽입하고 관리.
 */
object TvChannelHelper {
 
     // ──────────────────────────────────────────────────────────────
     // 단일 Program 삽입
     // ──────────────────────────────────────────────────────────────

     /**
      * 영화 1편을 지정 채널에 ADD 삽입.
      */
     fun insertProgram(context: Context, channelId: Long, movie: Movie) {
         // A null URL becomes empty, which matches neither pattern below and ends in the early
         // return.
         val videoUrl = movie.videoUrl ?: ""
         
         // The path form is tried first. For "/vod/detail/id/abc123?x=1" this yields "abc123",
         // because the group stops at '/', '?' or '&'. Otherwise the query form turns "?id=77&t=2"
         // into "77".
         val videoId = Regex("""/vod/detail/id/([^/?&]+)""").find(videoUrl)?.groupValues?.get(1)
             ?: Regex("""[?&]id=([^&]+)""").find(videoUrl)?.groupValues?.get(1)
             ?: ""

         // Without an ID there is no deep link and no provider ID, so no row is written.
         if (videoId.isEmpty()) {
             // 영상 ID가 없으면 건너뜀
             return
         }

         // The intent is serialized with URI_INTENT_SCHEME, because the intent URI column stores a
         // string. setPackage limits resolution to that one package.
         val intentUri = Intent(Intent.ACTION_VIEW).apply {
             data = Uri.parse("nooflix://detail/$videoId")
             setPackage("com.example.tvapp")
             addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
         }.toUri(Intent.URI_INTENT_SCHEME)

         // Poster preference runs from the path appended to the w342 prefix, to the card image, to
         // the background image. If all are null, an empty string is stored.
         val cardUrl = movie.tmdbPosterPath
             ?.let { "https://image.tmdb.org/t/p/w342$it" }
             ?: movie.cardImageUrl
             ?: movie.backgroundImageUrl

         val values = ContentValues().apply {
             put(TvContractCompat.PreviewPrograms.COLUMN_CHANNEL_ID, channelId)
             put(TvContractCompat.PreviewPrograms.COLUMN_TITLE, movie.title ?: "Unknown")
             put(TvContractCompat.PreviewPrograms.COLUMN_SHORT_DESCRIPTION, movie.description ?: "")
             put(TvContractCompat.PreviewPrograms.COLUMN_POSTER_ART_URI, cardUrl ?: "")
             put(TvContractCompat.PreviewPrograms.COLUMN_INTENT_URI, intentUri)
             put(TvContractCompat.PreviewPrograms.COLUMN_TYPE,
                 TvContractCompat.PreviewPrograms.TYPE_MOVIE)
             // The rating is stored as text from the float value, so 7.25 becomes "7.25" and a
             // missing average becomes "0.0".
             put(TvContractCompat.PreviewPrograms.COLUMN_REVIEW_RATING,
                 (movie.tmdbVoteAverage ?: 0.0).toFloat().toString())
             // The provider ID is built from the video ID, for example "nooflix_abc123".
             put(TvContractCompat.PreviewPrograms.COLUMN_INTERNAL_PROVIDER_ID, "nooflix_" + videoId)
         }

         // Provider errors are swallowed here, so the caller's loop goes on to the next movie.
         try {
             context.contentResolver.insert(
                 TvContractCompat.PreviewPrograms.CONTENT_URI,
                 ContentValues(values).apply {
                     remove(TvContractCompat.PreviewPrograms.COLUMN_BROWSABLE)
                 }
             )
         } catch (e: Exception) {
             // 삽입 실패는 무시
         }
     }

     // ──────────────────────────────────────────────────────────────
     // 프로그램 전체 삭제
     // ──────────────────────────────────────────────────────────────

     /**
      * 채널의 Preview Program 전체 삭제
      */
     fun deletePrograms(context: Context, channelId: Long) {
         try {
             // Only the _ID column of this channel's rows is read. Each row is then deleted
             // through its own program URI. An exception partway through silently leaves the
             // remaining rows in place.
             context.contentResolver.query(
                 TvContractCompat.PreviewPrograms.CONTENT_URI,
                 arrayOf(TvContractCompat.PreviewPrograms._ID),
                 "${TvContractCompat.PreviewPrograms.COLUMN_CHANNEL_ID} = ?",
                 arrayOf(channelId.toString()),
                 null
             )?.use { cursor ->
                 while (cursor.moveToNext()) {
                     val programId = cursor.getLong(0)
                     val uri = TvContractCompat.buildPreviewProgramUri(programId)
                     context.contentResolver.delete(uri, null, null)
                 }
             }
         } catch (e: Exception) {
             // 삭제 실패는 무시
         }
     }

     // ──────────────────────────────────────────────────────────────
     // 채널 조회 + 자동 생성
     // ──────────────────────────────────────────────────────────────

     fun findChannelId(context: Context): Long? {
         // This lookup has no try block, so a provider error propagates to ensureChannel. A null
         // cursor or a scan with no name match returns null.
         val cursor: Cursor? = context.contentResolver.query(
             TvContractCompat.Channels.CONTENT_URI,
             arrayOf(TvContractCompat.Channels._ID, TvContractCompat.Channels.COLUMN_DISPLAY_NAME),
             null, null, null
         )
         cursor?.use {
             while (it.moveToNext()) {
                 val id   = it.getLong(0)
                 val name = it.getString(1)
                 // The first channel whose display name matches exactly wins.
                 if (name == "NETFLIX 핫업데이트") return id
             }
         }
         return null
     }

    /**
     * 핫업데이트 채널이 없으면 생성하고 채널 프로그램을 갱신함
     */
    suspend fun ensureChannel(context: TvApplication) {
        // The new channel's ID is parsed from the last path segment of the returned URI. For
        // ".../channel/42" that gives 42. A null result or a non-numeric segment yields null, and
        // then no refresh runs.
        val channelId = findChannelId(context) ?: run {
            // 직접 ContentValues로 삽입
            val values = ContentValues().apply {
                put(TvContractCompat.Channels.COLUMN_TYPE, TvContractCompat.Channels.TYPE_PREVIEW)
                put(TvContractCompat.Channels.COLUMN_DISPLAY_NAME, "NETFLIX 핫업데이트")
                put(TvContractCompat.Channels.COLUMN_DESCRIPTION, "오늘의 핫업데이트 콘텐츠를 홈 화면에서 바로 확인하세요")
                // MAIN/LEANBACK_LAUNCHER intent URI 사용
                val intentUri = Uri.parse(
                    "intent://main#Intent;package=com.example.tvapp;" +
                    "action=android.intent.action.MAIN;" +
                    "category=android.intent.category.LEANBACK_LAUNCHER;" +
                    "end"
                )
                // This link opens the package's LEANBACK_LAUNCHER entry when the channel itself is
                // selected.
                put(TvContractCompat.Channels.COLUMN_APP_LINK_INTENT_URI, intentUri.toString())
                put(TvContractCompat.Channels.COLUMN_INTERNAL_PROVIDER_ID, "nooflix_hot_update")
            }
            
            // browsable, locked, system_approved 컬럼은 제외하고 삽입
            val insertValues = ContentValues(values).apply {
                remove(TvContractCompat.Channels.COLUMN_BROWSABLE)
                remove(TvContractCompat.Channels.COLUMN_LOCKED)
                remove(TvContractCompat.Channels.COLUMN_SYSTEM_APPROVED)
            }
            
            context.contentResolver
                .insert(TvContractCompat.Channels.CONTENT_URI, insertValues)
                ?.lastPathSegment?.toLongOrNull()
        }
        
        if (channelId != null) {
            // Only the program refresh is moved to the IO dispatcher. The lookup and the channel
            // insert above run in the caller's context.
            withContext(Dispatchers.IO) {
                updateChannelPrograms(context, channelId)
            }
        }
    }
}
