/*
 * Runs onSearch with the trimmed text and closes the dialog on click, ignoring clicks while the
 * text is blank.
 */
package app.ui

import android.app.Dialog
import android.view.View
import android.widget.EditText

class SearchClickListener(
	private val editText: EditText,
	private val onSearch: (String) -> Unit,
	private val dialog: Dialog
) : View.OnClickListener {
	override fun onClick(v: View?) {
		val query = editText.text.toString().trim()
		if (query.isNotEmpty()) {
			onSearch(query)
			dialog.dismiss()
		}
	}
}
