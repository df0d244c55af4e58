/*
 * Builds UpdateCacheUseCase objects from ten dependencies, four of them the clearing use cases,
 * each reached through its own provider. The constructor and create only store the providers. get
 * resolves all ten on each call and passes the values by position to newInstance, which calls the
 * use case constructor and so returns a new object every time. newInstance can also be used on its
 * own when every value is already in hand.
 */
package net.pellania.androidclient.use_cases;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.common.coroutine.AppDispatchers;
import net.pellania.androidclient.di.tools.InjectorImpl;
import net.pellania.androidclient.helpers.PublicImageCache;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.prefs.PreferencesManager;
import net.pellania.androidclient.service.EncryptionStatusProvider;

public final class UpdateCacheUseCase_Factory implements Factory<UpdateCacheUseCase> {
  private final Provider<AccountController> acProvider;

  private final Provider<PublicImageCache> publicImageCacheProvider;

  private final Provider<EncryptionStatusProvider> encryptionStatusProvider;

  private final Provider<PreferencesManager> pmProvider;

  /**
   * This provider and the three for the other clearing use cases are read alongside the rest in
   * get. Whether they hand back the same object or a new one on each call depends on the provider
   * supplied, not on this class.
   */
  private final Provider<ClearDataUseCase> clearDataUseCaseProvider;

  private final Provider<ClearAllDataUseCase> clearAllDataUseCaseProvider;

  private final Provider<ClearTaskForAllUsersUseCase> clearTaskForAllUsersUseCaseProvider;

  private final Provider<ClearExternalAttachDirUseCase> clearExternalAttachDirUseCaseProvider;

  private final Provider<InjectorImpl> injectorProvider;

  private final Provider<AppDispatchers> dispatchersProvider;

  /**
   * Only stores the providers and resolves no dependency, so every lookup waits until get.
   */
  public UpdateCacheUseCase_Factory(Provider<AccountController> acProvider,
      Provider<PublicImageCache> publicImageCacheProvider,
      Provider<EncryptionStatusProvider> encryptionStatusProvider,
      Provider<PreferencesManager> pmProvider,
      Provider<ClearDataUseCase> clearDataUseCaseProvider,
      Provider<ClearAllDataUseCase> clearAllDataUseCaseProvider,
      Provider<ClearTaskForAllUsersUseCase> clearTaskForAllUsersUseCaseProvider,
      Provider<ClearExternalAttachDirUseCase> clearExternalAttachDirUseCaseProvider,
      Provider<InjectorImpl> injectorProvider, Provider<AppDispatchers> dispatchersProvider) {
    this.acProvider = acProvider;
    this.publicImageCacheProvider = publicImageCacheProvider;
    this.encryptionStatusProvider = encryptionStatusProvider;
    this.pmProvider = pmProvider;
    this.clearDataUseCaseProvider = clearDataUseCaseProvider;
    this.clearAllDataUseCaseProvider = clearAllDataUseCaseProvider;
    this.clearTaskForAllUsersUseCaseProvider = clearTaskForAllUsersUseCaseProvider;
    this.clearExternalAttachDirUseCaseProvider = clearExternalAttachDirUseCaseProvider;
    this.injectorProvider = injectorProvider;
    this.dispatchersProvider = dispatchersProvider;
  }

  @Override
  public UpdateCacheUseCase get() {
    // The ten get calls run left to right in argument order, from acProvider to
    // dispatchersProvider. An exception from any provider ends get with no use case built, after
    // the providers before it have already been called.
    return newInstance(acProvider.get(), publicImageCacheProvider.get(),
        encryptionStatusProvider.get(), pmProvider.get(), clearDataUseCaseProvider.get(),
        clearAllDataUseCaseProvider.get(), clearTaskForAllUsersUseCaseProvider.get(),
        clearExternalAttachDirUseCaseProvider.get(), injectorProvider.get(),
        dispatchersProvider.get());
  }

  /**
   * Static alternative to the constructor that takes the same ten providers in the same order and
   * does nothing beyond building the factory.
   */
  public static UpdateCacheUseCase_Factory create(Provider<AccountController> acProvider,
      Provider<PublicImageCache> publicImageCacheProvider,
      Provider<EncryptionStatusProvider> encryptionStatusProvider,
      Provider<PreferencesManager> pmProvider,
      Provider<ClearDataUseCase> clearDataUseCaseProvider,
      Provider<ClearAllDataUseCase> clearAllDataUseCaseProvider,
      Provider<ClearTaskForAllUsersUseCase> clearTaskForAllUsersUseCaseProvider,
      Provider<ClearExternalAttachDirUseCase> clearExternalAttachDirUseCaseProvider,
      Provider<InjectorImpl> injectorProvider, Provider<AppDispatchers> dispatchersProvider) {
    return new UpdateCacheUseCase_Factory(acProvider, publicImageCacheProvider, encryptionStatusProvider, pmProvider, clearDataUseCaseProvider, clearAllDataUseCaseProvider, clearTaskForAllUsersUseCaseProvider, clearExternalAttachDirUseCaseProvider, injectorProvider, dispatchersProvider);
  }

  /**
   * get supplies its ten values in this parameter order, and the body forwards them unchanged and
   * in the same order to the UpdateCacheUseCase constructor.
   */
  public static UpdateCacheUseCase newInstance(AccountController ac,
      PublicImageCache publicImageCache, EncryptionStatusProvider encryptionStatusProvider,
      PreferencesManager pm, ClearDataUseCase clearDataUseCase,
      ClearAllDataUseCase clearAllDataUseCase,
      ClearTaskForAllUsersUseCase clearTaskForAllUsersUseCase,
      ClearExternalAttachDirUseCase clearExternalAttachDirUseCase, InjectorImpl injector,
      AppDispatchers dispatchers) {
    return new UpdateCacheUseCase(ac, publicImageCache, encryptionStatusProvider, pm, clearDataUseCase, clearAllDataUseCase, clearTaskForAllUsersUseCase, clearExternalAttachDirUseCase, injector, dispatchers);
  }
}
