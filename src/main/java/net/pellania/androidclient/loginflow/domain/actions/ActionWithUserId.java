/*
 * Shared Bundle key and helpers for an action's user id. putUserId is an instance default method
 * while getUserId is static. A missing key reads back as 0.
 */
package net.pellania.androidclient.loginflow.domain.actions;

import android.os.Bundle;

import androidx.annotation.NonNull;

interface ActionWithUserId {

    String KEY_USER_ID = "KEY_USER_ID";

    default void putUserId(@NonNull Bundle bundle, int value) {
        bundle.putInt(KEY_USER_ID, value);
    }

    static int getUserId(@NonNull Bundle serializedAction) {
        return serializedAction.getInt(KEY_USER_ID, 0);
    }
}
