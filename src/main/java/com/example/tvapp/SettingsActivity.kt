/*
 * Shows a full-screen settings screen as a three-column Leanback grid, where a
 * ClassPresenterSelector picks a presenter by item class: section headers, on/off toggles and
 * tappable actions. Toggles read and write booleans in the tvapp_prefs shared preferences, the
 * same file SplashActivity uses for its update choices. Actions open confirmation or input
 * dialogs, or start jobs on the fragment's lifecycleScope, which is cancelled when the fragment is
 * destroyed. The activity only hosts the fragment. Every row is built once in the fragment's
 * onCreate, so the values the rows show are those read at that moment.
 */
package com.example.tvapp

import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.leanback.app.VerticalGridSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.VerticalGridPresenter
import androidx.lifecycle.lifecycleScope
import app.leanback.SettingsHeaderItem
import app.ui.ChoiceDialogClickListener
import app.ui.SettingsDialogClickListener
import app.leanback.SettingsActionItem
import app.leanback.SettingsActionPresenter
import app.leanback.SettingsHeaderPresenter
import app.leanback.ToggleSettingItem
import app.leanback.ToggleSettingPresenter
import app.episode.VersionFetcher
import app.episode.VersionInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import scraper.Scraper

class SettingsActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 전체화면 (풀스크린)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        setContentView(R.layout.activity_settings)

        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, and replacing it again would build a second fragment and drop the restored one's
        // state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.settings_container, SettingsGridFragment())
                .commit()
        }
    }

    /**
     * Holds all of the settings logic: rows, presenters and click handlers are created together in
     * onCreate, and the update dialog hands off to the shared UpdateDialogs flow.
     */
    class SettingsGridFragment : VerticalGridSupportFragment() {

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)

            title = "설정"
            badgeDrawable = resources.getDrawable(R.drawable.ic_nooflix_n, null)
            // A null listener leaves the title bar without a search button.
            setOnSearchClickedListener(null)

            val gridPresenter = VerticalGridPresenter().apply {
                // Items flow left to right, so each group of one header plus two items fills
                // exactly one row: indices 0 to 2 form row one, 3 to 5 row two, 6 to 8 row three
                // and 9 to 11 row four.
                numberOfColumns = 3
                shadowEnabled = false
            }
            setGridPresenter(gridPresenter)

            // 카테고리별 Presenter 매핑
            val presenterSelector = ClassPresenterSelector()
            presenterSelector.addClassPresenter(SettingsHeaderItem::class.java, SettingsHeaderPresenter())
            // The first lambda reads a toggle's state and the second writes it, both chosen by
            // item.key. When nothing has been saved yet, hot_update reads as on and popular as
            // off. An unknown key reads as off and is never written. commit() writes
            // synchronously, so the value is stored before the lambda returns.
            presenterSelector.addClassPresenter(ToggleSettingItem::class.java, ToggleSettingPresenter(
                { context, item ->
                    when (item.key) {
                        "hot_update" -> context.getSharedPreferences("tvapp_prefs", Context.MODE_PRIVATE).getBoolean("show_hot_update", true)
                        "popular" -> context.getSharedPreferences("tvapp_prefs", Context.MODE_PRIVATE).getBoolean("show_popular", false)
                        else -> false
                    }
                },
                { context, item, enabled ->
                    when (item.key) {
                        "hot_update" -> context.getSharedPreferences("tvapp_prefs", Context.MODE_PRIVATE)
                            .edit().putBoolean("show_hot_update", enabled).commit()
                        "popular" -> context.getSharedPreferences("tvapp_prefs", Context.MODE_PRIVATE)
                            .edit().putBoolean("show_popular", enabled).commit()
                    }
                }
            ))

            // 액션형 설정 클릭 처리
            presenterSelector.addClassPresenter(SettingsActionItem::class.java, SettingsActionPresenter { item, _ ->
                when (item.key) {
                    "change_domain" -> {
                        // Read once when the dialog opens, and used both in the label and as the
                        // edit box's starting text, so the user edits the current address rather
                        // than typing it from scratch.
                        val currentUrl = Scraper.baseUrl
                        val container = LinearLayout(requireContext()).apply {
                            orientation = LinearLayout.VERTICAL
                            // These padding values are raw pixels, not dp, so the spacing looks
                            // smaller on denser screens.
                            setPadding(48, 24, 48, 24)
                        }
                        val label = TextView(requireContext()).apply {
                            text = "현재 주소: $currentUrl\n\n변경할 주소를 입력하세요:\n(예: https://site197.example)"
                            textSize = 14f
                            setTextColor(resources.getColor(R.color.text_secondary, null))
                            setPadding(0, 0, 0, 16)
                        }
                        val editText = EditText(requireContext()).apply {
                            setHint("https://siteXXX.example")
                            setText(currentUrl)
                            textSize = 16f
                        }
                        container.addView(label)
                        container.addView(editText)

                        // The dialog has three exits: Change starts the job with the trimmed text,
                        // Cancel only closes it, and the neutral button passes the click to
                        // SettingsDialogClickListener with 1.
                        AlertDialog.Builder(requireContext())
                            .setTitle("접속 주소 변경")
                            .setView(container)
                            .setPositiveButton("변경") { _, _ ->
                                val url = editText.text.toString().trim()
                                // A blank entry is ignored, so the dialog closes without any
                                // change. ChangeDomainJob saves and applies the typed url.
                                if (url.isNotEmpty()) {
                                    // The job runs on the fragment's scope, so leaving the screen
                                    // cancels it partway through.
                                    lifecycleScope.launch { ChangeDomainJob(url, this@SettingsGridFragment).execute() }
                                }
                            }
                            .setNegativeButton("취소", null)
                            .setNeutralButton("자동 감지", SettingsDialogClickListener(this@SettingsGridFragment, 1))
                            .show()
                    }
                    "auto_detect" -> {
                        // Starts at once, with no confirmation dialog, unlike the change_domain
                        // branch.
                        lifecycleScope.launch { AutoDetectDomainJob(this@SettingsGridFragment).execute() }
                    }
                    "check_update" -> {
                        // CheckUpdateJob offers only a newer version and says when the app is up
                        // to date or the check failed.
                        lifecycleScope.launch { CheckUpdateJob(this@SettingsGridFragment).execute() }
                    }
                    "clear_cache" -> {
                        // On confirm, the three in-memory home lists are emptied first and then
                        // the click goes to SettingsDialogClickListener with 0. The
                        // clear_movie_cache branch empties the same three lists.
                        AlertDialog.Builder(requireContext())
                            .setTitle("캐시 삭제")
                            .setMessage("모든 캐시 데이터를 삭제하시겠습니까?\n\n삭제 항목:\n- 영화/에피소드 정보\n- 시청 기록\n- 이미지 캐시")
                            .setPositiveButton("삭제") { dialog, which ->
                                HomeItems.Hot.hotItems.clear()
                                HomeItems.Popular.popularItems.clear()
                                HomeItems.Shows.showList.clear()
                                SettingsDialogClickListener(this@SettingsGridFragment, 0).onClick(dialog, which)
                            }
                            .setNegativeButton("취소", null)
                            .show()
                    }
                    "clear_movie_cache" -> {
                        AlertDialog.Builder(requireContext())
                            .setTitle("영화/에피소드 정보 삭제")
                            .setMessage("영화와 에피소드 정보만 삭제하시겠습니까?\n\n보존 항목:\n- 시청 기록\n- 재생 위치\n\n삭제 항목:\n- 영화/에피소드 정보\n- 이미지 캐시")
                            .setPositiveButton("삭제") { dialog, which ->
                                HomeItems.Hot.hotItems.clear()
                                HomeItems.Popular.popularItems.clear()
                                HomeItems.Shows.showList.clear()
                                // The in-memory clearing is identical to clear_cache, so any
                                // difference in what gets removed comes from
                                // ChoiceDialogClickListener with 0.
                                ChoiceDialogClickListener(0, this@SettingsGridFragment).onClick(dialog, which)
                            }
                            .setNegativeButton("취소", null)
                            .show()
                    }
                }
            })

            // SettingsHeaderItem entries act as section headers between the groups; the item order
            // here is the on-screen order.
            val items = ArrayObjectAdapter(presenterSelector).apply {
                add(SettingsHeaderItem())

                // 탭 표시 제어
                add(ToggleSettingItem("오늘의 핫업데이트", "🔥", key = "hot_update"))
                add(ToggleSettingItem("인기영상", "💎", key = "popular"))

                add(SettingsHeaderItem())

                // 접속 주소 변경
                val currentUrl = Scraper.baseUrl
                // The subtitle holds baseUrl as read while the adapter is built. Nothing here
                // updates it after a domain change, so it changes only when the fragment is
                // created again.
                add(SettingsActionItem("접속 주소 변경", "🌐", currentUrl, key = "change_domain"))
                add(SettingsActionItem("주소 자동 감지", "🔍", key = "auto_detect"))

                add(SettingsHeaderItem())

                // 버전 정보
                val versionName = try {
                    // Looks up this app's own package. The catch gives a fallback name if the
                    // lookup fails.
                    requireContext().packageManager.getPackageInfo(requireContext().packageName, 0).versionName
                } catch (e: PackageManager.NameNotFoundException) { "1.0.0" }
                // Uses the deprecated Int versionCode, the same value SplashActivity compares
                // against VersionInfo.versionCode.
                val versionCode = try {
                    @Suppress("DEPRECATION")
                    requireContext().packageManager.getPackageInfo(requireContext().packageName, 0).versionCode
                } catch (e: PackageManager.NameNotFoundException) { 1 }
                // versionName can be null even when the lookup succeeds, so a second fallback is
                // needed. For example, name 2.3 with code 15 gives v2.3 (build 15).
                val versionLabel = "v${versionName ?: "1.0.0"} (build $versionCode)"
                add(SettingsActionItem("앱 버전", "📱", versionLabel, key = "version_info"))
                add(SettingsActionItem("업데이트 확인", "⬇", key = "check_update"))

                add(SettingsHeaderItem())

                // 캐시 관리
                add(SettingsActionItem("전체 캐시 삭제", "🗑", key = "clear_cache"))
                add(SettingsActionItem("영화/에피소드 캐시", "🗂", key = "clear_movie_cache"))
            }

            // Attaching the adapter after the presenter setup means the grid is drawn with every
            // presenter already registered.
            adapter = items

            lifecycleScope.launch {
                checkForUpdate()
            }
        }

        suspend fun checkForUpdate() {
            try {
                withContext(Dispatchers.IO) { VersionFetcher.fetchLatestVersion() }
            } catch (e: Exception) {
                return
            }
        }

        /**
         * Builds the same current, latest and message text as SplashActivity.showUpdatePrompt, but
         * always offers Later whatever forceUpdate holds. Update hands the VersionInfo to
         * UpdateDialogs.
         */
        fun showUpdateDialog(info: VersionInfo) {
            val context = requireContext()
            val currentVersionName = try {
                // Here a null versionName is caught by ?: inside the try, so both a failed lookup
                // and a missing name give 1.0.0.
                context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "1.0.0"
            } catch (e: PackageManager.NameNotFoundException) { "1.0.0" }

            val message = buildString {
                append("현재 버전: $currentVersionName\n")
                append("최신 버전: ${info.versionName}\n\n")
                append(info.updateMessage)
            }

            AlertDialog.Builder(requireContext())
                .setTitle("업데이트 알림")
                .setMessage(message)
                .setPositiveButton("업데이트") { _, _ ->
                    UpdateDialogs.showUpdateDialog(this@SettingsGridFragment, info)
                }
                .setNegativeButton("나중에", null)
                .show()
        }
    }
}
