/*
 * Supplies a DownloadHelper by calling DomainModule.provideDownloadHelper with a base URL and a
 * Broadcaster taken from the providers given at construction. Any reuse comes from whoever wraps
 * this factory.
 */
package net.pellania.androidclient.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.DownloadHelper;

public final class DomainModule_ProvideDownloadHelperFactory implements Factory<DownloadHelper> {
  private final DomainModule module;

  private final Provider<String> baseUrlProvider;

  private final Provider<Broadcaster> broadcasterProvider;

  public DomainModule_ProvideDownloadHelperFactory(DomainModule module,
      Provider<String> baseUrlProvider, Provider<Broadcaster> broadcasterProvider) {
    this.module = module;
    this.baseUrlProvider = baseUrlProvider;
    this.broadcasterProvider = broadcasterProvider;
  }

  @Override
  public DownloadHelper get() {
    // Both providers are resolved on every call and nothing is cached here, so each get() asks the
    // module again.
    return provideDownloadHelper(module, baseUrlProvider.get(), broadcasterProvider.get());
  }

  public static DomainModule_ProvideDownloadHelperFactory create(DomainModule module,
      Provider<String> baseUrlProvider, Provider<Broadcaster> broadcasterProvider) {
    return new DomainModule_ProvideDownloadHelperFactory(module, baseUrlProvider, broadcasterProvider);
  }

  public static DownloadHelper provideDownloadHelper(DomainModule instance, String baseUrl,
      Broadcaster broadcaster) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so
    // callers never receive a null helper.
    return Preconditions.checkNotNullFromProvides(instance.provideDownloadHelper(baseUrl, broadcaster));
  }
}
