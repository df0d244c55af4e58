/*
 * Supplies SyncService by gathering five inputs, a ServerResponseStorer, a RequestBuilder, a
 * Converter.Factory, an AccountKey and an OkHttpClient, and passing them to
 * UserModule.provideSyncService. The OrganisationService and UpdateProfileService factories pass a
 * Retrofit; this one gives the module the converter factory, key and client directly. Each get()
 * resolves all five providers afresh and throws NullPointerException if the module returns null.
 * create takes the providers in the same order as the constructor and forwards them unchanged.
 */
package net.pellania.androidclient.di.user;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.network.ServerResponseStorer;
import net.pellania.androidclient.network.syncV2.SyncService;
import net.pellania.androidclient.network.syncV2.rep.RequestBuilder;
import net.pellania.common.core.account.AccountKey;

import okhttp3.OkHttpClient;

import retrofit2.Converter;

public final class UserModule_ProvideSyncServiceFactory implements Factory<SyncService> {
    private final UserModule module;

    private final Provider<ServerResponseStorer> storerProvider;

    private final Provider<RequestBuilder> requestBuilderProvider;

    /**
     * The converter factory goes straight to the module method here, not through a Retrofit
     * instance.
     */
    private final Provider<Converter.Factory> converterFactoryProvider;

    private final Provider<AccountKey> accountKeyProvider;

    /**
     * The OkHttpClient provider is forwarded as given; which client binding it reaches is decided
     * where this factory is created.
     */
    private final Provider<OkHttpClient> okHttpClientProvider;

    public UserModule_ProvideSyncServiceFactory(
            UserModule module,
            Provider<ServerResponseStorer> storerProvider,
            Provider<RequestBuilder> requestBuilderProvider,
            Provider<Converter.Factory> converterFactoryProvider,
            Provider<AccountKey> accountKeyProvider,
            Provider<OkHttpClient> okHttpClientProvider) {
        this.module = module;
        this.storerProvider = storerProvider;
        this.requestBuilderProvider = requestBuilderProvider;
        this.converterFactoryProvider = converterFactoryProvider;
        this.accountKeyProvider = accountKeyProvider;
        this.okHttpClientProvider = okHttpClientProvider;
    }

    @Override
    public SyncService get() {
        // Providers are asked in argument order, storer first and client last. If any of them
        // throws, the later ones are not called and no SyncService is built.
        return Preconditions.checkNotNullFromProvides(
                module.provideSyncService(
                        storerProvider.get(),
                        requestBuilderProvider.get(),
                        converterFactoryProvider.get(),
                        accountKeyProvider.get(),
                        okHttpClientProvider.get()));
    }

    public static UserModule_ProvideSyncServiceFactory create(
            UserModule module,
            Provider<ServerResponseStorer> storerProvider,
            Provider<RequestBuilder> requestBuilderProvider,
            Provider<Converter.Factory> converterFactoryProvider,
            Provider<AccountKey> accountKeyProvider,
            Provider<OkHttpClient> okHttpClientProvider) {
        return new UserModule_ProvideSyncServiceFactory(
                module,
                storerProvider,
                requestBuilderProvider,
                converterFactoryProvider,
                accountKeyProvider,
                okHttpClientProvider);
    }

    /**
     * Proxies {@link UserModule#provideSyncService(ServerResponseStorer, RequestBuilder,
     * Converter.Factory, AccountKey, OkHttpClient)}.
     */
    public static SyncService provideSyncService(
            UserModule instance,
            ServerResponseStorer serverResponseStorer,
            RequestBuilder requestBuilder,
            Converter.Factory converterFactory,
            AccountKey key,
            OkHttpClient okHttpClient) {
        // Makes the same module call and null check without providers, for callers that already
        // hold all five values.
        return Preconditions.checkNotNullFromProvides(
                instance.provideSyncService(
                        serverResponseStorer,
                        requestBuilder,
                        converterFactory,
                        key,
                        okHttpClient));
    }
}
