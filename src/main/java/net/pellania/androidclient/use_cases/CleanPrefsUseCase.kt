/*
 * Clears all preferences when the stored clean-prefs version is below the constant in
 * cleanPrefsRequested, then stores a reset-all-cache version.
 */
package net.pellania.androidclient.use_cases

import net.pellania.androidclient.prefs.PreferencesManager

class CleanPrefsUseCase(private val pm: PreferencesManager) {

    fun invoke() {
        if(!cleanPrefsRequested())
            return
        pm.clear()
        pm.setResetAllCacheVersion(402260029L)
    }

    private fun cleanPrefsRequested(): Boolean {
        val currentCleanPrefsVersion = 402260029L
        return currentCleanPrefsVersion > pm.cleanPrefsVersion()
    }
}
