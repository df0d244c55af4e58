/*
 * Saves and restores each account's last announcements request value as decimal text in the shared
 * per-account JSON format. Stored values for ids not already in the list are discarded.
 */
package net.pellania.androidclient.prefs.accessobjects;

import com.fasterxml.jackson.core.JsonFactory;

import net.pellania.androidclient.newdesign.account.AccountInfo;
import net.pellania.androidclient.prefs.PreferencesManager;

public class LastAnnouncementsRequestPreferences extends AccountPreferences {

    public LastAnnouncementsRequestPreferences(JsonFactory jsonFactory) {
        super(jsonFactory);
    }

    @Override
    protected void writeToAccountInfo(String serializedSource, AccountInfo destination) {
        // Both null and "null" become 0. Any other text must be a decimal long, so "1500" becomes
        // 1500L.
        destination.lastAnnouncementsRequest = isNull(serializedSource) ? 0 : Long.parseLong(serializedSource);
    }

    @Override
    protected String readFromAccountInfo(AccountInfo info) {
        // String.valueOf gives plain decimal text, such as "0" for an unset value, which
        // Long.parseLong above reads back unchanged.
        return String.valueOf(info.lastAnnouncementsRequest);
    }

    @Override
    protected String getSavedPreferencesValue(PreferencesManager source) {
        return source.getLastAnnouncementsRequestTime();
    }

    @Override
    protected void savePreferencesValue(PreferencesManager destination, String newValue) {
        destination.saveLastAnnouncementsRequestTime(newValue);
    }

    @Override
    protected boolean canAppendAccounts() {
        return false;
    }
}
