/*
 * Binds a fixed list of episodes to focusable rows that each show a thumbnail or a shortened
 * air-date placeholder, a title, a date, a border for the selected or focused row, and a completed
 * badge. Clicks, center or enter keys, and focus changes update selectedIndex and focusedIndex,
 * call the supplied callbacks, and request rebinds. Focus and completion changes send string
 * payloads, so the payload overload of onBindViewHolder redraws only the border or the badge.
 * Completion is stored as keys from resolveEpisodeId, so updateCompletedIds and both bind paths
 * must derive keys the same way.
 */
package app.ui

import android.app.Activity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.episode.TitleCleaner
import coil.load
import com.example.tvapp.R
import com.example.tvapp.model.Episode

/**
 * episodes is indexed directly by adapter position, so both index fields and every notify call
 * refer to positions in this list.
 */
class EpisodeAdapter(
        val episodes: List<Episode>,
        val onEpisodeClick: (Episode) -> Unit,
        val onEpisodeFocus: (Episode) -> Unit
) : RecyclerView.Adapter<EpisodeAdapter.EpisodeViewHolder>() {

    /**
     * Set on attach and cleared on detach; while it is null, scrollToPosition does nothing.
     */
    var recyclerView: RecyclerView? = null

    /**
     * Position last chosen by click or center/enter, or -1 before any choice; full binds and
     * "selection" payloads draw the border from it.
     */
    var selectedIndex = -1
    /**
     * Position of the row holding focus, or -1; set on focus gain and reset on loss only if the
     * losing row is still the recorded one.
     */
    var focusedIndex = -1
    var onSelectionChanged: ((Int) -> Unit)? = null
    /**
     * Holds resolveEpisodeId keys rather than watch-history ids, compared as a whole set so
     * unchanged updates skip rebinding.
     */
    var completedIds: Set<String> = emptySet()

    /**
     * Shows the badges of the episodes whose watch-history ids (ids[i] for episodes[i], as
     * DetailsActivity.buildProgramId builds them) are among completed, rebinding only on a change.
     */
    fun updateCompletedIds(completed: Set<String>, ids: List<String>) {
        // With ids ["a","b","c"] and completed {"b"}, only index 1 passes, and its key is that
        // episode's id or its number, such as "2"; indices past the end of ids give null, which no
        // string set contains, so those episodes count as not completed.
        val keys = episodes.indices.filter { ids.getOrNull(it) in completed }.map { resolveEpisodeId(episodes[it], it) }.toSet()
        if (keys != completedIds) {
            completedIds = keys
            // The "completion" payload touches only badge visibility, leaving images, text and
            // listeners as they are.
            notifyItemRangeChanged(0, episodes.size, "completion")
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // A second attach overwrites this reference and any detach clears it, so only one attached
        // list is tracked at a time.
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    /** 즉시 부드럽게 스크롤한 뒤, 늦은 레이아웃에 대비해 120ms 후 다시 스크롤 */
    fun scrollToPosition(position: Int) {
        // If the layout manager is not a LinearLayoutManager, the smooth scroll is skipped but the
        // delayed plain scroll still runs.
        recyclerView?.let { rv ->
            (rv.layoutManager as? LinearLayoutManager)?.smoothScrollToPosition(rv, null, position)
            // The posted runnable holds rv itself, so it still runs if the adapter is detached
            // within the 120 ms.
            rv.postDelayed({ rv.scrollToPosition(position) }, 120)
        }
    }

    /**
     * If any of these ids is missing from the inflated layout, the null from findViewById fails
     * the non-null property and holder creation throws.
     */
    class EpisodeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbnailContainer: View = view.findViewById(R.id.thumbnail_container)
        val thumbnailImage: ImageView = view.findViewById(R.id.episode_thumbnail)
        val titleView: TextView = view.findViewById(R.id.episode_title)
        val dateView: TextView = view.findViewById(R.id.episode_date)
        val placeholderText: TextView = view.findViewById(R.id.episode_placeholder_text)
        val completedBadge: ImageView = view.findViewById(R.id.completed_badge)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeViewHolder {
        // Inflating with the parent but without attaching keeps the root's layout params;
        // RecyclerView adds the view itself.
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.episode_item, parent, false)
        // 각 화면 아이템에 초점이 가도록 focusable 설정
        view.isFocusable = true
        // On a touch screen a focusable-in-touch-mode row takes focus on the first tap, firing the
        // focus listener, before a later tap reaches the click listener.
        view.isFocusableInTouchMode = true
        return EpisodeViewHolder(view)
    }

    override fun onBindViewHolder(holder: EpisodeViewHolder, position: Int) {
        val episode = episodes[position]

        // 1단계: 썸네일 이미지 로직
        // TMDB still_path가 있으면 w780 해상도로 우선 로드
        val imageUrl = when {
            !episode.tmdbStillPath.isNullOrEmpty() -> "https://image.tmdb.org/t/p/w780${episode.tmdbStillPath}"
            else -> null
        }

        if (!imageUrl.isNullOrEmpty()) {
            // TMDB still_path 이미지를 고해상도(w780)로 로드
            holder.thumbnailImage.load(imageUrl) {
                crossfade(true)
                placeholder(R.drawable.ic_placeholder_image)
                error(R.drawable.ic_placeholder_image)
            }
            // Recycled holders may still show an earlier row's date text, so every image branch
            // must set its visibility.
            holder.placeholderText.visibility = View.GONE
        } else {
            // TMDB 이미지가 없으면 에피소드 썸네일 URL 사용
            var thumbnailUrl =
                    if (!episode.thumbnailUrl.isNullOrEmpty()) episode.thumbnailUrl else ""

            // thumbnailUrl is either non-empty or "", so this check alone chooses between loading
            // an image and the text placeholder.
            if (!thumbnailUrl.isNullOrEmpty()) {
                // 썸네일 URL이 있으면 이미지 로드
                holder.thumbnailImage.load(thumbnailUrl) {
                    crossfade(true)
                    placeholder(R.drawable.ic_placeholder_image)
                    error(R.drawable.ic_placeholder_image)
                }
                holder.placeholderText.visibility = View.GONE
            } else {
                // 썸네일 URL이 없으면 placeholder 텍스트 표시
                holder.thumbnailImage.setImageResource(R.drawable.ic_placeholder_image)

                // Source order: the still's air date, then a date pulled from the raw title, then
                // "" so the placeholder text hides.
                val airDate =
                        episode.tmdbAirDate
                                ?: TitleCleaner.extractDate(episode.title ?: "")
                                        ?: ""

                // "2025-11-23", "2025.11.23" 같은 패턴을 YY/MM/DD 포맷으로 변환
                val formattedDate =
                        if (airDate.matches(Regex("\\d{4}-\\d{2}-\\d{2}"))) {
                            // 2025-11-23 -> 25/11/23
                            val parts = airDate.split("-")
                            "${parts[0].takeLast(2)}/${parts[1]}/${parts[2]}"
                        } else if (airDate.matches(Regex("\\d{4}\\.\\d{2}\\.\\d{2}"))) {
                            // 2025.11.23 -> 25/11/23
                            val parts = airDate.split(".")
                            "${parts[0].takeLast(2)}/${parts[1]}/${parts[2]}"
                        } else if (airDate.matches(Regex("\\d{2}/\\d{2}/\\d{2}"))) {
                            // 25/05/31 (이미 이 포맷이면 그대로 사용)
                            airDate
                        } else {
                            // 이 외의 포맷은 그대로 사용
                            airDate
                        }
                // Only exact yyyy-MM-dd or yyyy.MM.dd strings are shortened (2025.11.23 gives
                // 25/11/23); any other text, such as 2025/11/23, is shown unchanged.
                holder.placeholderText.text = formattedDate
                holder.placeholderText.visibility = if (formattedDate.isNotEmpty()) View.VISIBLE else View.GONE
            }
        }

        // 2단계: 에피소드 타이틀 처리
        val displayTitle = episode.tmdbName?.takeIf { it.isNotBlank() }
            ?: run {
                // Used only when the name is null or blank; a blank cleaned title becomes "",
                // leaving the title view empty.
                val cleaned = TitleCleaner.cleanTitle(episode.title ?: "")
                cleaned.takeIf { it.isNotBlank() } ?: ""
            }

        holder.titleView.text = displayTitle

        // 3단계: 날짜 표시
        val airDate =
                episode.tmdbAirDate ?: TitleCleaner.extractDate(episode.title ?: "")

        holder.dateView.let {
            // The date view shows the unshortened air date; an empty but non-null string keeps the
            // view visible with no text.
            if (airDate != null) {
                it.text = airDate
                it.visibility = View.VISIBLE
            } else {
                it.text = ""
                it.visibility = View.GONE
            }
        }

        // 포커스 및 선택 상태에 따른 테두리 설정
        val currentSelectedIndex = selectedIndex
        // Selected and focused rows get the same border; every other row is cleared, since a
        // recycled holder may carry an old border.
        if (position == currentSelectedIndex) {
            // 선택된 항목 - 테두리
            holder.thumbnailContainer.setBackgroundResource(R.drawable.focues_border)
        } else if (position == focusedIndex) {
            // 포커스된 항목 - 테두리
            holder.thumbnailContainer.setBackgroundResource(R.drawable.focues_border)
        } else {
            holder.thumbnailContainer.background = null
        }

        // 완료 뱃지 설정
        val episodeId = resolveEpisodeId(episode, position)
        // Uses the same key derivation as updateCompletedIds, so the badge matches the completed
        // set.
        holder.completedBadge.visibility =
                if (completedIds.contains(episodeId)) View.VISIBLE else View.GONE

        // 키보드 이벤트 처리
        holder.itemView.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                // Only key-down events are handled; key-up and other actions return false.
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                        // 엔터키: 회차 선택 적용 후 플레이어로 이동
                        val oldIndex = selectedIndex
                        // position here is the value captured when this row was bound; the index
                        // changes before the callback runs, and both rows are rebound in full so
                        // the border moves.
                        selectedIndex = position
                        onEpisodeClick(episodes[position])
                        notifyItemChanged(oldIndex)
                        notifyItemChanged(position)
                        true
                    }
                    else -> false
                }
            } else {
                false
            }
        }

        // 클릭 이벤트 처리 (회차 선택 적용 후 플레이어로 이동)
        holder.itemView.setOnClickListener {
            // The click path reads the holder's current adapter position, while the callback still
            // receives the episode captured at bind time.
            val clickedPosition = holder.adapterPosition
            val oldIndex = selectedIndex
            selectedIndex = clickedPosition
            onEpisodeClick(episode)
            notifyItemChanged(oldIndex)
            notifyItemChanged(clickedPosition)
        }

        // 포커스 이벤트 처리
        holder.itemView.setOnFocusChangeListener { _, hasFocus ->
            val oldFocusIndex = focusedIndex
            if (hasFocus) {
                focusedIndex = position
                // A context that is not an Activity gives null from the cast, and null != true, so
                // the callback still runs; it is skipped only for a finishing Activity.
                if ((holder.itemView.context as? Activity)?.isFinishing != true) {
                    onEpisodeFocus(episode)
                }
                // The "focus" payload redraws only the border, in the same view holder.
                notifyItemChanged(oldFocusIndex, "focus")
                notifyItemChanged(position, "focus")
            } else {
                // If another row has already recorded its focus gain, that newer position is kept.
                if (position == focusedIndex) focusedIndex = -1
                notifyItemChanged(oldFocusIndex, "focus")
            }
        }
    }

    /**
     * Each payload is checked independently, so merged payloads such as "focus" and "completion"
     * together apply both updates.
     */
    override fun onBindViewHolder(
        holder: EpisodeViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // With no payloads, this falls back to the full bind, including images and listeners.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // 부분 업데이트 처리
            if (payloads.contains("selection")) {
                // 선택 상태 변경
                if (position == selectedIndex) {
                    // The focused row keeps whatever border it has; only rows neither selected nor
                    // focused are cleared.
                    holder.thumbnailContainer.setBackgroundResource(R.drawable.focues_border)
                } else if (position == focusedIndex) {
                    // 포커스된 아이템은 유지
                } else {
                    holder.thumbnailContainer.background = null
                }
            }
            if (payloads.contains("focus")) {
                // 포커스 상태 변경
                if (position == focusedIndex) {
                    // Mirrors the selection branch: the selected row keeps its border when it
                    // loses focus.
                    holder.thumbnailContainer.setBackgroundResource(R.drawable.focues_border)
                } else if (position == selectedIndex) {
                    // 선택된 아이템은 유지
                } else {
                    holder.thumbnailContainer.background = null
                }
            }
            if (payloads.contains("completion")) {
                // 완료 뱃지 상태만 업데이트
                val episode = episodes[position]
                // Recomputes the key here because only completedIds changed; the rest of the row
                // is left untouched.
                val episodeId = resolveEpisodeId(episode, position)
                holder.completedBadge.visibility =
                        if (completedIds.contains(episodeId)) View.VISIBLE else View.GONE
            }
        }
    }

    override fun getItemCount(): Int = episodes.size

    companion object {
        /**
         * Matches an optional prefix character and spaces, then digits captured as group 1,
         * optional whitespace, then one of two suffix characters; find uses the first match in the
         * title.
         */
        private val EPISODE_NUMBER_PATTERN = Regex("(?:\uc81c\\s*)?(\\d+)\\s*[\ud654\ud68c]")

        /**
         * Key order: non-null id, then a positive tmdbEpisodeNumber, then a positive
         * episodeNumber, then the number found in the title, then index + 1; with no id, both
         * numbers 0 and no match at index 4, the key is "5".
         */
        private fun resolveEpisodeId(episode: Episode, index: Int): String {
            episode.id?.let { return it }
            val num = when {
                episode.tmdbEpisodeNumber > 0 -> episode.tmdbEpisodeNumber
                episode.episodeNumber > 0 -> episode.episodeNumber
                else -> {
                    val match = EPISODE_NUMBER_PATTERN.find(episode.title ?: "")
                    // Digits too long for an Int give null from toIntOrNull and fall back to index
                    // + 1.
                    match?.groupValues?.get(1)?.toIntOrNull() ?: (index + 1)
                }
            }
            return num.toString()
        }
    }
}
