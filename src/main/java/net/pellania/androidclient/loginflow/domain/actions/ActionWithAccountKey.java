/*
 * Writes an AccountKey into an Android Bundle and reads it back, using one shared key string so
 * that a put is found by a later get.
 */
package net.pellania.androidclient.loginflow.domain.actions;

import android.os.Bundle;

import net.pellania.common.core.account.AccountKey;

interface ActionWithAccountKey {
    class Companion {
        private final static String KEY_ACCOUNT_KEY = "KEY_ACCOUNT_KEY";
    }

    static AccountKey getAccountKey(Bundle arguments){
        // Returns null when the bundle has no entry under this key.
        return arguments.getParcelable(Companion.KEY_ACCOUNT_KEY);
    }

    default void putAccountKey(Bundle arguments, AccountKey accountKey){
        arguments.putParcelable(Companion.KEY_ACCOUNT_KEY, accountKey);
    }
}
