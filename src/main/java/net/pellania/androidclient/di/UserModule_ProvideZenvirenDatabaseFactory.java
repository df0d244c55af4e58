/*
 * Each get() fetches the user id, Context and DirManagerTemp in that order and passes them to
 * UserModule.provideZenvirenDatabase. This class keeps no database between calls, so repeated
 * get() calls reach the module each time.
 */
package net.pellania.androidclient.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.data.db.ZenvirenDatabase;
import net.pellania.androidclient.newdesign.account.DirManagerTemp;

/**
 * Opens the ZenvirenDatabase for one user from the user id, Context and DirManagerTemp.
 */
public final class UserModule_ProvideZenvirenDatabaseFactory implements Factory<ZenvirenDatabase> {
  private final UserModule module;

  /**
   * Boxed id that must not be null, because it is unboxed into the int parameter of
   * provideZenvirenDatabase.
   */
  private final Provider<Integer> userIdProvider;

  private final Provider<Context> contextProvider;

  private final Provider<DirManagerTemp> dirManagerTempProvider;

  public UserModule_ProvideZenvirenDatabaseFactory(UserModule module,
      Provider<Integer> userIdProvider, Provider<Context> contextProvider,
      Provider<DirManagerTemp> dirManagerTempProvider) {
    this.module = module;
    this.userIdProvider = userIdProvider;
    this.contextProvider = contextProvider;
    this.dirManagerTempProvider = dirManagerTempProvider;
  }

  @Override
  public ZenvirenDatabase get() {
    // A null user id throws NullPointerException when it is unboxed, so the module method is never
    // reached.
    return provideZenvirenDatabase(module, userIdProvider.get(), contextProvider.get(), dirManagerTempProvider.get());
  }

  public static UserModule_ProvideZenvirenDatabaseFactory create(UserModule module,
      Provider<Integer> userIdProvider, Provider<Context> contextProvider,
      Provider<DirManagerTemp> dirManagerTempProvider) {
    return new UserModule_ProvideZenvirenDatabaseFactory(module, userIdProvider, contextProvider, dirManagerTempProvider);
  }

  public static ZenvirenDatabase provideZenvirenDatabase(UserModule instance, int userId,
      Context context, DirManagerTemp dirManagerTemp) {
    // A null database from the module causes NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideZenvirenDatabase(userId, context, dirManagerTemp));
  }
}
