/*
 * Saves and restores each account's cache stamp string through the shared per-account JSON format,
 * with no conversion in either direction.
 */
package net.pellania.androidclient.prefs.accessobjects;

import com.fasterxml.jackson.core.JsonFactory;

import net.pellania.androidclient.newdesign.account.AccountInfo;
import net.pellania.androidclient.prefs.PreferencesManager;

public class CacheStampPreferences extends AccountPreferences {

    public CacheStampPreferences(JsonFactory jsonFactory) {
        super(jsonFactory);
    }

    @Override
    protected void writeToAccountInfo(String serializedSource, AccountInfo destination) {
        destination.cacheStamp = serializedSource;
    }

    @Override
    protected String readFromAccountInfo(AccountInfo info) {
        return info.cacheStamp;
    }

    @Override
    protected String getSavedPreferencesValue(PreferencesManager source) {
        return source.getCacheStamps();
    }

    @Override
    protected void savePreferencesValue(PreferencesManager destination, String newValue) {
        destination.saveCacheStamps(newValue);
    }

    @Override
    protected boolean canAppendAccounts() {
        return false;
    }
}
