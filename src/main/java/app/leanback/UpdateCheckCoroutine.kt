package app.leanback

import android.content.Intent
import com.example.tvapp.SplashActivity

/** Runs the update check again from the home screen: through the splash, which checks first. */
class UpdateCheckCoroutine(private val fragment: MainFragment) {
    /**
     * Only starts the splash; this fragment is not finished, so the home screen stays on the back
     * stack.
     */
    suspend operator fun invoke() {
        fragment.startActivity(Intent(fragment.requireContext(), SplashActivity::class.java))
    }
}
