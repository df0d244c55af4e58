/*
 * Supplies OrganisationService by resolving a Retrofit, a ServerResponseStorer and a
 * RequestBuilder and handing all three to UserModule.provideOrganisationService. Each get() call
 * fetches fresh values from the three providers and calls the module again, and nothing is stored
 * between calls. The constructor and create do the same wiring. The static proxy skips the
 * providers for callers that already hold the values.
 */
package net.pellania.androidclient.di.user;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.network.ServerResponseStorer;
import net.pellania.androidclient.network.syncV2.rep.RequestBuilder;
import net.pellania.androidclient.newdesign.data.api.OrganisationService;

import retrofit2.Retrofit;

public final class UserModule_ProvideOrganisationServiceFactory implements Factory<OrganisationService> {
    private final UserModule module;

    /**
     * Retrofit comes through a provider, so it is resolved only when get() runs and not when the
     * factory is built.
     */
    private final Provider<Retrofit> retrofitProvider;

    private final Provider<ServerResponseStorer> storerProvider;

    private final Provider<RequestBuilder> requestBuilderProvider;

    public UserModule_ProvideOrganisationServiceFactory(
            UserModule module,
            Provider<Retrofit> retrofitProvider,
            Provider<ServerResponseStorer> storerProvider,
            Provider<RequestBuilder> requestBuilderProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
        this.storerProvider = storerProvider;
        this.requestBuilderProvider = requestBuilderProvider;
    }

    @Override
    public OrganisationService get() {
        // Java evaluates the arguments left to right, so Retrofit is resolved first, then the
        // storer, then the request builder. If a provider throws, the later ones are never asked.
        // A null result from the module throws NullPointerException here.
        return Preconditions.checkNotNullFromProvides(
                module.provideOrganisationService(
                        retrofitProvider.get(),
                        storerProvider.get(),
                        requestBuilderProvider.get()));
    }

    public static UserModule_ProvideOrganisationServiceFactory create(
            UserModule module,
            Provider<Retrofit> retrofitProvider,
            Provider<ServerResponseStorer> storerProvider,
            Provider<RequestBuilder> requestBuilderProvider) {
        return new UserModule_ProvideOrganisationServiceFactory(
                module, retrofitProvider, storerProvider, requestBuilderProvider);
    }

    /**
     * Proxies {@link UserModule#provideOrganisationService(Retrofit, ServerResponseStorer,
     * RequestBuilder)}.
     */
    public static OrganisationService provideOrganisationService(
            UserModule instance,
            Retrofit retrofit,
            ServerResponseStorer serverResponseStorer,
            RequestBuilder requestBuilder) {
        // Makes the same module call and null check as get(), using values the caller passes in.
        return Preconditions.checkNotNullFromProvides(
                instance.provideOrganisationService(retrofit, serverResponseStorer, requestBuilder));
    }
}
