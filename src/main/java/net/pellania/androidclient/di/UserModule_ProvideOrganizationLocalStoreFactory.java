/*
 * Builds an OrganizationLocalStore from a CacheController by delegating to
 * UserModule.provideOrganizationLocalStore. Each get() pulls the CacheController from its
 * provider, and the store is never kept here.
 */
package net.pellania.androidclient.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.network.syncV2.rep.OrganizationLocalStore;
import net.pellania.androidclient.service.CacheController;

public final class UserModule_ProvideOrganizationLocalStoreFactory implements Factory<OrganizationLocalStore> {
  private final UserModule module;

  private final Provider<CacheController> ccProvider;

  public UserModule_ProvideOrganizationLocalStoreFactory(UserModule module,
      Provider<CacheController> ccProvider) {
    this.module = module;
    this.ccProvider = ccProvider;
  }

  @Override
  public OrganizationLocalStore get() {
    // ccProvider is read anew each time, so the store receives whatever CacheController that
    // provider returns at that moment.
    return provideOrganizationLocalStore(module, ccProvider.get());
  }

  public static UserModule_ProvideOrganizationLocalStoreFactory create(UserModule module,
      Provider<CacheController> ccProvider) {
    return new UserModule_ProvideOrganizationLocalStoreFactory(module, ccProvider);
  }

  public static OrganizationLocalStore provideOrganizationLocalStore(UserModule instance,
      CacheController cc) {
    // A null store from the module is rejected with NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideOrganizationLocalStore(cc));
  }
}
