/*
 * Handles a click in one of three ways, chosen by the mode given at construction, with target cast
 * to the type that mode needs. Mode 0 builds a search dialog in code for a MainFragment, mode 2
 * shows a SearchScreen, and every other mode toggles password visibility on a PasswordFieldHolder.
 * A target of the wrong type for its mode throws ClassCastException in onClick. In the dialog, the
 * search button and the keyboard search action share one SearchCallback, and the cancel button
 * only dismisses.
 */
package app.leanback

import android.app.Dialog
import android.graphics.Color
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import app.ui.DismissDialogListener
import app.ui.EditTextShowListener
import app.ui.SearchClickListener
import app.ui.SearchEditorActionListener

import com.example.tvapp.MainActivity

import app.textfield.PasswordFieldHolder
import app.textfield.SearchScreen

class OpenSearchClickListener(
    private val mode: Int,
    private val target: Any
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            0 -> { // 검색
                val fragment = target as MainFragment
                // Does nothing when the fragment is detached or its host is not MainActivity.
                val activity = fragment.activity as? MainActivity ?: return
                // Shared by the button and editor-action listeners, so both ways of searching
                // report through the same callback.
                val callback = SearchCallback(fragment)

                // Padding values here and below are raw pixels, not dp.
                val container = LinearLayout(activity).apply {
                    orientation = LinearLayout.VERTICAL
                    setPadding(60, 40, 60, 40)
                    setBackgroundColor(Color.parseColor("#1A1A1A"))
                }

                val title = TextView(activity).apply {
                    text = "검색"
                    textSize = 28f
                    setTextColor(Color.WHITE)
                    setPadding(0, 0, 0, 30)
                }

                val editText = EditText(activity).apply {
                    hint = "검색어를 입력하세요"
                    textSize = 22f
                    setTextColor(Color.WHITE)
                    setHintTextColor(Color.GRAY)
                    setBackgroundColor(Color.parseColor("#333333"))
                    setPadding(30, 25, 30, 25)
                    inputType = InputType.TYPE_CLASS_TEXT
                    // Makes the keyboard show a search action, which SearchEditorActionListener
                    // handles like the search button.
                    imeOptions = EditorInfo.IME_ACTION_SEARCH
                    isFocusable = true
                    isFocusableInTouchMode = true
                    requestFocus()
                }

                val separator = View(activity).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 4
                    )
                    setBackgroundColor(Color.parseColor("#E50914"))
                }

                val buttonContainer = LinearLayout(activity).apply {
                    orientation = LinearLayout.HORIZONTAL
                    setPadding(0, 30, 0, 0)
                    gravity = Gravity.CENTER
                }

                val cancelButton = Button(activity).apply {
                    text = "취소"
                    textSize = 18f
                    setBackgroundColor(Color.parseColor("#555555"))
                    setTextColor(Color.WHITE)
                    setPadding(40, 20, 40, 20)
                }

                val searchButton = Button(activity).apply {
                    text = "검색"
                    textSize = 18f
                    setBackgroundColor(Color.parseColor("#E50914"))
                    setTextColor(Color.WHITE)
                    setPadding(40, 20, 40, 20)
                }

                buttonContainer.addView(cancelButton)
                buttonContainer.addView(searchButton)

                container.addView(title)
                container.addView(editText)
                // The edit text sits at index 1 after the title, so the separator goes in at index
                // 2, just below it, and the button row added next lands at index 3.
                container.addView(separator, container.indexOfChild(editText) + 1)
                container.addView(buttonContainer)

                // Translucent theme plus the transparent window background below leave only the
                // container's dark background visible.
                val dialog = Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(container)

                val screenWidth = activity.resources.displayMetrics.widthPixels
                // 80% of screen width; on a 1920 px wide screen the dialog is 1536 px wide.
                val dialogWidth = (screenWidth * 0.8).toInt()
                dialog.window?.setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT)
                dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

                cancelButton.setOnClickListener(DismissDialogListener(dialog))

                searchButton.setOnClickListener(SearchClickListener(editText, callback, dialog))

                editText.setOnEditorActionListener(SearchEditorActionListener(editText, callback, dialog))

                // Receives the edit text and activity, and runs once the dialog is shown.
                dialog.setOnShowListener(EditTextShowListener(editText, activity))

                dialog.show()
            }

            2 -> {
                val screen = target as SearchScreen
                screen.show()
            }

            else -> { // password toggle
                // Also reached by mode 1 or any value other than 0 and 2.
                val holder = target as PasswordFieldHolder
                // No password field means the click does nothing.
                val editText = holder.passwordField ?: return
                val cursorPosition = editText.selectionEnd

                // Switches between masked and plain text each click.
                if (editText.transformationMethod is PasswordTransformationMethod) {
                    editText.transformationMethod = null
                } else {
                    editText.transformationMethod = PasswordTransformationMethod.getInstance()
                }

                // Changing the transformation method sets the text again, so the saved cursor end
                // is restored; -1 (no selection) is skipped.
                cursorPosition.let { if (it >= 0) editText.setSelection(it) }
                holder.refresh()
            }
        }
    }
}
