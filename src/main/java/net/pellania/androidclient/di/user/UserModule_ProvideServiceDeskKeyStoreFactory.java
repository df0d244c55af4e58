/*
 * Supplies ServiceDeskKeyStore built from the current AccountKey and AccountController. get()
 * pulls both from their providers in that order and passes them to
 * UserModule.provideServiceDeskKeyStore. It throws NullPointerException if the module returns
 * null. Both inputs are resolved again on every call, so the store is built from whatever those
 * providers give at that moment.
 */
package net.pellania.androidclient.di.user;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.network.syncV2.rep.ServiceDeskKeyStore;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.common.core.account.AccountKey;

public final class UserModule_ProvideServiceDeskKeyStoreFactory
        implements Factory<ServiceDeskKeyStore> {
    private final UserModule module;

    /**
     * The key is the module's first argument, so it is resolved before the controller.
     */
    private final Provider<AccountKey> accountKeyProvider;

    private final Provider<AccountController> accountControllerProvider;

    public UserModule_ProvideServiceDeskKeyStoreFactory(
            UserModule module,
            Provider<AccountKey> accountKeyProvider,
            Provider<AccountController> accountControllerProvider) {
        this.module = module;
        this.accountKeyProvider = accountKeyProvider;
        this.accountControllerProvider = accountControllerProvider;
    }

    @Override
    public ServiceDeskKeyStore get() {
        // Each provider is asked once per call, and a null from the module method becomes a
        // NullPointerException instead of being returned.
        return Preconditions.checkNotNullFromProvides(
                module.provideServiceDeskKeyStore(
                        accountKeyProvider.get(), accountControllerProvider.get()));
    }

    public static UserModule_ProvideServiceDeskKeyStoreFactory create(
            UserModule module,
            Provider<AccountKey> accountKeyProvider,
            Provider<AccountController> accountControllerProvider) {
        // Builds the same object as the constructor and forwards the providers unchanged.
        return new UserModule_ProvideServiceDeskKeyStoreFactory(
                module, accountKeyProvider, accountControllerProvider);
    }

    /**
     * Proxies {@link UserModule#provideServiceDeskKeyStore(AccountKey, AccountController)}.
     */
    public static ServiceDeskKeyStore provideServiceDeskKeyStore(
            UserModule instance, AccountKey key, AccountController accountController) {
        // Lets callers that already have a key and controller reach the module without providers,
        // with the same null check.
        return Preconditions.checkNotNullFromProvides(
                instance.provideServiceDeskKeyStore(key, accountController));
    }
}
