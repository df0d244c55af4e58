/*
 * Copies the serialized form cache sign between PreferencesManager and the formCacheSign field of
 * AccountInfo, using the save, load, write and read hooks of AccountPreferences.
 */
package net.pellania.androidclient.prefs.accessobjects

import net.pellania.androidclient.newdesign.account.AccountInfo
import net.pellania.androidclient.prefs.PreferencesManager

class FormCacheSignPreferences : AccountPreferences<String>() {
    override fun savePreferencesValue(preferences: PreferencesManager, value: String) {
        preferences.saveFormCacheSigns(value)
    }

    override fun getSavedPreferencesValue(preferences: PreferencesManager): String {
        return preferences.formCacheSigns
    }

    override fun writeToAccountInfo(serializedSource: String, destination: AccountInfo) {
        destination.formCacheSign = serializedSource
    }

    override fun readFromAccountInfo(source: AccountInfo): String {
        return source.formCacheSign
    }

    /**
     * Returning false tells the base class that this value cannot be appended across accounts.
     */
    override fun canAppendAccounts(): Boolean {
        return false
    }
}
