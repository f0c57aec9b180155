/*
 * Creates poster cards for Movie items and fills each one with an asynchronously loaded poster and
 * the movie title. Each card is a rounded FrameLayout that stacks the image, a dark bottom
 * gradient and the title. The holder keeps the image and title views, so binding needs no view
 * lookups. Binding picks a poster URL and hands it to Coil with the image view as the target.
 * Unbinding cancels that request and clears the image, so a recycled card starts blank.
 */
package app.leanback

import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.leanback.widget.Presenter
import coil.Coil
import coil.dispose
import coil.request.ImageRequest
import com.example.tvapp.R
import com.example.tvapp.model.Movie

/**
 * 영화 포스터 카드 Presenter
 * 포스터 이미지와 하단 제목을 표시
 */
class MoviePosterPresenter : Presenter() {

    /**
     * Poster size and margin are in dp; 190 by 285 keeps a 2:3 ratio.
     */
    val posterWidth = 190
    val posterHeight = 285
    val posterMargin = 5

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val context = parent.context

        val cardLayout = FrameLayout(context).apply {
            layoutParams = ViewGroup.MarginLayoutParams(dpToPx(posterWidth), dpToPx(posterHeight)).apply {
                setMargins(dpToPx(posterMargin), dpToPx(posterMargin), dpToPx(posterMargin), dpToPx(posterMargin))
            }
            clipChildren = false
            clipToPadding = false
            clipToOutline = true
            outlineProvider = ViewOutlineProvider.BACKGROUND

            val radius = dpToPx(4).toFloat()
            background = GradientDrawable().apply {
                cornerRadius = radius
                setColor(ContextCompat.getColor(context, R.color.netflix_dark_gray))
            }
        }

        // 포스터 이미지
        val imageView = ImageView(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            scaleType = ImageView.ScaleType.CENTER_CROP
            contentDescription = context.getString(R.string.movie_poster_desc)
        }
        // Children are added in draw order: image first, then the gradient, then the title. This
        // puts the text over the darkened bottom of the poster.
        cardLayout.addView(imageView)

        // 하단 그라데이션 오버레이
        val gradientOverlay = View(context).apply {
            // The overlay is 90 dp tall at system density. It fades from transparent at its top to
            // black with alpha 220 of 255 at the card's bottom.
            val dm = Resources.getSystem().displayMetrics
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                (90 * dm.density).toInt()
            ).apply {
                gravity = Gravity.BOTTOM
            }
            background = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(Color.TRANSPARENT, Color.argb(220, 0, 0, 0))
            )
        }
        cardLayout.addView(gradientOverlay)

        // 제목 텍스트 (하단 오버레이)
        val titleView = TextView(context).apply {
            val dm = Resources.getSystem().displayMetrics
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.BOTTOM
            }
            setPadding(
                (10 * dm.density).toInt(), (4 * dm.density).toInt(),
                (10 * dm.density).toInt(), (10 * dm.density).toInt()
            )
            setTextColor(ContextCompat.getColor(context, R.color.text_white))
            textSize = 11f
            maxLines = 2
            ellipsize = android.text.TextUtils.TruncateAt.END
            setShadowLayer(3f, 0f, 1.5f, ContextCompat.getColor(context, R.color.netflix_black))
        }
        cardLayout.addView(titleView)

        // 포커스 변경 처리
        cardLayout.onFocusChangeListener = FocusScaleListener(this, context)

        return PosterViewHolder(cardLayout, imageView, titleView)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        // These casts require the holder to come from onCreateViewHolder and the item to be a
        // Movie; anything else throws ClassCastException.
        val holder = viewHolder as PosterViewHolder
        val movie = item as Movie
        val context = holder.view.context

        // 접근성 설명
        holder.view.contentDescription = movie.title ?: context.getString(R.string.movie_poster_desc)

        // A non-empty tmdbPosterPath wins and is appended to a fixed host prefix that includes the
        // w500 size segment, so a path of /p.jpg gives a URL ending in w500/p.jpg. Otherwise
        // cardImageUrl is used, and a null value becomes empty.
        val imageUrl = if (!movie.tmdbPosterPath.isNullOrEmpty()) {
            "https://image.tmdb.org/t/p/" + "w500" + movie.tmdbPosterPath
        } else {
            movie.cardImageUrl ?: ""
        }

        // An empty URL skips Coil and shows the placeholder color directly.
        if (imageUrl.isNotEmpty()) {
            val imageLoader = Coil.imageLoader(holder.imageView.context)
            val request = ImageRequest.Builder(holder.imageView.context)
                .data(imageUrl)
                .target(holder.imageView)
                .apply {
                    // Decodes at 400 by 600 px and fades in over 300 ms. The same placeholder
                    // color covers both the loading and the failed state.
                    size(400, 600)
                    crossfade(300)
                    placeholder(ColorDrawable(ContextCompat.getColor(context, R.color.card_placeholder)))
                    error(ColorDrawable(ContextCompat.getColor(context, R.color.card_placeholder)))
                }
                .build()
            // enqueue returns at once and the image reaches the target view later, which is why
            // unbinding must dispose of the request.
            imageLoader.enqueue(request)
        } else {
            holder.imageView.setImageDrawable(ColorDrawable(ContextCompat.getColor(context, R.color.card_placeholder)))
        }

        // A null title shows as empty text, while the content description falls back to the
        // generic poster string.
        holder.titleView.text = movie.title ?: ""
    }

    /**
     * Cancelling a pending poster and clearing the drawable stop a recycled card from showing the
     * previous movie's poster.
     */
    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        val holder = viewHolder as PosterViewHolder
        holder.imageView.dispose()
        holder.imageView.setImageDrawable(null)
    }

    /**
     * Same truncating conversion as the other presenters: at density 2.0, 190 dp becomes 380 px.
     */
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()

    class PosterViewHolder(view: FrameLayout, val imageView: ImageView, val titleView: TextView) :
        ViewHolder(view)
}
