package app.ui

import android.content.DialogInterface
import android.widget.EditText
import com.example.tvapp.MainActivity

/**
 * 대화상자가 나타날 때 EditText에 후속 작업을 게시하는 리스너 객체
 */
class EditTextShowListener(private val editText: EditText, private val activity: MainActivity) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface) {
        // Posting defers the focus work until after the dialog is shown, so the EditText is
        // attached before the runnable runs; 8 is passed through unchanged.
        editText.post(EditTextFocusRunnable(editText, 8, activity))
    }
}
