/*
 * Supplies a PersonDao taken from a ZenvirenDatabase: get() resolves the database from its
 * provider, passes it to UserModule.providePersonDao and fails on a null result. Nothing is
 * cached, so the database provider's return value on each call decides which database the DAO
 * comes from.
 */
package net.pellania.androidclient.di.user;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.data.db.PersonDao;
import net.pellania.androidclient.data.db.ZenvirenDatabase;

public final class UserModule_ProvidePersonDaoFactory implements Factory<PersonDao> {
    private final UserModule module;

    private final Provider<ZenvirenDatabase> zenvirenDatabaseProvider;

    public UserModule_ProvidePersonDaoFactory(
            UserModule module, Provider<ZenvirenDatabase> zenvirenDatabaseProvider) {
        this.module = module;
        this.zenvirenDatabaseProvider = zenvirenDatabaseProvider;
    }

    @Override
    public PersonDao get() {
        // checkNotNullFromProvides throws NullPointerException when the module returns null, so a
        // missing DAO shows up at injection time.
        return Preconditions.checkNotNullFromProvides(
                module.providePersonDao(zenvirenDatabaseProvider.get()));
    }

    public static UserModule_ProvidePersonDaoFactory create(
            UserModule module, Provider<ZenvirenDatabase> zenvirenDatabaseProvider) {
        return new UserModule_ProvidePersonDaoFactory(module, zenvirenDatabaseProvider);
    }

    /** Proxies {@link UserModule#providePersonDao(ZenvirenDatabase)}. */
    public static PersonDao providePersonDao(
            UserModule instance, ZenvirenDatabase zenvirenDatabase) {
        // Applies the same null check as get(), but the caller supplies the database directly.
        return Preconditions.checkNotNullFromProvides(instance.providePersonDao(zenvirenDatabase));
    }
}
