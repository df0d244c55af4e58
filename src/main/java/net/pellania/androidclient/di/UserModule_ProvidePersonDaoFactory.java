/*
 * Gets the ZenvirenDatabase from its provider on each get() and asks the module for the PersonDao.
 * The database is resolved before the module method runs, so any exception thrown while providing
 * it escapes from get() before the module is called.
 */
package net.pellania.androidclient.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.data.db.PersonDao;
import net.pellania.androidclient.data.db.ZenvirenDatabase;

/**
 * Supplies a PersonDao taken from the ZenvirenDatabase provider.
 */
public final class UserModule_ProvidePersonDaoFactory implements Factory<PersonDao> {
  private final UserModule module;

  private final Provider<ZenvirenDatabase> zenvirenDatabaseProvider;

  public UserModule_ProvidePersonDaoFactory(UserModule module,
      Provider<ZenvirenDatabase> zenvirenDatabaseProvider) {
    this.module = module;
    this.zenvirenDatabaseProvider = zenvirenDatabaseProvider;
  }

  @Override
  public PersonDao get() {
    return providePersonDao(module, zenvirenDatabaseProvider.get());
  }

  public static UserModule_ProvidePersonDaoFactory create(UserModule module,
      Provider<ZenvirenDatabase> zenvirenDatabaseProvider) {
    return new UserModule_ProvidePersonDaoFactory(module, zenvirenDatabaseProvider);
  }

  public static PersonDao providePersonDao(UserModule instance, ZenvirenDatabase zenvirenDatabase) {
    // A null PersonDao from the module throws NullPointerException instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.providePersonDao(zenvirenDatabase));
  }
}
