/*
 * Supplies a ProjectDao taken from a ZenvirenDatabase: get() resolves the database from its
 * provider, passes it to UserModule.provideProjectDao and fails on a null result. Nothing is
 * cached, so the database provider's return value on each call decides which database the DAO
 * comes from.
 */
package net.pellania.androidclient.di.user;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.data.db.ProjectDao;
import net.pellania.androidclient.data.db.ZenvirenDatabase;

public final class UserModule_ProvideProjectDaoFactory implements Factory<ProjectDao> {
    private final UserModule module;

    private final Provider<ZenvirenDatabase> zenvirenDatabaseProvider;

    public UserModule_ProvideProjectDaoFactory(
            UserModule module, Provider<ZenvirenDatabase> zenvirenDatabaseProvider) {
        this.module = module;
        this.zenvirenDatabaseProvider = zenvirenDatabaseProvider;
    }

    @Override
    public ProjectDao get() {
        // checkNotNullFromProvides throws NullPointerException when the module returns null, so a
        // missing DAO shows up at injection time.
        return Preconditions.checkNotNullFromProvides(
                module.provideProjectDao(zenvirenDatabaseProvider.get()));
    }

    public static UserModule_ProvideProjectDaoFactory create(
            UserModule module, Provider<ZenvirenDatabase> zenvirenDatabaseProvider) {
        return new UserModule_ProvideProjectDaoFactory(module, zenvirenDatabaseProvider);
    }

    /** Proxies {@link UserModule#provideProjectDao(ZenvirenDatabase)}. */
    public static ProjectDao provideProjectDao(
            UserModule instance, ZenvirenDatabase zenvirenDatabase) {
        // Applies the same null check as get(), but the caller supplies the database directly.
        return Preconditions.checkNotNullFromProvides(instance.provideProjectDao(zenvirenDatabase));
    }
}
