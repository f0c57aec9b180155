package app.textfield

import android.widget.EditText

/** A screen that OpenSearchClickListener shows in its mode 2. */
interface SearchScreen {
    fun show()
}

/** A form whose password field OpenSearchClickListener shows or hides in its other modes. */
interface PasswordFieldHolder {
    /**
     * A null field makes the password toggle do nothing.
     */
    val passwordField: EditText?
    fun refresh()
}
