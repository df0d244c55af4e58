/*
 * Supplies TaskCalculatorFactory from an AccountKey, a CacheController and an AccountController
 * via UserModule.provideTaskCalculatorFabric. get() resolves the three inputs in that order on
 * every call and throws NullPointerException if the module returns null. The module method's name
 * differs from the type it returns, so search for provideTaskCalculatorFabric when tracing where
 * the object is made. create and the static proxy make the same call, one without the constructor
 * and one without providers.
 */
package net.pellania.androidclient.di.user;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.network.syncV2.rep.TaskCalculatorFactory;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public final class UserModule_ProvideTaskCalculatorFabricFactory
        implements Factory<TaskCalculatorFactory> {
    private final UserModule module;

    private final Provider<AccountKey> accountKeyProvider;

    /**
     * The cache controller is passed second, between the account key and the account controller.
     */
    private final Provider<CacheController> cacheControllerProvider;

    private final Provider<AccountController> accountControllerProvider;

    public UserModule_ProvideTaskCalculatorFabricFactory(
            UserModule module,
            Provider<AccountKey> accountKeyProvider,
            Provider<CacheController> cacheControllerProvider,
            Provider<AccountController> accountControllerProvider) {
        this.module = module;
        this.accountKeyProvider = accountKeyProvider;
        this.cacheControllerProvider = cacheControllerProvider;
        this.accountControllerProvider = accountControllerProvider;
    }

    @Override
    public TaskCalculatorFactory get() {
        // Each call asks all three providers once. A throwing provider stops the ones after it,
        // and the module is not called.
        return Preconditions.checkNotNullFromProvides(
                module.provideTaskCalculatorFabric(
                        accountKeyProvider.get(),
                        cacheControllerProvider.get(),
                        accountControllerProvider.get()));
    }

    public static UserModule_ProvideTaskCalculatorFabricFactory create(
            UserModule module,
            Provider<AccountKey> accountKeyProvider,
            Provider<CacheController> cacheControllerProvider,
            Provider<AccountController> accountControllerProvider) {
        // Builds the same object as the constructor and forwards the providers unchanged.
        return new UserModule_ProvideTaskCalculatorFabricFactory(
                module, accountKeyProvider, cacheControllerProvider, accountControllerProvider);
    }

    /**
     * Proxies {@link UserModule#provideTaskCalculatorFabric(AccountKey, CacheController,
     * AccountController)}.
     */
    public static TaskCalculatorFactory provideTaskCalculatorFabric(
            UserModule instance,
            AccountKey key,
            CacheController cacheController,
            AccountController accountController) {
        // Calls the module directly with arguments the caller already has, with the same null
        // check as get().
        return Preconditions.checkNotNullFromProvides(
                instance.provideTaskCalculatorFabric(key, cacheController, accountController));
    }
}
