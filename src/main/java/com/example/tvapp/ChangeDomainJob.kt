/*
 * Applies a user-entered site address: it normalizes the input, clears cached video URLs, saves
 * the address through the domain repository and points the Scraper at it, then toasts success or
 * failure.
 */
package com.example.tvapp

import android.widget.Toast
import com.example.tvapp.SettingsActivity.SettingsGridFragment
import scraper.Scraper

class ChangeDomainJob(
    private val inputUrl: String,
    private val fragment: SettingsGridFragment
) {
    suspend fun execute() {
        try {
            val cleanUrl = if (inputUrl.startsWith("http://") || inputUrl.startsWith("https://")) {
                inputUrl
            } else {
                "https://$inputUrl"
            }.trimEnd('/')

            // Clear cached video URLs when domain changes
            val movieRepo = (fragment.requireActivity().application as TvApplication).movieRepository
            // Clearing runs before the save, so if it throws, the domain is left unchanged.
            movieRepo.clearVideoUrlsOnDomainChange()

            (fragment.requireActivity().application as TvApplication).domainRepository.saveDomain(cleanUrl)
            Scraper.setBaseUrl(cleanUrl)
            Toast.makeText(fragment.requireContext(), "접속 주소가 변경되었습니다", Toast.LENGTH_LONG).show()
        } catch (e: Exception) {
            Toast.makeText(fragment.requireContext(), "주소 변경 실패: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
}
