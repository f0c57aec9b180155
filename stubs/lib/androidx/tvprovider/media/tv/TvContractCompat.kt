// Stand-in for androidx.tvprovider's TvContractCompat, which no registry here serves: the members
// that the app calls, handing on to the platform's android.media.tv.TvContract.
package androidx.tvprovider.media.tv

import android.media.tv.TvContract
import android.net.Uri
import android.provider.BaseColumns

/**
 * The real TvContractCompat defines its own constants so that it loads below API 26, whereas this
 * one reads TvContract.PreviewPrograms and buildPreviewProgramUri, which the platform has only
 * from API 26.
 */
object TvContractCompat {
    fun buildPreviewProgramUri(previewProgramId: Long): Uri = TvContract.buildPreviewProgramUri(previewProgramId)

    object Channels {
        val CONTENT_URI: Uri = TvContract.Channels.CONTENT_URI
        const val _ID = BaseColumns._ID
        const val COLUMN_TYPE = TvContract.Channels.COLUMN_TYPE
        const val TYPE_PREVIEW = TvContract.Channels.TYPE_PREVIEW
        const val COLUMN_DISPLAY_NAME = TvContract.Channels.COLUMN_DISPLAY_NAME
        const val COLUMN_DESCRIPTION = TvContract.Channels.COLUMN_DESCRIPTION
        const val COLUMN_APP_LINK_INTENT_URI = TvContract.Channels.COLUMN_APP_LINK_INTENT_URI
        const val COLUMN_INTERNAL_PROVIDER_ID = TvContract.Channels.COLUMN_INTERNAL_PROVIDER_ID
        const val COLUMN_BROWSABLE = TvContract.Channels.COLUMN_BROWSABLE
        const val COLUMN_LOCKED = TvContract.Channels.COLUMN_LOCKED
        /** The platform keeps this column hidden from apps. */
        const val COLUMN_SYSTEM_APPROVED = "system_approved"
    }

    object PreviewPrograms {
        val CONTENT_URI: Uri = TvContract.PreviewPrograms.CONTENT_URI
        const val _ID = BaseColumns._ID
        const val COLUMN_CHANNEL_ID = TvContract.PreviewPrograms.COLUMN_CHANNEL_ID
        const val COLUMN_TITLE = TvContract.PreviewPrograms.COLUMN_TITLE
        const val COLUMN_SHORT_DESCRIPTION = TvContract.PreviewPrograms.COLUMN_SHORT_DESCRIPTION
        const val COLUMN_POSTER_ART_URI = TvContract.PreviewPrograms.COLUMN_POSTER_ART_URI
        const val COLUMN_INTENT_URI = TvContract.PreviewPrograms.COLUMN_INTENT_URI
        const val COLUMN_TYPE = TvContract.PreviewPrograms.COLUMN_TYPE
        const val TYPE_MOVIE = TvContract.PreviewPrograms.TYPE_MOVIE
        const val COLUMN_REVIEW_RATING = TvContract.PreviewPrograms.COLUMN_REVIEW_RATING
        const val COLUMN_INTERNAL_PROVIDER_ID = TvContract.PreviewPrograms.COLUMN_INTERNAL_PROVIDER_ID
        const val COLUMN_BROWSABLE = TvContract.PreviewPrograms.COLUMN_BROWSABLE
    }
}
