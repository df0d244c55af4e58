/*
 * Supplies the Retrofit Converter.Factory that the module builds, calling the module's
 * provideConverterFactory on every get with no other inputs. A null return raises
 * NullPointerException, so callers never receive null.
 */
package net.pellania.androidclient.di.app;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Converter;

public final class AppModule_ProvideConverterFactoryFactory implements Factory<Converter.Factory> {
  private final AppModule module;

  public AppModule_ProvideConverterFactoryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Converter.Factory get() {
    return provideConverterFactory(module);
  }

  public static AppModule_ProvideConverterFactoryFactory create(AppModule module) {
    return new AppModule_ProvideConverterFactoryFactory(module);
  }

  public static Converter.Factory provideConverterFactory(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideConverterFactory());
  }
}
