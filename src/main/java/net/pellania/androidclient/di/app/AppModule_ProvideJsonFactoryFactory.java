/*
 * Produces the Jackson JsonFactory by calling the module's no-argument method on every get(), with
 * a non-null check. There are no dependencies to resolve.
 */
package net.pellania.androidclient.di.app;

import com.fasterxml.jackson.core.JsonFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the Jackson JsonFactory shared by the legacy request code.
 */
public final class AppModule_ProvideJsonFactoryFactory implements Factory<JsonFactory> {
  private final AppModule module;

  public AppModule_ProvideJsonFactoryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public JsonFactory get() {
    return provideJsonFactory(module);
  }

  public static AppModule_ProvideJsonFactoryFactory create(AppModule module) {
    return new AppModule_ProvideJsonFactoryFactory(module);
  }

  /**
   * A null from the module raises NullPointerException instead of reaching consumers.
   */
  public static JsonFactory provideJsonFactory(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideJsonFactory());
  }
}
