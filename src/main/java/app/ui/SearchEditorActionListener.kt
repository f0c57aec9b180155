/*
 * Treats the keyboard's search and done actions as a submit: trimmed non-empty text goes to
 * onSearch, then the dialog closes.
 */
package app.ui

import android.app.Dialog
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

class SearchEditorActionListener(
	private val editText: EditText,
	private val onSearch: (String) -> Unit,
	private val dialog: Dialog
) : TextView.OnEditorActionListener {
	override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
		if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
			val query = editText.text.toString().trim()
			if (query.isNotEmpty()) {
				onSearch(query)
				dialog.dismiss()
			}
			// Returns true for these two actions even when the text is blank, so the action is
			// consumed and the dialog stays open.
			return true
		}
		// Other action ids return false and get the default handling.
		return false
	}
}
