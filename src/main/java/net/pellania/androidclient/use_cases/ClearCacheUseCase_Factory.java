package net.pellania.androidclient.use_cases;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.data.db.ZenvirenDatabase;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.account.DirManagerTemp;
import net.pellania.common.core.account.AccountKey;

/**
 * Dagger factory: each get() builds a new ClearCacheUseCase for the account.
 */
public final class ClearCacheUseCase_Factory implements Factory<ClearCacheUseCase> {
  private final Provider<AccountKey> accountKeyProvider;

  private final Provider<DirManagerTemp> dirManagerTempProvider;

  private final Provider<AccountController> acProvider;

  private final Provider<ZenvirenDatabase> databaseProvider;

  public ClearCacheUseCase_Factory(Provider<AccountKey> accountKeyProvider, Provider<DirManagerTemp> dirManagerTempProvider, Provider<AccountController> acProvider, Provider<ZenvirenDatabase> databaseProvider) {
    this.accountKeyProvider = accountKeyProvider;
    this.dirManagerTempProvider = dirManagerTempProvider;
    this.acProvider = acProvider;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public ClearCacheUseCase get() {
    return newInstance(accountKeyProvider.get(), dirManagerTempProvider.get(), acProvider.get(), databaseProvider.get());
  }

  public static ClearCacheUseCase_Factory create(Provider<AccountKey> accountKeyProvider, Provider<DirManagerTemp> dirManagerTempProvider, Provider<AccountController> acProvider, Provider<ZenvirenDatabase> databaseProvider) {
    return new ClearCacheUseCase_Factory(accountKeyProvider, dirManagerTempProvider, acProvider, databaseProvider);
  }

  public static ClearCacheUseCase newInstance(AccountKey accountKey, DirManagerTemp dirManagerTemp, AccountController ac, ZenvirenDatabase database) {
    return new ClearCacheUseCase(accountKey, dirManagerTemp, ac, database);
  }
}
