/*
 * Stores and reads the first-login-in-organization flag in an action Bundle under a single key. A
 * Bundle without that key reads as false.
 */
package net.pellania.androidclient.loginflow.domain.actions;

import android.os.Bundle;

import androidx.annotation.NonNull;

interface ActionWithIsFirstLoginInOrg {

    String KEY_IS_FIRST_TIME_LOGIN_IN_ORG = "KEY_IS_FIRST_TIME_LOGIN_IN_ORG";

    static void putIsFirstLoginInOrg(@NonNull Bundle bundle, boolean value) {
        bundle.putBoolean(KEY_IS_FIRST_TIME_LOGIN_IN_ORG, value);
    }

    static boolean isFirstLoginInOrg(@NonNull Bundle serializedAction) {
        return serializedAction.getBoolean(KEY_IS_FIRST_TIME_LOGIN_IN_ORG, false);
    }
}
