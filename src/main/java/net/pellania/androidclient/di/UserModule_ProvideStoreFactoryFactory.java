/*
 * Supplies a StoreFactory by calling the UserModule's provideStoreFactory method and throwing if
 * that method returns null. get() and the static helper share this single path, and no instance is
 * cached between calls.
 */
package net.pellania.androidclient.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import net.pellania.whitetea.core.StoreFactory;

public final class UserModule_ProvideStoreFactoryFactory implements Factory<StoreFactory> {
  private final UserModule module;

  public UserModule_ProvideStoreFactoryFactory(UserModule module) {
    this.module = module;
  }

  @Override
  public StoreFactory get() {
    return provideStoreFactory(module);
  }

  public static UserModule_ProvideStoreFactoryFactory create(UserModule module) {
    return new UserModule_ProvideStoreFactoryFactory(module);
  }

  public static StoreFactory provideStoreFactory(UserModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideStoreFactory());
  }
}
