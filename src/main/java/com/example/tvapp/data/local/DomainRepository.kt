package com.example.tvapp.data.local

import android.content.Context

/** The site domain that the app uses, kept as the one active row of domain_config. */
class DomainRepository(context: Context) {
    private val dao = AppDatabase.getDatabase(context).domainConfigDao()

    /** Blocking: for a background thread. "" when none is saved. */
    fun getBaseDomainSync(): String = dao.getActiveDomainSync()?.currentDomain ?: ""

    /**
     * Unlike getBaseDomainSync, this gives null rather than "" when there is no active row.
     */
    suspend fun getCurrentDomain(): String? = dao.getActiveDomain()?.currentDomain

    suspend fun saveDomain(domain: String) {
        // The id is always 1 and isActive always true, so every save targets the same row.
        dao.saveDomain(DomainConfigEntity(1, domain, System.currentTimeMillis(), true))
    }
}
