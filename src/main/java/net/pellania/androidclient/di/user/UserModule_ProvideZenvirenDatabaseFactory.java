/*
 * Resolves an AccountKey, an Android Context and a DirManagerTemp, passes them in that order to
 * UserModule.provideZenvirenDatabase, and refuses a null result. Both DAO factories in this
 * package take their database from a ZenvirenDatabase provider. Because this factory keeps no
 * instance, the way that provider is bound decides whether DAOs share one database.
 */
package net.pellania.androidclient.di.user;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.data.db.ZenvirenDatabase;
import net.pellania.androidclient.newdesign.account.DirManagerTemp;
import net.pellania.common.core.account.AccountKey;

/**
 * Supplies ZenvirenDatabase built from the account key, an Android Context and DirManagerTemp.
 * Nothing is cached, so each get() asks the module for a database again.
 */
public final class UserModule_ProvideZenvirenDatabaseFactory implements Factory<ZenvirenDatabase> {
    private final UserModule module;

    private final Provider<AccountKey> accountKeyProvider;

    /**
     * The Context is resolved on each get(), after the account key and before the directory
     * manager.
     */
    private final Provider<Context> contextProvider;

    private final Provider<DirManagerTemp> dirManagerTempProvider;

    public UserModule_ProvideZenvirenDatabaseFactory(
            UserModule module,
            Provider<AccountKey> accountKeyProvider,
            Provider<Context> contextProvider,
            Provider<DirManagerTemp> dirManagerTempProvider) {
        this.module = module;
        this.accountKeyProvider = accountKeyProvider;
        this.contextProvider = contextProvider;
        this.dirManagerTempProvider = dirManagerTempProvider;
    }

    @Override
    public ZenvirenDatabase get() {
        // A provider that throws prevents the later arguments from being fetched and the module
        // from being called; a null database causes NullPointerException.
        return Preconditions.checkNotNullFromProvides(
                module.provideZenvirenDatabase(
                        accountKeyProvider.get(),
                        contextProvider.get(),
                        dirManagerTempProvider.get()));
    }

    public static UserModule_ProvideZenvirenDatabaseFactory create(
            UserModule module,
            Provider<AccountKey> accountKeyProvider,
            Provider<Context> contextProvider,
            Provider<DirManagerTemp> dirManagerTempProvider) {
        // Builds the same object as the constructor and forwards the providers unchanged.
        return new UserModule_ProvideZenvirenDatabaseFactory(
                module, accountKeyProvider, contextProvider, dirManagerTempProvider);
    }

    /**
     * Proxies {@link UserModule#provideZenvirenDatabase(AccountKey, Context, DirManagerTemp)}.
     */
    public static ZenvirenDatabase provideZenvirenDatabase(
            UserModule instance,
            AccountKey key,
            Context context,
            DirManagerTemp dirManagerTemp) {
        // Provider-free path for callers that already hold the key, context and directory manager,
        // with the same null check.
        return Preconditions.checkNotNullFromProvides(
                instance.provideZenvirenDatabase(key, context, dirManagerTemp));
    }
}
