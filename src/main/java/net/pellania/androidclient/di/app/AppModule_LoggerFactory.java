/*
 * Supplies Logger instances for dependency injection by calling the module's logger method through
 * the static logger helper, which rejects a null result with NullPointerException. get makes a new
 * call to the module each time, so any caching must happen outside this class.
 */
package net.pellania.androidclient.di.app;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import net.pellania.common.logiing.Logger;

public final class AppModule_LoggerFactory implements Factory<Logger> {
  private final AppModule module;

  public AppModule_LoggerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Logger get() {
    return logger(module);
  }

  public static AppModule_LoggerFactory create(AppModule module) {
    return new AppModule_LoggerFactory(module);
  }

  public static Logger logger(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.logger());
  }
}
