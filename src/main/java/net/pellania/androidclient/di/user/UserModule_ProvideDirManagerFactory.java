/*
 * Supplies a DirManager by collecting the AccountKey, a DirManagerTemp, the AccountController and
 * a FileHelper and passing them to UserModule.provideDirManager. get() reads all four providers on
 * every call and returns whatever the module builds, so this class adds no caching. A null from
 * the module is turned into a NullPointerException.
 */
package net.pellania.androidclient.di.user;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.account.DirManager;
import net.pellania.androidclient.newdesign.account.DirManagerTemp;
import net.pellania.androidclient.newdesign.account.FileHelper;
import net.pellania.common.core.account.AccountKey;

/**
 * Supplies the per-account DirManager.
 */
public final class UserModule_ProvideDirManagerFactory implements Factory<DirManager> {
  /**
   * Module that performs the construction; the factory only resolves arguments.
   */
  private final UserModule module;

  /**
   * Key of the account the DirManager is built for.
   */
  private final Provider<AccountKey> accountKeyProvider;

  private final Provider<DirManagerTemp> dirManagerTempProvider;

  private final Provider<AccountController> accountControllerProvider;

  private final Provider<FileHelper> fileHelperProvider;

  public UserModule_ProvideDirManagerFactory(UserModule module, Provider<AccountKey> accountKeyProvider, Provider<DirManagerTemp> dirManagerTempProvider, Provider<AccountController> accountControllerProvider, Provider<FileHelper> fileHelperProvider) {
    this.module = module;
    this.accountKeyProvider = accountKeyProvider;
    this.dirManagerTempProvider = dirManagerTempProvider;
    this.accountControllerProvider = accountControllerProvider;
    this.fileHelperProvider = fileHelperProvider;
  }

  @Override
  public DirManager get() {
    // Arguments follow the module method's order: account key, DirManagerTemp, account controller,
    // file helper. If any provider throws, the module is not called.
    return provideDirManager(module, accountKeyProvider.get(), dirManagerTempProvider.get(), accountControllerProvider.get(), fileHelperProvider.get());
  }

  public static UserModule_ProvideDirManagerFactory create(UserModule module, Provider<AccountKey> accountKeyProvider, Provider<DirManagerTemp> dirManagerTempProvider, Provider<AccountController> accountControllerProvider, Provider<FileHelper> fileHelperProvider) {
    return new UserModule_ProvideDirManagerFactory(module, accountKeyProvider, dirManagerTempProvider, accountControllerProvider, fileHelperProvider);
  }

  /**
   * Static entry for callers that already hold the four dependencies; it calls the same module
   * method as get().
   */
  public static DirManager provideDirManager(UserModule instance, AccountKey accountKey, DirManagerTemp dirManagerTemp, AccountController accountController, FileHelper fileHelper) {
    return Preconditions.checkNotNullFromProvides(instance.provideDirManager(accountKey, dirManagerTemp, accountController, fileHelper));
  }
}
