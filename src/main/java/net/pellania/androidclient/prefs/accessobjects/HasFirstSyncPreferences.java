/*
 * Saves and restores each account's first-sync flag as the text "true" or "false" in the shared
 * per-account JSON format. Stored values for accounts not already in the list are ignored.
 */
package net.pellania.androidclient.prefs.accessobjects;

import com.fasterxml.jackson.core.JsonFactory;

import net.pellania.androidclient.newdesign.account.AccountInfo;
import net.pellania.androidclient.prefs.PreferencesManager;

public class HasFirstSyncPreferences extends AccountPreferences {

    public HasFirstSyncPreferences(JsonFactory jsonFactory) {
        super(jsonFactory);
    }

    @Override
    protected void writeToAccountInfo(String serializedSource, AccountInfo destination) {
        // Both null and "null" give false. Otherwise Boolean.parseBoolean ignores case, so "TRUE"
        // gives true and any other text, such as "yes", gives false.
        destination.hasFirstSync = !isNull(serializedSource) && Boolean.parseBoolean(serializedSource);
    }

    @Override
    protected String readFromAccountInfo(AccountInfo info) {
        // Always writes "true" or "false", which the parse above reads back to the same value.
        return String.valueOf(info.hasFirstSync);
    }

    @Override
    protected String getSavedPreferencesValue(PreferencesManager source) {
        return source.hasFirstSync();
    }

    @Override
    protected void savePreferencesValue(PreferencesManager destination, String newValue) {
        destination.saveHasFirstSync(newValue);
    }

    @Override
    protected boolean canAppendAccounts() {
        return false;
    }
}
