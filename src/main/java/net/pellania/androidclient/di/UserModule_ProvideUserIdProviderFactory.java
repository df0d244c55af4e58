/*
 * Wraps a user id in a UserIdProvider by passing the int from its Integer provider to the
 * UserModule and rejecting a null result. Each get() re-reads the id, so if the provider later
 * returns a different value, the next UserIdProvider is built for that id.
 */
package net.pellania.androidclient.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.network.syncV2.rep.UserIdProvider;

public final class UserModule_ProvideUserIdProviderFactory implements Factory<UserIdProvider> {
  private final UserModule module;

  private final Provider<Integer> userIdProvider;

  public UserModule_ProvideUserIdProviderFactory(UserModule module,
      Provider<Integer> userIdProvider) {
    this.module = module;
    this.userIdProvider = userIdProvider;
  }

  @Override
  public UserIdProvider get() {
    // Unboxing the Integer here throws NullPointerException if the provider yields null.
    return provideUserIdProvider(module, userIdProvider.get());
  }

  public static UserModule_ProvideUserIdProviderFactory create(UserModule module,
      Provider<Integer> userIdProvider) {
    return new UserModule_ProvideUserIdProviderFactory(module, userIdProvider);
  }

  public static UserIdProvider provideUserIdProvider(UserModule instance, int userId) {
    return Preconditions.checkNotNullFromProvides(instance.provideUserIdProvider(userId));
  }
}
