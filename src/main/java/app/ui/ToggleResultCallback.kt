/*
 * Turns a script result into a Boolean for the callback: false for null or any value containing
 * no-video, otherwise true.
 */
package app.ui

import android.webkit.ValueCallback

class ToggleResultCallback(private val callback: (Boolean) -> Unit) : ValueCallback<String?> {
    override fun onReceiveValue(value: String?) {
        android.util.Log.d("TVApp", "Toggle result: $value")
        callback.invoke(value != "\"no-video\"" && value != null && !value.contains("no-video"))
    }
}
