/*
 * Supplies FormEditorFactory objects to Dagger from eight providers: account key, catalog
 * repository, forms service, form repository, cache controller, form-data calculator factory, task
 * calculator factory and asset manager. The constructor and create() only store the providers and
 * call none of them. get() resolves every provider at call time and passes the values, in
 * constructor order, to newInstance, which calls the FormEditorFactory constructor directly. Each
 * get() builds a new FormEditorFactory, while reuse of the dependencies themselves depends on each
 * provider's scope.
 */
package net.pellania.androidclient.factory;

import android.content.res.AssetManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.network.syncV2.rep.TaskCalculatorFactory;
import net.pellania.androidclient.newdesign.data.api.ZenvirenFormsService;
import net.pellania.androidclient.newdesign.data.repository.CatalogRepository;
import net.pellania.androidclient.newdesign.data.repository.FormRepository;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public final class FormEditorFactory_Factory implements Factory<FormEditorFactory> {
  private final Provider<AccountKey> accountKeyProvider;

  private final Provider<CatalogRepository> catalogRepositoryProvider;

  private final Provider<ZenvirenFormsService> formsServiceProvider;

  private final Provider<FormRepository> formRepositoryProvider;

  private final Provider<CacheController> cacheControllerProvider;

  private final Provider<FormDataCalculatorFactory> formDataCalculatorFactoryProvider;

  private final Provider<TaskCalculatorFactory> taskCalculatorFactoryProvider;

  private final Provider<AssetManager> assetManagerProvider;

  /**
   * Keeps the providers without calling them. A null provider is accepted here and only fails with
   * a NullPointerException when get() dereferences it.
   */
  public FormEditorFactory_Factory(
      Provider<AccountKey> accountKeyProvider,
      Provider<CatalogRepository> catalogRepositoryProvider,
      Provider<ZenvirenFormsService> formsServiceProvider,
      Provider<FormRepository> formRepositoryProvider,
      Provider<CacheController> cacheControllerProvider,
      Provider<FormDataCalculatorFactory> formDataCalculatorFactoryProvider,
      Provider<TaskCalculatorFactory> taskCalculatorFactoryProvider,
      Provider<AssetManager> assetManagerProvider) {
    this.accountKeyProvider = accountKeyProvider;
    this.catalogRepositoryProvider = catalogRepositoryProvider;
    this.formsServiceProvider = formsServiceProvider;
    this.formRepositoryProvider = formRepositoryProvider;
    this.cacheControllerProvider = cacheControllerProvider;
    this.formDataCalculatorFactoryProvider = formDataCalculatorFactoryProvider;
    this.taskCalculatorFactoryProvider = taskCalculatorFactoryProvider;
    this.assetManagerProvider = assetManagerProvider;
  }

  @Override
  public FormEditorFactory get() {
    // Providers are queried left to right in argument order, so side effects or exceptions from an
    // earlier provider happen before any later one is asked.
    return newInstance(accountKeyProvider.get(), catalogRepositoryProvider.get(), formsServiceProvider.get(), formRepositoryProvider.get(), cacheControllerProvider.get(), formDataCalculatorFactoryProvider.get(), taskCalculatorFactoryProvider.get(), assetManagerProvider.get());
  }

  /**
   * Static equivalent of the constructor. It returns a new, uncached wrapper on every call.
   */
  public static FormEditorFactory_Factory create(
      Provider<AccountKey> accountKeyProvider,
      Provider<CatalogRepository> catalogRepositoryProvider,
      Provider<ZenvirenFormsService> formsServiceProvider,
      Provider<FormRepository> formRepositoryProvider,
      Provider<CacheController> cacheControllerProvider,
      Provider<FormDataCalculatorFactory> formDataCalculatorFactoryProvider,
      Provider<TaskCalculatorFactory> taskCalculatorFactoryProvider,
      Provider<AssetManager> assetManagerProvider) {
    return new FormEditorFactory_Factory(accountKeyProvider, catalogRepositoryProvider, formsServiceProvider, formRepositoryProvider, cacheControllerProvider, formDataCalculatorFactoryProvider, taskCalculatorFactoryProvider, assetManagerProvider);
  }

  /**
   * The parameter order matches the FormEditorFactory constructor. A change to that constructor's
   * parameters must be carried into this method, get() and create() together.
   */
  public static FormEditorFactory newInstance(AccountKey accountKey,
      CatalogRepository catalogRepository, ZenvirenFormsService formsService,
      FormRepository formRepository, CacheController cacheController,
      FormDataCalculatorFactory formDataCalculatorFactory,
      TaskCalculatorFactory taskCalculatorFactory, AssetManager assetManager) {
    return new FormEditorFactory(accountKey, catalogRepository, formsService, formRepository, cacheController, formDataCalculatorFactory, taskCalculatorFactory, assetManager);
  }
}
