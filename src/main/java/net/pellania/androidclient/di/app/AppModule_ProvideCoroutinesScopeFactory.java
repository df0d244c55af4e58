/*
 * Builds a CoroutineScope from AppDispatchers. get asks the dispatchers provider for a value and
 * passes it to the module's provideCoroutinesScope through the static helper. The dispatchers are
 * resolved before the scope is made, so a failure in that provider stops the scope from being
 * built. A null scope from the module raises NullPointerException.
 */
package net.pellania.androidclient.di.app;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import net.pellania.common.coroutine.AppDispatchers;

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
    return provideCoroutinesScope(module, dispatchersProvider.get());
  }

  public static AppModule_ProvideCoroutinesScopeFactory create(AppModule module,
      Provider<AppDispatchers> dispatchersProvider) {
    return new AppModule_ProvideCoroutinesScopeFactory(module, dispatchersProvider);
  }

  public static CoroutineScope provideCoroutinesScope(AppModule instance,
      AppDispatchers dispatchers) {
    return Preconditions.checkNotNullFromProvides(instance.provideCoroutinesScope(dispatchers));
  }
}
