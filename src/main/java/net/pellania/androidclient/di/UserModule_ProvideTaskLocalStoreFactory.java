/*
 * Provides a TaskLocalStore built by the UserModule from a CacheController. get() fetches the
 * controller from its provider and passes it to the static helper, which calls the module and
 * throws when the result is null. No store is cached here, so each get() yields whatever the
 * module returns on that call.
 */
package net.pellania.androidclient.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.network.syncV2.rep.TaskLocalStore;
import net.pellania.androidclient.service.CacheController;

public final class UserModule_ProvideTaskLocalStoreFactory implements Factory<TaskLocalStore> {
  private final UserModule module;

  private final Provider<CacheController> ccProvider;

  public UserModule_ProvideTaskLocalStoreFactory(UserModule module,
      Provider<CacheController> ccProvider) {
    this.module = module;
    this.ccProvider = ccProvider;
  }

  @Override
  public TaskLocalStore get() {
    return provideTaskLocalStore(module, ccProvider.get());
  }

  public static UserModule_ProvideTaskLocalStoreFactory create(UserModule module,
      Provider<CacheController> ccProvider) {
    return new UserModule_ProvideTaskLocalStoreFactory(module, ccProvider);
  }

  public static TaskLocalStore provideTaskLocalStore(UserModule instance, CacheController cc) {
    return Preconditions.checkNotNullFromProvides(instance.provideTaskLocalStore(cc));
  }
}
