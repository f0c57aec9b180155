// Device stand-in: runs the app in Robolectric the way Android would, with the stand-in servers, and
// lets a person drive it from standard input, one command a line:
//   up, down, left, right, enter, back   remote keys, sent to the focused window
//   type TEXT                            into the focused text field
//   channel                              the app's home-screen channels and their programs, numbered
//   open N                               program N's intent, as the home screen opens it
//   screen                               the top activity, its visible texts (focus marked with >),
//                                        a shown dialog or toast, and a PNG under target/screens/
// After each command the main looper and the app's background work run until quiet.
package stubs

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.tv.TvContract
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.system.exitProcess

fun main() {
    val result = JUnitCore.runClasses(Launcher::class.java)
    result.failures.forEach { System.err.println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class Launcher {
    private val stack = ArrayList<ActivityController<out Activity>>()
    private var screens = 0
    private var toasts = 0

    @Test
    fun run() {
        val server = StandInServer().start().pointAppHere()
        Robolectric.setupContentProvider(TvProviderStandIn::class.java, TvContract.AUTHORITY)
        val app = RuntimeEnvironment.getApplication()
        println("stand-in servers at ${server.url}; app ${app.packageName} started")
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        start(launch)
        settle()
        System.`in`.bufferedReader().lineSequence().map { it.trim() }.filter { it.isNotEmpty() }.forEach { line ->
            println("> $line")
            when {
                line == "screen" -> screen()
                line.startsWith("type ") -> type(line.removePrefix("type "))
                line == "channel" -> channel()
                line.startsWith("open ") -> programs().getOrNull((line.removePrefix("open ").toIntOrNull() ?: 0) - 1)
                    ?.let { start(Intent.parseUri(it[2], Intent.URI_INTENT_SCHEME)) } ?: println("no such program")
                line in KEYS -> key(KEYS.getValue(line))
                else -> println("commands: up down left right enter back, type TEXT, screen, channel, open N")
            }
            settle()
        }
        stack.asReversed().forEach { it.pause().stop().destroy() }
        server.stop()
    }

    private fun top(): Activity? = stack.lastOrNull()?.get()

    private fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    private fun start(intent: Intent) {
        val app = RuntimeEnvironment.getApplication()
        val name = app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name
        // Android would start another app's activity; here an intent outside the app is only
        // printed and dropped.
        if (name == null || !name.startsWith(app.packageName)) {
            println("started outside the app: $intent")
            return
        }
        // Only FLAG_ACTIVITY_CLEAR_TASK is honoured. Every other intent pushes a new instance on
        // top, where Android may reuse one (singleTop, FLAG_ACTIVITY_CLEAR_TOP).
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
            stack.asReversed().forEach { it.pause().stop().destroy() }
            stack.clear()
        } else {
            stack.lastOrNull()?.pause()?.stop()
        }
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(name) as Class<Activity>
        stack.add(Robolectric.buildActivity(cls, intent).setup())
        leaveTouchMode(top()!!.window)
        println("started ${cls.simpleName}")
    }

    /** Follows started and finished activities, and runs the looper and background work until quiet. */
    private fun settle() {
        val looper = shadowOf(Looper.getMainLooper())
        var quiet = 0
        val end = System.currentTimeMillis() + 15_000
        while (quiet < 20 && System.currentTimeMillis() < end) {
            looper.idleFor(100, TimeUnit.MILLISECONDS)
            var changed = false
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { start(it); changed = true }
            stack.filter { it.get().isFinishing }.forEach { finished ->
                val wasTop = finished === stack.last()
                finished.pause().stop().destroy()
                stack.remove(finished)
                println("finished ${finished.get().javaClass.simpleName}")
                if (wasTop) stack.lastOrNull()?.restart()?.resume()
                changed = true
            }
            if (changed || !looper.isIdle) quiet = 0 else quiet++
            Thread.sleep(40)
        }
    }

    /** A TV has no touch mode: focus goes to the first focusable view, as a remote key does. */
    private fun leaveTouchMode(window: android.view.Window) {
        val root = ReflectionHelpers.callInstanceMethod<Any>(window.decorView, "getViewRootImpl") ?: return
        ReflectionHelpers.callInstanceMethod<Boolean>(root, "ensureTouchMode", ClassParameter.from(Boolean::class.javaPrimitiveType, false))
    }

    /** As the window's view root does: the key goes to the window, and an unhandled arrow moves focus. */
    private fun key(code: Int) {
        val dialog = dialog()
        val window = dialog?.window ?: top()?.window ?: return
        leaveTouchMode(window)
        // One DOWN and one UP event per command, with no repeat count or long press, unlike a held
        // remote key on a device.
        val handled = if (dialog != null) dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
            else top()!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        if (!handled) {
            val direction = ARROWS[code]
            val focused = window.decorView.findFocus()
            if (direction != null && focused != null) focused.focusSearch(direction)?.requestFocus(direction)
            else if (direction != null) window.decorView.restoreDefaultFocus()
        }
        if (dialog != null) dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        else top()?.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
    }

    private fun type(text: String) {
        val root = dialog()?.window?.decorView ?: top()?.window?.decorView ?: return
        val field = root.findFocus() as? EditText ?: views(root).filterIsInstance<EditText>().firstOrNull { it.isShown }
        if (field == null) {
            println("no text field")
            return
        }
        field.requestFocus()
        // setText replaces the whole field at once, so no key events reach the field, as they
        // would from an input method.
        field.setText(text)
        field.setSelection(text.length)
    }

    private fun views(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    private fun texts(root: View): List<String> {
        val focused = root.findFocus()
        return views(root).filter { it is TextView && it.isShown && it.text.isNotBlank() }.map { v ->
            var inFocus = false
            var p: View? = v
            while (p != null && !inFocus) {
                inFocus = p === focused
                p = p.parent as? View
            }
            (if (inFocus) "> " else "  ") + (v as TextView).text.toString().replace("\n", " / ")
        }
    }

    /** As the home screen lists them: the app's channels, then their programs (title, rating, intent URI). */
    private fun programs(): List<List<String>> {
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        val columns = arrayOf(TvContract.PreviewPrograms.COLUMN_TITLE, TvContract.PreviewPrograms.COLUMN_REVIEW_RATING, TvContract.PreviewPrograms.COLUMN_INTENT_URI)
        return resolver.query(TvContract.PreviewPrograms.CONTENT_URI, columns, null, null, "channel_id, _id")!!.use { c ->
            generateSequence { if (c.moveToNext()) columns.indices.map { c.getString(it) ?: "" } else null }.toList()
        }
    }

    private fun channel() {
        RuntimeEnvironment.getApplication().contentResolver.query(TvContract.Channels.CONTENT_URI, arrayOf(TvContract.Channels.COLUMN_DISPLAY_NAME), null, null, null)!!
            .use { c -> while (c.moveToNext()) println("channel: ${c.getString(0)}") }
        programs().forEachIndexed { i, (title, rating, uri) -> println("${i + 1}. $title  ★$rating  $uri") }
    }

    private fun screen() {
        val activity = top() ?: return println("no activity")
        println("== ${activity.javaClass.name}")
        texts(activity.window.decorView).forEach { println(it) }
        dialog()?.let { d ->
            println("-- dialog")
            texts(d.window!!.decorView).forEach { println(it) }
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount()
            println("-- toast: ${ShadowToast.getTextOfLatestToast()}")
        }
        val root = dialog()?.window?.decorView ?: activity.window.decorView
        // With a dialog shown, the bitmap takes the dialog's size and both windows are drawn from
        // the top-left corner. The picture therefore crops the activity, whereas a device by
        // default centres the dialog over the full screen.
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        if (root !== activity.window.decorView) activity.window.decorView.draw(Canvas(bitmap))
        root.draw(Canvas(bitmap))
        val file = File("target/screens/screen-${++screens}.png").apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("-- saved ${file.path}")
    }

    companion object {
        val KEYS = mapOf(
            "up" to KeyEvent.KEYCODE_DPAD_UP, "down" to KeyEvent.KEYCODE_DPAD_DOWN,
            "left" to KeyEvent.KEYCODE_DPAD_LEFT, "right" to KeyEvent.KEYCODE_DPAD_RIGHT,
            "enter" to KeyEvent.KEYCODE_DPAD_CENTER, "back" to KeyEvent.KEYCODE_BACK
        )
        val ARROWS = mapOf(
            KeyEvent.KEYCODE_DPAD_UP to View.FOCUS_UP, KeyEvent.KEYCODE_DPAD_DOWN to View.FOCUS_DOWN,
            KeyEvent.KEYCODE_DPAD_LEFT to View.FOCUS_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT to View.FOCUS_RIGHT
        )
    }
}
