/*
 * Dagger factory for LogoutBus. get() pulls a scope from the provider on every call and passes it
 * to newInstance, so each get() builds a new LogoutBus; nothing is cached here. create only wraps
 * the provider in a factory.
 */
package net.pellania.androidclient.core_features.logout;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Dagger factory for LogoutBus; the scope is the @AppCoroutineScope one.
 */
public final class LogoutBus_Factory implements Factory<LogoutBus> {
  private final Provider<CoroutineScope> scopeProvider;

  public LogoutBus_Factory(Provider<CoroutineScope> scopeProvider) {
    this.scopeProvider = scopeProvider;
  }

  @Override
  public LogoutBus get() {
    return newInstance(scopeProvider.get());
  }

  public static LogoutBus_Factory create(Provider<CoroutineScope> scopeProvider) {
    return new LogoutBus_Factory(scopeProvider);
  }

  public static LogoutBus newInstance(CoroutineScope scope) {
    return new LogoutBus(scope);
  }
}
