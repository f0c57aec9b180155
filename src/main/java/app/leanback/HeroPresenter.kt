/*
 * Binds a Movie to a large hero card in a Leanback row: onCreateViewHolder inflates the hero
 * layout and caches its five child views in HeroViewHolder, onBindViewHolder fills them, and
 * onUnbindViewHolder clears the backdrop. The backdrop URL is chosen by priority, built from the
 * TMDB backdrop or poster path, or else taken from the movie's own image URLs, and Coil loads it
 * asynchronously. Missing text fields become empty strings. Each bind attaches new focus and click
 * listeners to the root view.
 */
package app.leanback

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.Presenter
import coil.Coil
import coil.request.ImageRequest
import com.example.tvapp.R
import com.example.tvapp.model.Movie

class HeroPresenter : Presenter() {

    class HeroViewHolder(view: View) : Presenter.ViewHolder(view) {
        val backdrop: ImageView = view.findViewById(R.id.hero_backdrop)
        val title: TextView = view.findViewById(R.id.hero_title)
        val meta: TextView = view.findViewById(R.id.hero_meta)
        val synopsis: TextView = view.findViewById(R.id.hero_synopsis)
        val genres: TextView = view.findViewById(R.id.hero_genres)
    }

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_hero, parent, false)
        return HeroViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {
        // Both casts throw ClassCastException if the row passes anything other than a
        // HeroViewHolder and a Movie.
        val holder = viewHolder as HeroViewHolder
        val movie = item as Movie
        val ctx = holder.view.context

        // Backdrop image (large), falling back to poster, then to the movie's own images
        val backdropUrl = if (!movie.tmdbBackdropPath.isNullOrEmpty()) {
            // A path is appended directly to the size prefix, so a path like "/abc.jpg" yields a
            // URL ending in "w1280/abc.jpg".
            movie.tmdbBackdropPath?.takeIf { it.isNotEmpty() }?.let { "https://image.tmdb.org/t/p/w1280$it" }
        } else if (!movie.tmdbPosterPath.isNullOrEmpty()) {
            movie.tmdbPosterPath?.takeIf { it.isNotEmpty() }?.let { "https://image.tmdb.org/t/p/w500$it" }
        } else {
            movie.backgroundImageUrl ?: movie.cardImageUrl
        }

        holder.backdrop.let {
            val imageLoader = Coil.imageLoader(it.context)
            val request = ImageRequest.Builder(it.context)
                .data(backdropUrl)
                .target(it)
                .apply {
                    crossfade(400)
                    // The same drawable is used while loading and on failure, so a failed load
                    // looks the same as one that has not finished.
                    placeholder(ColorDrawable(Color.parseColor("#1a1a1a")))
                    error(ColorDrawable(Color.parseColor("#1a1a1a")))
                }
                .build()
            imageLoader.enqueue(request)
        }

        // Title
        holder.title.text = movie.title ?: ""

        // Meta: rating • category
        val rating = movie.tmdbVoteAverage?.let {
            // The 0–10 vote average is scaled and truncated, so 7.85 becomes 78.
            val percent = (it * 10).toInt()
            "${percent}% 일치"
        } ?: ""
        // Empty parts are filtered out before joining, so a movie with no rating and category
        // "Drama" shows just "Drama", with no separator.
        val metaText = arrayOf(rating, movie.category ?: "").filter { it.isNotEmpty() }.joinToString("  •  ")
        holder.meta.text = metaText.trim()

        // Synopsis
        holder.synopsis.text = movie.tmdbOverview ?: movie.description ?: ""

        // Genres
        holder.genres.text = movie.tmdbGenres?.joinToString("  •  ") ?: ""

        // Focus and click handling
        holder.view.setOnFocusChangeListener(FocusChangeListener())
        holder.view.setOnClickListener(ActivityClickListener(ctx, 0, movie))
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
        val holder = viewHolder as HeroViewHolder
        // Clearing the image keeps a recycled holder from briefly showing the previous movie's
        // backdrop.
        holder.backdrop.setImageDrawable(null)
    }
}
