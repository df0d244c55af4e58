/*
 * Resolves the ZenvirenDatabase through its provider and asks UserModule.provideProjectDao for the
 * ProjectDao on each get(). The DAO therefore comes from whichever database instance that provider
 * returns at call time.
 */
package net.pellania.androidclient.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.data.db.ProjectDao;
import net.pellania.androidclient.data.db.ZenvirenDatabase;

/**
 * Supplies a ProjectDao taken from the ZenvirenDatabase provider.
 */
public final class UserModule_ProvideProjectDaoFactory implements Factory<ProjectDao> {
  private final UserModule module;

  private final Provider<ZenvirenDatabase> zenvirenDatabaseProvider;

  public UserModule_ProvideProjectDaoFactory(UserModule module,
      Provider<ZenvirenDatabase> zenvirenDatabaseProvider) {
    this.module = module;
    this.zenvirenDatabaseProvider = zenvirenDatabaseProvider;
  }

  @Override
  public ProjectDao get() {
    // The database is fetched before the module is called, so an exception from the provider
    // escapes get() without reaching provideProjectDao.
    return provideProjectDao(module, zenvirenDatabaseProvider.get());
  }

  public static UserModule_ProvideProjectDaoFactory create(UserModule module,
      Provider<ZenvirenDatabase> zenvirenDatabaseProvider) {
    return new UserModule_ProvideProjectDaoFactory(module, zenvirenDatabaseProvider);
  }

  public static ProjectDao provideProjectDao(UserModule instance, ZenvirenDatabase zenvirenDatabase) {
    // A null DAO from the module triggers NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideProjectDao(zenvirenDatabase));
  }
}
