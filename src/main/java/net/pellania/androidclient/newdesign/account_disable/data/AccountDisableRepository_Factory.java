/*
 * Builds AccountDisableRepository objects through Dagger's Factory contract. The repository is
 * bound to an AccountKey and given a person service, a profile-update service and a local person
 * store. create() and the constructor just keep the four providers. get() resolves each provider
 * and forwards the values to newInstance(), which calls the repository constructor in a fixed
 * order. newInstance() can be called directly with ready values.
 */
package net.pellania.androidclient.newdesign.account_disable.data;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.network.FirePersonService;
import net.pellania.androidclient.network.UpdateProfileService;
import net.pellania.androidclient.network.syncV2.rep.PersonLocalStore;
import net.pellania.common.core.account.AccountKey;

public final class AccountDisableRepository_Factory implements Factory<AccountDisableRepository> {
  /**
   * The account key comes from a provider like the services do, so which account a repository
   * works on is decided by the component that supplies this provider.
   */
  private final Provider<AccountKey> accountKeyProvider;

  private final Provider<FirePersonService> firePersonServiceProvider;

  private final Provider<UpdateProfileService> updateProfileServiceProvider;

  private final Provider<PersonLocalStore> personLocalStoreProvider;

  public AccountDisableRepository_Factory(Provider<AccountKey> accountKeyProvider,
      Provider<FirePersonService> firePersonServiceProvider,
      Provider<UpdateProfileService> updateProfileServiceProvider,
      Provider<PersonLocalStore> personLocalStoreProvider) {
    this.accountKeyProvider = accountKeyProvider;
    this.firePersonServiceProvider = firePersonServiceProvider;
    this.updateProfileServiceProvider = updateProfileServiceProvider;
    this.personLocalStoreProvider = personLocalStoreProvider;
  }

  @Override
  public AccountDisableRepository get() {
    // Each call resolves all four providers afresh. The order matches the constructor: account
    // key, person service, profile-update service, local store.
    return newInstance(accountKeyProvider.get(), firePersonServiceProvider.get(), updateProfileServiceProvider.get(), personLocalStoreProvider.get());
  }

  public static AccountDisableRepository_Factory create(Provider<AccountKey> accountKeyProvider,
      Provider<FirePersonService> firePersonServiceProvider,
      Provider<UpdateProfileService> updateProfileServiceProvider,
      Provider<PersonLocalStore> personLocalStoreProvider) {
    return new AccountDisableRepository_Factory(accountKeyProvider, firePersonServiceProvider, updateProfileServiceProvider, personLocalStoreProvider);
  }

  public static AccountDisableRepository newInstance(AccountKey accountKey,
      FirePersonService firePersonService, UpdateProfileService updateProfileService,
      PersonLocalStore personLocalStore) {
    return new AccountDisableRepository(accountKey, firePersonService, updateProfileService, personLocalStore);
  }
}
