/*
 * Runs domain auto-detection from the settings screen, showing a progress toast before the Scraper
 * call and a result toast after it; any thrown exception becomes a failure toast carrying its
 * message.
 */
package com.example.tvapp

import android.widget.Toast
import com.example.tvapp.SettingsActivity.SettingsGridFragment
import scraper.Scraper

class AutoDetectDomainJob(
    private val fragment: SettingsGridFragment
) {
    suspend fun execute() {
        try {
            Toast.makeText(fragment.requireContext(), "사용 가능한 주소를 검색 중...", Toast.LENGTH_SHORT).show()
        val app = fragment.requireActivity().application as TvApplication
        // The success toast appears only if this call returns without throwing, and its return
        // value is discarded.
        Scraper.detectAvailableDomain(app.domainRepository)
            Toast.makeText(fragment.requireContext(), "접속 주소가 감지되었습니다", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            Toast.makeText(fragment.requireContext(), "주소 감지 실패: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
}
