/*
 * Supplies an AccountDisableRepository by calling UserModule.provideAccountDisableRepository with
 * a user id, a FirePersonService, an UpdateProfileService and a PersonLocalStore. Each is taken
 * from a provider passed to the constructor or to create(). The factory holds no state beyond
 * these references and caches nothing, so each get() resolves all four dependencies again and
 * calls the module again.
 */
package net.pellania.androidclient.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.network.FirePersonService;
import net.pellania.androidclient.network.UpdateProfileService;
import net.pellania.androidclient.network.syncV2.rep.PersonLocalStore;
import net.pellania.androidclient.newdesign.account_disable.data.AccountDisableRepository;

public final class UserModule_ProvideAccountDisableRepositoryFactory implements Factory<AccountDisableRepository> {
  private final UserModule module;

  /**
   * Typed as a boxed Integer while the module method takes a primitive int; see get().
   */
  private final Provider<Integer> userIdProvider;

  private final Provider<FirePersonService> firePersonServiceProvider;

  private final Provider<UpdateProfileService> updateProfileServiceProvider;

  private final Provider<PersonLocalStore> personLocalStoreProvider;

  public UserModule_ProvideAccountDisableRepositoryFactory(UserModule module,
      Provider<Integer> userIdProvider, Provider<FirePersonService> firePersonServiceProvider,
      Provider<UpdateProfileService> updateProfileServiceProvider,
      Provider<PersonLocalStore> personLocalStoreProvider) {
    this.module = module;
    this.userIdProvider = userIdProvider;
    this.firePersonServiceProvider = firePersonServiceProvider;
    this.updateProfileServiceProvider = updateProfileServiceProvider;
    this.personLocalStoreProvider = personLocalStoreProvider;
  }

  @Override
  public AccountDisableRepository get() {
    // Providers are resolved left to right: user id, FirePersonService, UpdateProfileService, then
    // PersonLocalStore. The Integer from userIdProvider is unboxed to int, so a null id throws
    // NullPointerException before the later providers are consulted.
    return provideAccountDisableRepository(module, userIdProvider.get(), firePersonServiceProvider.get(), updateProfileServiceProvider.get(), personLocalStoreProvider.get());
  }

  public static UserModule_ProvideAccountDisableRepositoryFactory create(UserModule module,
      Provider<Integer> userIdProvider, Provider<FirePersonService> firePersonServiceProvider,
      Provider<UpdateProfileService> updateProfileServiceProvider,
      Provider<PersonLocalStore> personLocalStoreProvider) {
    // Same as the constructor; both are public entry points taking identical arguments.
    return new UserModule_ProvideAccountDisableRepositoryFactory(module, userIdProvider, firePersonServiceProvider, updateProfileServiceProvider, personLocalStoreProvider);
  }

  public static AccountDisableRepository provideAccountDisableRepository(UserModule instance,
      int userId, FirePersonService firePersonService,
      UpdateProfileService updateProfileService, PersonLocalStore personLocalStore) {
    // A null return from the module method throws NullPointerException here instead of reaching
    // the injection site.
    return Preconditions.checkNotNullFromProvides(instance.provideAccountDisableRepository(userId, firePersonService, updateProfileService, personLocalStore));
  }
}
