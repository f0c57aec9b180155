/*
 * Shows a focus-driven settings screen: a header with a Back action above an adaptive grid of
 * cards grouped under full-width section titles. Two home-screen switches are read from and
 * written back to the "tvapp_prefs" SharedPreferences, and the source card reads and writes
 * Scraper.baseUrl. Cards mostly flip local state flags, and the dialogs drawn after the main
 * Column react to those flags, so each dialog overlays the grid and closes by resetting its flag.
 * Slow work (domain check, update check, cache clearing) runs in a coroutine scope tied to this
 * composable. SettingRow and ToggleRow share the same scale-on-focus card styling.
 */
package app.settings

import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch
import app.episode.VersionFetcher
import scraper.Scraper

/**
 * onBack is called only when the Back text is clicked; the screen keeps no navigation state of its
 * own.
 */
@Composable
fun SettingsScreen(onBack: () -> Unit) {
    val ctx = LocalContext.current
    // The scope is cancelled when SettingsScreen leaves composition, so any check or cache clear
    // still running at that point stops with it.
    val scope = rememberCoroutineScope()

    // The remember block reads the preference only on first composition; later toggles keep the
    // state and the stored value in step by writing both. A missing key defaults to true here and
    // to false for the popular toggle below.
    var showHotUpdate by remember { mutableStateOf(ctx.getSharedPreferences("tvapp_prefs", Context.MODE_PRIVATE).getBoolean("show_hot_update", true)) }
    var showPopularMovies by remember { mutableStateOf(ctx.getSharedPreferences("tvapp_prefs", Context.MODE_PRIVATE).getBoolean("show_popular", false)) } // popularmovies toggle

    var showClearMoviesConfirm by remember { mutableStateOf(false) }
    var showClearAllConfirm by remember { mutableStateOf(false) }
    // These two are kept as State objects and read through .value, so the update coroutine can
    // write them directly; updateAvailable is always set before showUpdatePopup.
    val showUpdatePopup = remember { mutableStateOf(false) }
    val updateAvailable = remember { mutableStateOf(false) }
    // A local copy of Scraper.baseUrl taken on first composition; the Save button and the domain
    // check assign it again so the cards show the new value.
    var baseUrl by remember { mutableStateOf(Scraper.baseUrl) }
    var editingUrl by remember { mutableStateOf(false) }
    // Acts as a guard so repeated clicks cannot start a second domain check while one is running.
    var checkingDomain by remember { mutableStateOf(false) }



    Column(Modifier.fillMaxSize().background(SettingsTheme.primaryColor)) {


        // Header: title and back button
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 48.dp, vertical = 0.dp)
                .padding(top = 32.dp, bottom = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {

            Text("Settings", color = SettingsTheme.surfaceColor, fontSize = 36.sp, fontWeight = FontWeight.Bold)

            // onFocusChanged sits before clickable in the chain, which is the order needed for it
            // to observe the focus that clickable makes possible.
            var backFocused by remember { mutableStateOf(false) }
            val backScale by animateFloatAsState(if (backFocused) 1.06f else 1f, label = "back")   // scale for back button

            Text(
                "Back",
                modifier = Modifier
                    .scale(backScale)
                    .onFocusChanged { backFocused = it.isFocused }
                    .clickable(onClick = onBack)
                    .padding(16.dp),
                color = if (backFocused) SettingsTheme.surfaceColor else SettingsTheme.secondaryColor,
                fontSize = 18.sp
            )
        }


        // Adaptive(180.dp) fits as many columns of at least 180dp as the width allows, counting
        // the 16dp spacing. For example, 1000dp wide minus 80dp padding leaves 920dp, and (920 +
        // 16) / (180 + 16) is about 4.8, so the grid uses 4 columns.
        LazyVerticalGrid(
            columns = GridCells.Adaptive(180.dp),
            modifier = Modifier.fillMaxSize().padding(horizontal = 40.dp, vertical = 0.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Spanning maxLineSpan makes each section title take a whole row, so the cards of the
            // next section always start on a fresh row.
            item(span = { GridItemSpan(maxLineSpan) }) {
                Text("Home Screen", color = SettingsTheme.surfaceColor, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            }
            item {
                ToggleRow("Hot Update", showHotUpdate) {
                    showHotUpdate = it
                    // The state changes first so the label flips at once, and apply() then writes
                    // the preference in the background without blocking the click.
                    ctx.getSharedPreferences("tvapp_prefs", Context.MODE_PRIVATE).edit().putBoolean("show_hot_update", it).apply()
                }
            }
            item {
                ToggleRow("Popular Movies", showPopularMovies) {
                    showPopularMovies = it
                    ctx.getSharedPreferences("tvapp_prefs", Context.MODE_PRIVATE).edit().putBoolean("show_popular", it).apply()
                }
            }
            item { Spacer(Modifier.height(8.dp)) }

            item(span = { GridItemSpan(maxLineSpan) }) {
                Text("Source", color = SettingsTheme.surfaceColor, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            }
            item {
                SettingRow("Base URL", baseUrl) { editingUrl = true }
            }
            item {
                // While the check runs, the subtitle shows "Checking..." in place of the URL,
                // driven by the same flag that blocks re-entry.
                SettingRow("Check Domain", if (checkingDomain) "Checking..." else baseUrl) {
                    if (!checkingDomain) {
                        checkingDomain = true
                        scope.launch {
                            // Only a non-null result replaces the shown URL; a null result leaves
                            // baseUrl as it was, and the flag is cleared either way once the call
                            // returns.
                            Scraper.checkDomain(ctx)?.let { baseUrl = it }
                            checkingDomain = false
                        }
                    }
                }
            }
            item { Spacer(Modifier.height(8.dp)) }

            item(span = { GridItemSpan(maxLineSpan) }) {
                Text("App", color = SettingsTheme.surfaceColor, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            }
            item {
                // The version name is looked up once for this item; a NameNotFoundException gives
                // null, which is shown as "v?".
                val version = remember {
                    try {
                        ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName
                    } catch (_: PackageManager.NameNotFoundException) {
                        null
                    }
                }
                // The card has an empty click action, so it can take focus but does nothing when
                // selected.
                SettingRow("App Version", "v${version ?: "?"}") {}
            }
            item {
                SettingRow("Check Update", "Look for a newer version") {
                    // A null result from fetchLatestVersion counts as version code 0, so the check
                    // reports no update unless the remote code is strictly higher. For example,
                    // remote 12 against installed 10 gives true, while equal codes give false.
                    scope.launch {
                        // The popup text below branches on whether a newer version exists.
                        updateAvailable.value = (VersionFetcher.fetchLatestVersion()?.versionCode ?: 0) > ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionCode
                        // The popup opens only after the check returns, so its text always
                        // reflects a finished check.
                        showUpdatePopup.value = true
                    }
                }
            }
            item {
                SettingRow("Clear All Cache", "Movies, episodes, history") { showClearAllConfirm = true }
            }
            item {
                SettingRow("Clear Movie Cache", "Movies/episodes only") { showClearMoviesConfirm = true }
            }
            item { Spacer(Modifier.height(8.dp)) }
        }

    }

    // Being composed after the Column, this dialog draws above the grid for as long as editingUrl
    // stays true.
    if (editingUrl) {
        // The field starts empty each time the dialog opens, rather than prefilled with the
        // current URL. Save stores whatever was typed after trimming; a blank entry keeps the URL.
        var urlText by remember { mutableStateOf("") }

        // Save trims the input and falls back to the current Scraper.baseUrl when the result is
        // empty, so "  abc  " saves as "abc" and "   " changes nothing. Dismissing the dialog or
        // pressing Cancel only closes it.
        AlertDialog(
            onDismissRequest = { editingUrl = false },
            confirmButton = {
                TextButton(onClick = {
                    Scraper.baseUrl = urlText.trim().ifEmpty { Scraper.baseUrl }
                    baseUrl = Scraper.baseUrl
                    editingUrl = false
                }) { Text("Save") }
            },
            dismissButton = {
                TextButton(onClick = { editingUrl = false }) { Text("Cancel") }
            },
            title = { Text("Edit Base URL") },
            text = {
                Column {
                    // Shows the value that a blank Save would keep.
                    Text("Current: $baseUrl", color = SettingsTheme.secondaryColor, fontSize = 14.sp)
                    Spacer(Modifier.height(12.dp))
                    OutlinedTextField(
                        value = urlText,
                        onValueChange = { urlText = it },
                        label = { Text("New URL") },
                        singleLine = true
                    )
                }
            }
        )
    }

    if (showClearAllConfirm) {
        // Passing an explicit onDismiss means that tapping outside the dialog or pressing back
        // closes it without clearing anything.
        ConfirmDialog("Clear All Cache?", "Movies, episodes, history will be deleted.", { showClearAllConfirm = false }) {
            // The dialog closes at once and does not wait for the clear to finish; the work
            // continues in the screen's scope.
            scope.launch { ClearAllCacheCoroutine(ctx) }
            showClearAllConfirm = false
        }
    }

    if (showClearMoviesConfirm) {
        // Same flow as the clear-all dialog, but it starts the movie-only clear.
        ConfirmDialog("Clear Movie Cache?", "Movies/episodes only. History kept.", { showClearMoviesConfirm = false }) {
            scope.launch { ClearMovieCacheCoroutine(ctx) }
            showClearMoviesConfirm = false
        }
    }

    // Shown only after the update coroutine has set updateAvailable, so the wording below picks up
    // the finished result.
    if (showUpdatePopup.value) {
        val currentVersion = try {
            ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName
        } catch (_: PackageManager.NameNotFoundException) {
            null
        }

        // No onDismiss is given, so closing the dialog any other way runs the same action as OK
        // and hides the popup.
        ConfirmDialog(
            title = "Update",
            text = buildString {
                // An available update selects the "Latest" wording, and none selects "Already latest".
                append(if (updateAvailable.value) "Latest: v" else "Already latest: v")
            },
            onConfirm = {
                // just a popup, no action, just close
                showUpdatePopup.value = false
            }
        )
    }

}


/* -------------------- UI PARTS -------------------- */

@Composable
private fun ConfirmDialog(title: String, text: String, onDismiss: (() -> Unit)? = null, onConfirm: () -> Unit) {
    // Dismissing the dialog runs onDismiss, or without one the same action as confirming it
    AlertDialog(
        onDismissRequest = onDismiss ?: onConfirm,
        confirmButton = {
            TextButton(onClick = onConfirm) { Text("OK") }
        },
        title = { Text(title) },
        text = { Text(text) }
    )
}

/**
 * Draws a fixed 180dp-high card that fills its grid cell and grows by 6% while focused, with the
 * title above a smaller subtitle.
 */
@Composable
internal fun SettingRow(title: String, subtitle: String, onClick: () -> Unit) {

    var isFocused by remember { mutableStateOf(false) }
    // The label only names this animation for tooling and has no effect on behaviour.
    val scale by animateFloatAsState(if (isFocused) 1.06f else 1f, label = "a")

    Box(
        Modifier
            .height(180.dp)
            .fillMaxWidth()
            .scale(scale)
            // Focus drives the border and scale; selecting the card runs onClick.
            .onFocusChanged { isFocused = it.isFocused }
            .clickable(onClick = onClick)
            .clip(RoundedCornerShape(8.dp))
            .background(SettingsTheme.surfaceColor)
            .then(if (isFocused) Modifier.border(3.dp, SettingsTheme.surfaceColor, RoundedCornerShape(8.dp)) else Modifier),
        contentAlignment = Alignment.Center
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(title, color = SettingsTheme.primaryColor, fontSize = 16.sp)
            Spacer(Modifier.height(6.dp))
            Text(subtitle, color = SettingsTheme.onSurfaceColor, fontSize = 12.sp)
        }
    }
}


/**
 * Keeps no value of its own; selecting the card asks onChange for the opposite of checked, so the
 * ON/OFF text only flips once the caller passes back the new value, as SettingsScreen does.
 */
@Composable
internal fun ToggleRow(
    title: String,
    checked: Boolean,
    onChange: (Boolean) -> Unit
) {

    // Focus only drives the border and scale here; selecting the row flips the setting.
    var isFocused by remember { mutableStateOf(false) }
    val scale by animateFloatAsState(if (isFocused) 1.06f else 1f, label = "s")

    // Uses the same modifier order as SettingRow, so focus is observed before clickable and the
    // scale applies to the whole card, border included.
    Box(
        Modifier
            .height(180.dp)
            .fillMaxWidth()
            .scale(scale)
            .onFocusChanged { isFocused = it.isFocused }
            .clickable { onChange(!checked) }
            .clip(RoundedCornerShape(8.dp))
            .background(SettingsTheme.surfaceColor)
            .then(if (isFocused) Modifier.border(3.dp, SettingsTheme.surfaceColor, RoundedCornerShape(8.dp)) else Modifier),
        contentAlignment = Alignment.Center
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(title, color = SettingsTheme.primaryColor, fontSize = 16.sp)
            Spacer(Modifier.height(12.dp))
            // ON uses a fixed green, while OFF falls back to the theme's onSurfaceColor.
            Text(
                if (checked) "ON" else "OFF",
                color = if (checked) Color(0xFF4CAF50) else SettingsTheme.onSurfaceColor,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
