package app.textfield

import android.widget.EditText

/** A screen that ActionClickListener2 shows in its mode 2. */
interface SearchScreen {
    fun show()
}

/** A form whose password field ActionClickListener2 shows or hides in its other modes. */
interface PasswordFieldHolder {
    val passwordField: EditText?
    fun refresh()
}
