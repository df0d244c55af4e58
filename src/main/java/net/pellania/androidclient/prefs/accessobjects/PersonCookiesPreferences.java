/*
 * Saves and restores each account's person cookie string through the shared per-account JSON
 * format, copying it unchanged both ways.
 */
package net.pellania.androidclient.prefs.accessobjects;

import com.fasterxml.jackson.core.JsonFactory;

import net.pellania.androidclient.newdesign.account.AccountInfo;
import net.pellania.androidclient.prefs.PreferencesManager;

public class PersonCookiesPreferences extends AccountPreferences {

    public PersonCookiesPreferences(JsonFactory jsonFactory) {
        super(jsonFactory);
    }

    @Override
    protected void writeToAccountInfo(String serializedSource, AccountInfo destination) {
        destination.personCookie = serializedSource;
    }

    @Override
    protected String readFromAccountInfo(AccountInfo info) {
        return info.personCookie;
    }

    @Override
    protected String getSavedPreferencesValue(PreferencesManager source) {
        return source.getPersonCookies();
    }

    @Override
    protected void savePreferencesValue(PreferencesManager destination, String newValue) {
        destination.savePersonCookies(newValue);
    }

    @Override
    protected boolean canAppendAccounts() {
        return false;
    }
}
