/*
 * Supplies a CoroutineScope built by UserModule.provideCoroutineScope from a user id and
 * AppDispatchers. Both are read from providers on every get(), with no caching in this class.
 */
package net.pellania.androidclient.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import net.pellania.androidclient.AppDispatchers;

public final class UserModule_ProvideCoroutineScopeFactory implements Factory<CoroutineScope> {
  private final UserModule module;

  private final Provider<Integer> userIdProvider;

  private final Provider<AppDispatchers> dispatchersProvider;

  public UserModule_ProvideCoroutineScopeFactory(UserModule module,
      Provider<Integer> userIdProvider, Provider<AppDispatchers> dispatchersProvider) {
    this.module = module;
    this.userIdProvider = userIdProvider;
    this.dispatchersProvider = dispatchersProvider;
  }

  @Override
  public CoroutineScope get() {
    // The boxed user id is unboxed to int for the module call, so a null Integer throws
    // NullPointerException before the dispatchers are requested.
    return provideCoroutineScope(module, userIdProvider.get(), dispatchersProvider.get());
  }

  public static UserModule_ProvideCoroutineScopeFactory create(UserModule module,
      Provider<Integer> userIdProvider, Provider<AppDispatchers> dispatchersProvider) {
    return new UserModule_ProvideCoroutineScopeFactory(module, userIdProvider, dispatchersProvider);
  }

  public static CoroutineScope provideCoroutineScope(UserModule instance, int userId,
      AppDispatchers dispatchers) {
    // A null scope from the module is rejected with NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideCoroutineScope(userId, dispatchers));
  }
}
