/*
 * Supplies UpdateProfileService by resolving a Retrofit, a ServerResponseStorer and a
 * RequestBuilder and handing them to UserModule.updateProfileService. The inputs match those of
 * the OrganisationService factory, and only the module method differs. Every get() fetches all
 * three again, and a null result raises NullPointerException.
 */
package net.pellania.androidclient.di.user;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.network.ServerResponseStorer;
import net.pellania.androidclient.network.UpdateProfileService;
import net.pellania.androidclient.network.syncV2.rep.RequestBuilder;

import retrofit2.Retrofit;

public final class UserModule_UpdateProfileServiceFactory implements Factory<UpdateProfileService> {
    private final UserModule module;

    /**
     * Retrofit is the first argument, so it is resolved before the storer and the request builder.
     */
    private final Provider<Retrofit> retrofitProvider;

    private final Provider<ServerResponseStorer> storerProvider;

    private final Provider<RequestBuilder> requestBuilderProvider;

    public UserModule_UpdateProfileServiceFactory(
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
    public UpdateProfileService get() {
        // Arguments are evaluated left to right, so if one provider throws, the later ones are
        // skipped and the module method is not reached.
        return Preconditions.checkNotNullFromProvides(
                module.updateProfileService(
                        retrofitProvider.get(),
                        storerProvider.get(),
                        requestBuilderProvider.get()));
    }

    public static UserModule_UpdateProfileServiceFactory create(
            UserModule module,
            Provider<Retrofit> retrofitProvider,
            Provider<ServerResponseStorer> storerProvider,
            Provider<RequestBuilder> requestBuilderProvider) {
        // Builds the same object as the constructor and forwards the providers unchanged.
        return new UserModule_UpdateProfileServiceFactory(
                module, retrofitProvider, storerProvider, requestBuilderProvider);
    }

    /**
     * Proxies {@link UserModule#updateProfileService(Retrofit, ServerResponseStorer,
     * RequestBuilder)}.
     */
    public static UpdateProfileService updateProfileService(
            UserModule instance,
            Retrofit retrofit,
            ServerResponseStorer serverResponseStorer,
            RequestBuilder requestBuilder) {
        // Calls the module directly with values the caller already has, keeping the null check
        // used by get().
        return Preconditions.checkNotNullFromProvides(
                instance.updateProfileService(retrofit, serverResponseStorer, requestBuilder));
    }
}
