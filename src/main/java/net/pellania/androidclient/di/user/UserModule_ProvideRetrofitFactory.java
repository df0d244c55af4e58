/*
 * Supplies Retrofit from three inputs, the AccountKey, an OkHttpClient and a Converter.Factory,
 * which are all handed to UserModule.provideRetrofit. get() resolves them in that order each time,
 * so the account key is fetched before the HTTP client. A null Retrofit from the module raises
 * NullPointerException instead of reaching callers. The static create and provideRetrofit methods
 * reach the same module call, one without the constructor and one without providers.
 */
package net.pellania.androidclient.di.user;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.common.core.account.AccountKey;

import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class UserModule_ProvideRetrofitFactory implements Factory<Retrofit> {
    private final UserModule module;

    private final Provider<AccountKey> accountKeyProvider;

    /**
     * Which OkHttpClient arrives here depends on how this provider was bound; the factory only
     * forwards it.
     */
    private final Provider<OkHttpClient> okHttpClientProvider;

    private final Provider<Converter.Factory> converterFactoryProvider;

    public UserModule_ProvideRetrofitFactory(
            UserModule module,
            Provider<AccountKey> accountKeyProvider,
            Provider<OkHttpClient> okHttpClientProvider,
            Provider<Converter.Factory> converterFactoryProvider) {
        this.module = module;
        this.accountKeyProvider = accountKeyProvider;
        this.okHttpClientProvider = okHttpClientProvider;
        this.converterFactoryProvider = converterFactoryProvider;
    }

    @Override
    public Retrofit get() {
        // Argument order fixes the order of resolution: key, then client, then converter factory.
        // If one provider throws, the later ones are not asked and the module is not called.
        return Preconditions.checkNotNullFromProvides(
                module.provideRetrofit(
                        accountKeyProvider.get(),
                        okHttpClientProvider.get(),
                        converterFactoryProvider.get()));
    }

    public static UserModule_ProvideRetrofitFactory create(
            UserModule module,
            Provider<AccountKey> accountKeyProvider,
            Provider<OkHttpClient> okHttpClientProvider,
            Provider<Converter.Factory> converterFactoryProvider) {
        return new UserModule_ProvideRetrofitFactory(
                module, accountKeyProvider, okHttpClientProvider, converterFactoryProvider);
    }

    /**
     * Proxies {@link UserModule#provideRetrofit(AccountKey, OkHttpClient, Converter.Factory)}.
     */
    public static Retrofit provideRetrofit(
            UserModule instance,
            AccountKey accountKey,
            OkHttpClient okHttpClient,
            Converter.Factory converterFactory) {
        // Calls the module directly with the caller's values and keeps the null check used by
        // get().
        return Preconditions.checkNotNullFromProvides(
                instance.provideRetrofit(accountKey, okHttpClient, converterFactory));
    }
}
