/*
 * Login-flow failure that carries a Type for callers to branch on. Every instance gets the same
 * fixed message, so only the type tells one failure from another.
 */
package net.pellania.androidclient.loginflow.domain.error;

import net.pellania.androidclient.common._L;
import net.pellania.androidclient.repository.ResponseError;

public final class LoginFlowError extends ResponseError {
    private final static String TAG = LoginFlowError.class.getSimpleName();
    /**
     * Set once in the constructor and read directly by handlers, since it is public and final.
     */
    public final Type type;

    public LoginFlowError(Type type) {
        super("Unable to authorize user");
        this.type = type;

        _L.w(TAG, "new loginflow error of type %s", type);
    }

    public enum Type {
        InvalidLogin,   // с логином произошло что-то плохое
        AccessDenied,
        AttemptsExceeded,
        Unknown,
        RegistrationForbidden, // Регистрация запрещена
        CacheLoadError, // при загрузке кэша произошла ошибка
    }
}
