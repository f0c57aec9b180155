/*
 * Starts a settings job in the fragment's lifecycle scope when a dialog button is pressed. Kind 0
 * clears all caches, and any other kind runs automatic domain detection.
 */
package app.ui

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import com.example.tvapp.AutoDetectDomainJob
import com.example.tvapp.ClearAllCacheJob
import com.example.tvapp.SettingsActivity
import kotlinx.coroutines.launch

/**
 * 설정 화면의 대화상자 버튼 클릭을 처리하는 리스너 객체
 */
class SettingsDialogClickListener(private val owner: SettingsActivity.SettingsGridFragment, private val kind: Int) : DialogInterface.OnClickListener {
    /**
     * The clicked index is ignored, so every button of the dialog starts the same job.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            0 -> owner.lifecycleScope.launch { ClearAllCacheJob(owner).execute() }
            else -> owner.lifecycleScope.launch { AutoDetectDomainJob(owner).execute() }
        }
    }
}
