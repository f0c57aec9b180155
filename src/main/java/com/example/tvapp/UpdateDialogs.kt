package com.example.tvapp

import android.app.AlertDialog
import app.episode.VersionInfo
import app.ui.SplashRetryClickListener
import app.ui.SplashUpdateClickListener
import app.ui.UpdateDialogClickListener

/** The update download dialog that the splash and the settings open. */
object UpdateDialogs {
    /**
     * From the splash: download now, or (unless forced) skip this version or go on to the main
     * screen; a forced update can't be dismissed.
     */
    fun showUpdateDialog(activity: SplashActivity, info: VersionInfo) {
        AlertDialog.Builder(activity)
            .setTitle("업데이트 다운로드")
            .setMessage("v${info.versionName} 을(를) 내려받아 설치합니다.")
            .setCancelable(false)
            .setPositiveButton("다운로드", SplashUpdateClickListener(activity, info, if (info.forceUpdate) 1 else 0))
            .apply {
                // A forced update shows only the download button, and with setCancelable(false)
                // nothing else closes the dialog.
                if (!info.forceUpdate) {
                    setNeutralButton("이 버전 건너뛰기", UpdateDialogClickListener(activity, info, 1))
                    setNegativeButton("나중에", SplashRetryClickListener(0, activity))
                }
            }
            .show()
    }

    /** From the settings: download now, or cancel. */
    fun showUpdateDialog(fragment: SettingsActivity.SettingsGridFragment, info: VersionInfo) {
        // From the settings the dialog can be cancelled and offers no skip; the cancel button only
        // closes it.
        AlertDialog.Builder(fragment.requireContext())
            .setTitle("업데이트 다운로드")
            .setMessage("v${info.versionName} 을(를) 내려받아 설치합니다.")
            .setPositiveButton("다운로드", UpdateDialogClickListener(fragment, info, 0))
            .setNegativeButton("취소", null)
            .show()
    }
}
