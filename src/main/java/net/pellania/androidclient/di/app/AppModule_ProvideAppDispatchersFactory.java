/*
 * Supplies AppDispatchers by calling the module's provideAppDispatchers on every get, with no
 * inputs beyond the module, and throws NullPointerException if that call returns null. The create
 * method and the constructor give the same result.
 */
package net.pellania.androidclient.di.app;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import net.pellania.common.coroutine.AppDispatchers;

public final class AppModule_ProvideAppDispatchersFactory implements Factory<AppDispatchers> {
  private final AppModule module;

  public AppModule_ProvideAppDispatchersFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AppDispatchers get() {
    return provideAppDispatchers(module);
  }

  public static AppModule_ProvideAppDispatchersFactory create(AppModule module) {
    return new AppModule_ProvideAppDispatchersFactory(module);
  }

  public static AppDispatchers provideAppDispatchers(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideAppDispatchers());
  }
}
