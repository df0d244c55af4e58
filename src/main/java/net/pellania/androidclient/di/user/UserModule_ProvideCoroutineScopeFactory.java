/*
 * Supplies a CoroutineScope by handing the AccountKey and AppDispatchers to
 * UserModule.provideCoroutineScope. This factory keeps no scope itself; each get() calls the
 * module again. Whether one scope is shared per account rests on the module and on how the
 * component uses this factory.
 */
package net.pellania.androidclient.di.user;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import net.pellania.common.core.account.AccountKey;
import net.pellania.common.coroutine.AppDispatchers;

/**
 * Supplies the @UserCoroutineScope scope of the account.
 */
public final class UserModule_ProvideCoroutineScopeFactory implements Factory<CoroutineScope> {
  private final UserModule module;

  private final Provider<AccountKey> accountKeyProvider;

  private final Provider<AppDispatchers> dispatchersProvider;

  public UserModule_ProvideCoroutineScopeFactory(UserModule module, Provider<AccountKey> accountKeyProvider, Provider<AppDispatchers> dispatchersProvider) {
    this.module = module;
    this.accountKeyProvider = accountKeyProvider;
    this.dispatchersProvider = dispatchersProvider;
  }

  @Override
  public CoroutineScope get() {
    // The account key and the dispatchers are read from their providers on each call, before the
    // module builds the scope.
    return provideCoroutineScope(module, accountKeyProvider.get(), dispatchersProvider.get());
  }

  public static UserModule_ProvideCoroutineScopeFactory create(UserModule module, Provider<AccountKey> accountKeyProvider, Provider<AppDispatchers> dispatchersProvider) {
    return new UserModule_ProvideCoroutineScopeFactory(module, accountKeyProvider, dispatchersProvider);
  }

  /**
   * Rejects a null scope from the module with a NullPointerException through
   * checkNotNullFromProvides.
   */
  public static CoroutineScope provideCoroutineScope(UserModule instance, AccountKey accountKey, AppDispatchers dispatchers) {
    return Preconditions.checkNotNullFromProvides(instance.provideCoroutineScope(accountKey, dispatchers));
  }
}
