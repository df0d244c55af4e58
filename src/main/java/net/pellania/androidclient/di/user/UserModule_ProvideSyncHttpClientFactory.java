/*
 * Supplies an OkHttpClient through UserModule.provideSyncHttpClient. It takes the same
 * PersonCookieJar input as the provideOkHttpClient route but calls a different module method. Each
 * get() resolves the cookie jar and rejects a null client with NullPointerException.
 */
package net.pellania.androidclient.di.user;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.service.cookies.PersonCookieJar;

import okhttp3.OkHttpClient;

public final class UserModule_ProvideSyncHttpClientFactory implements Factory<OkHttpClient> {
    private final UserModule module;

    /**
     * Resolved only inside get(), never in the constructor.
     */
    private final Provider<PersonCookieJar> cookieJarProvider;

    public UserModule_ProvideSyncHttpClientFactory(
            UserModule module, Provider<PersonCookieJar> cookieJarProvider) {
        this.module = module;
        this.cookieJarProvider = cookieJarProvider;
    }

    @Override
    public OkHttpClient get() {
        return Preconditions.checkNotNullFromProvides(
                module.provideSyncHttpClient(cookieJarProvider.get()));
    }

    public static UserModule_ProvideSyncHttpClientFactory create(
            UserModule module, Provider<PersonCookieJar> cookieJarProvider) {
        return new UserModule_ProvideSyncHttpClientFactory(module, cookieJarProvider);
    }

    /** Proxies {@link UserModule#provideSyncHttpClient(PersonCookieJar)}. */
    public static OkHttpClient provideSyncHttpClient(
            UserModule instance, PersonCookieJar cookieJar) {
        // Provider-free path: the caller passes a cookie jar it already holds, and the same null
        // check applies.
        return Preconditions.checkNotNullFromProvides(instance.provideSyncHttpClient(cookieJar));
    }
}
