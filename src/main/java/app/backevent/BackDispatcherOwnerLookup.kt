/*
 * Reads the back-press dispatcher owner that a view keeps in its tags.
 */
package app.backevent

import android.view.View
import androidx.activity.OnBackPressedDispatcherOwner as DispatcherOwner
import com.example.tvapp.R

object BackDispatcherOwnerLookup : Function1<View, DispatcherOwner?> {

    override fun invoke(view: View): DispatcherOwner? {
        // A missing or wrong-typed tag yields null; parent views aren't searched.
        return view.getTag(R.id.view_tree_on_back_pressed_dispatcher_owner)
                as? DispatcherOwner
    }
}
