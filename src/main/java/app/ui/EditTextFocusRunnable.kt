package app.ui

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView

/**
 * Posted focus moves, chosen by kind: 3 scrolls an episode list (target) to the index arg and
 * focuses that item, 7 focuses the first item of the list arg, 8 focuses the text field target and
 * shows the keyboard for it.
 */
class EditTextFocusRunnable(private val target: Any, private val kind: Int, private val arg: Any) : Runnable {
    override fun run() {
        when (kind) {
            // For kind 3, arg must be an Int index, or the cast throws.
            3 -> focusItem(target as RecyclerView, arg as Int)
            7 -> focusItem(arg as RecyclerView, 0)
            else -> {
                val editText = target as EditText
                editText.requestFocus()
                // For the text field kind, arg must be an Activity.
                val imm = (arg as Activity).getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }

    private fun focusItem(list: RecyclerView, index: Int) {
        list.scrollToPosition(index)
        // The view holder appears only after the scroll is laid out, so focus is posted; if it
        // still isn't there, focus is skipped.
        list.post { list.findViewHolderForAdapterPosition(index)?.itemView?.requestFocus() }
    }
}
