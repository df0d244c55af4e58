/*
 * Supplies a CoroutineScope built by AppModule.provideCoroutinesScope from the AppDispatchers
 * instance. Each get first obtains the dispatchers from their Provider and then calls the module.
 * A null scope is rejected.
 */
package net.pellania.androidclient.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import net.pellania.androidclient.AppDispatchers;

public final class AppModule_ProvideCoroutinesScopeFactory implements Factory<CoroutineScope> {
  private final AppModule module;

  private final Provider<AppDispatchers> dispatchersProvider;

  public AppModule_ProvideCoroutinesScopeFactory(AppModule module,
      Provider<AppDispatchers> dispatchersProvider) {
    this.module = module;
    this.dispatchersProvider = dispatchersProvider;
  }

  @Override
  public CoroutineScope get() {
    // The dispatchers are fetched on every call. Whether a new scope is made each time depends on
    // the module method and on any scoping applied to this factory.
    return provideCoroutinesScope(module, dispatchersProvider.get());
  }

  public static AppModule_ProvideCoroutinesScopeFactory create(AppModule module,
      Provider<AppDispatchers> dispatchersProvider) {
    return new AppModule_ProvideCoroutinesScopeFactory(module, dispatchersProvider);
  }

  public static CoroutineScope provideCoroutinesScope(AppModule instance,
      AppDispatchers dispatchers) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideCoroutinesScope(dispatchers));
  }
}
