/*
 * Supplies a Jackson JsonFactory from AppModule.provideJsonFactory, which takes no dependencies. A
 * null result is rejected.
 */
package net.pellania.androidclient.di;

import com.fasterxml.jackson.core.JsonFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideJsonFactoryFactory implements Factory<JsonFactory> {
  private final AppModule module;

  public AppModule_ProvideJsonFactoryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public JsonFactory get() {
    // Each call reaches the module again, so sharing of one JsonFactory is decided there.
    return provideJsonFactory(module);
  }

  public static AppModule_ProvideJsonFactoryFactory create(AppModule module) {
    return new AppModule_ProvideJsonFactoryFactory(module);
  }

  public static JsonFactory provideJsonFactory(AppModule instance) {
    // A null return from the module becomes a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideJsonFactory());
  }
}
