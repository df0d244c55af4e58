/*
 * Saves and restores each account's auth cookie through the shared per-account JSON format,
 * copying the string unchanged in both directions. During a read, it can also add accounts that
 * are not yet in the list.
 */
package net.pellania.androidclient.prefs.accessobjects;

import com.fasterxml.jackson.core.JsonFactory;

import net.pellania.androidclient.newdesign.account.AccountInfo;
import net.pellania.androidclient.prefs.PreferencesManager;

public class AuthCookiesPreferences extends AccountPreferences {

    public AuthCookiesPreferences(JsonFactory jsonFactory) {
        super(jsonFactory);
    }

    @Override
    protected void writeToAccountInfo(String str, AccountInfo destination) {
        destination.authCookie = str;
    }

    @Override
    protected String readFromAccountInfo(AccountInfo info) {
        return info.authCookie;
    }

    @Override
    protected String getSavedPreferencesValue(PreferencesManager source) {
        return source.getAuthCookies();
    }

    @Override
    protected void savePreferencesValue(PreferencesManager destination, String newValue) {
        destination.saveAuthCookies(newValue);
    }

    @Override
    protected boolean canAppendAccounts() {
        return true;
    }
}
