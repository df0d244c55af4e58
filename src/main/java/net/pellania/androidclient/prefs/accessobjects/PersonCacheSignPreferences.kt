/*
 * Copies the serialized person cache sign between PreferencesManager and the personCacheSign field
 * of AccountInfo, using the save, load, write and read hooks of AccountPreferences.
 */
package net.pellania.androidclient.prefs.accessobjects

import net.pellania.androidclient.newdesign.account.AccountInfo
import net.pellania.androidclient.prefs.PreferencesManager

class PersonCacheSignPreferences : AccountPreferences<String>() {
    override fun savePreferencesValue(preferences: PreferencesManager, value: String) {
        preferences.savePersonCacheSigns(value)
    }

    override fun getSavedPreferencesValue(preferences: PreferencesManager): String {
        return preferences.personCacheSigns
    }

    override fun writeToAccountInfo(serializedSource: String, destination: AccountInfo) {
        destination.personCacheSign = serializedSource
    }

    override fun readFromAccountInfo(source: AccountInfo): String {
        return source.personCacheSign
    }

    /**
     * Returning false tells the base class that this value cannot be appended across accounts.
     */
    override fun canAppendAccounts(): Boolean {
        return false
    }
}
