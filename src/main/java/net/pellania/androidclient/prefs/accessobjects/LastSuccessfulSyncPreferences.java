/*
 * Saves and restores each account's last successful sync value as decimal text in the shared
 * per-account JSON format. Stored values for ids not already in the list are ignored.
 */
package net.pellania.androidclient.prefs.accessobjects;

import com.fasterxml.jackson.core.JsonFactory;

import net.pellania.androidclient.newdesign.account.AccountInfo;
import net.pellania.androidclient.prefs.PreferencesManager;

public class LastSuccessfulSyncPreferences extends AccountPreferences {

    public LastSuccessfulSyncPreferences(JsonFactory jsonFactory) {
        super(jsonFactory);
    }


    @Override
    protected void writeToAccountInfo(String serializedSource, AccountInfo destination) {
        // Both null and "null" give 0. Any other text goes through Long.parseLong, so "42" gives
        // 42L.
        destination.lastSuccessfulSync = isNull(serializedSource) ? 0 : Long.parseLong(serializedSource);
    }

    @Override
    protected String readFromAccountInfo(AccountInfo info) {
        // The decimal text written here is exactly what the parse above accepts, so the value
        // round-trips unchanged.
        return String.valueOf(info.lastSuccessfulSync);
    }

    @Override
    protected String getSavedPreferencesValue(PreferencesManager source) {
        return source.getLastSuccessfulSyncs();
    }

    @Override
    protected void savePreferencesValue(PreferencesManager destination, String newValue) {
        destination.saveLastSuccessfulSyncs(newValue);
    }

    @Override
    protected boolean canAppendAccounts() {
        return false;
    }
}
