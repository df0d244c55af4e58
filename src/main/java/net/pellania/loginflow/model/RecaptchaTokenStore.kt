/*
 * Keeps one recaptcha token per auth base URL in a concurrent map, so repositories for different
 * servers do not overwrite each other's token.
 */
package net.pellania.loginflow.model

import java.util.concurrent.ConcurrentHashMap

import javax.inject.Inject

import net.pellania.common.dagger.FeatureScope

@FeatureScope
class RecaptchaTokenStore @Inject constructor() {

    private val tokens = ConcurrentHashMap<String, String?>()

    /**
     * Returns null when no token has been set for this URL yet.
     */
    fun getToken(authBaseUrl: String) = tokens[authBaseUrl]

    fun setToken(authBaseUrl: String, token: String) {
        tokens[authBaseUrl] = token
    }
}
