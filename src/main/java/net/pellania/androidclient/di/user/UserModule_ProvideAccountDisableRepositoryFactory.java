/*
 * Builds an AccountDisableRepository for the account. It takes an AccountKey, a FirePersonService,
 * an UpdateProfileService and a PersonLocalStore from their providers and hands them to
 * UserModule.provideAccountDisableRepository. The factory keeps no instance of its own: each get()
 * reads every provider again and calls the module again, so any sharing of the repository depends
 * on the providers and the module.
 */
package net.pellania.androidclient.di.user;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.network.FirePersonService;
import net.pellania.androidclient.network.UpdateProfileService;
import net.pellania.androidclient.network.syncV2.rep.PersonLocalStore;
import net.pellania.androidclient.newdesign.account_disable.data.AccountDisableRepository;
import net.pellania.common.core.account.AccountKey;

/**
 * Supplies the AccountDisableRepository of the account.
 */
public final class UserModule_ProvideAccountDisableRepositoryFactory implements Factory<AccountDisableRepository> {
  /**
   * Module whose provide method does the actual construction; the factory only gathers its
   * arguments.
   */
  private final UserModule module;

  private final Provider<AccountKey> accountKeyProvider;

  private final Provider<FirePersonService> firePersonServiceProvider;

  private final Provider<UpdateProfileService> updateProfileServiceProvider;

  private final Provider<PersonLocalStore> personLocalStoreProvider;

  public UserModule_ProvideAccountDisableRepositoryFactory(UserModule module, Provider<AccountKey> accountKeyProvider, Provider<FirePersonService> firePersonServiceProvider, Provider<UpdateProfileService> updateProfileServiceProvider, Provider<PersonLocalStore> personLocalStoreProvider) {
    this.module = module;
    this.accountKeyProvider = accountKeyProvider;
    this.firePersonServiceProvider = firePersonServiceProvider;
    this.updateProfileServiceProvider = updateProfileServiceProvider;
    this.personLocalStoreProvider = personLocalStoreProvider;
  }

  @Override
  public AccountDisableRepository get() {
    // Providers are read in the order of the module method's parameters, account key first; a
    // provider that throws stops the build before the module is called.
    return provideAccountDisableRepository(module, accountKeyProvider.get(), firePersonServiceProvider.get(), updateProfileServiceProvider.get(), personLocalStoreProvider.get());
  }

  public static UserModule_ProvideAccountDisableRepositoryFactory create(UserModule module, Provider<AccountKey> accountKeyProvider, Provider<FirePersonService> firePersonServiceProvider, Provider<UpdateProfileService> updateProfileServiceProvider, Provider<PersonLocalStore> personLocalStoreProvider) {
    return new UserModule_ProvideAccountDisableRepositoryFactory(module, accountKeyProvider, firePersonServiceProvider, updateProfileServiceProvider, personLocalStoreProvider);
  }

  /**
   * Static path for callers that already hold the four dependencies. A null from the module makes
   * checkNotNullFromProvides throw a NullPointerException instead of passing null on.
   */
  public static AccountDisableRepository provideAccountDisableRepository(UserModule instance, AccountKey accountKey, FirePersonService firePersonService, UpdateProfileService updateProfileService, PersonLocalStore personLocalStore) {
    return Preconditions.checkNotNullFromProvides(instance.provideAccountDisableRepository(accountKey, firePersonService, updateProfileService, personLocalStore));
  }
}
