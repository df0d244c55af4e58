/*
 * Supplies an OkHttpClient by passing a PersonCookieJar from its provider to
 * UserModule.provideOkHttpClient, and rejects a null result. The instance path resolves the cookie
 * jar on each get() call, while the static method takes a jar the caller has already resolved.
 */
package net.pellania.androidclient.di.user;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.service.cookies.PersonCookieJar;

import okhttp3.OkHttpClient;

public final class UserModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
    /**
     * The module whose provideOkHttpClient method builds the client; the factory holds it for its
     * whole lifetime.
     */
    private final UserModule module;

    private final Provider<PersonCookieJar> cookieJarProvider;

    public UserModule_ProvideOkHttpClientFactory(
            UserModule module, Provider<PersonCookieJar> cookieJarProvider) {
        this.module = module;
        this.cookieJarProvider = cookieJarProvider;
    }

    @Override
    public OkHttpClient get() {
        // If the module method returns null, checkNotNullFromProvides throws NullPointerException,
        // so callers never receive null.
        return Preconditions.checkNotNullFromProvides(
                module.provideOkHttpClient(cookieJarProvider.get()));
    }

    public static UserModule_ProvideOkHttpClientFactory create(
            UserModule module, Provider<PersonCookieJar> cookieJarProvider) {
        return new UserModule_ProvideOkHttpClientFactory(module, cookieJarProvider);
    }

    /** Proxies {@link UserModule#provideOkHttpClient(PersonCookieJar)}. */
    public static OkHttpClient provideOkHttpClient(
            UserModule instance, PersonCookieJar cookieJar) {
        return Preconditions.checkNotNullFromProvides(instance.provideOkHttpClient(cookieJar));
    }
}
