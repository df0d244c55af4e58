/*
 * Supplies a DirManager by calling UserModule.provideDirManager with a user id, a DirManagerTemp,
 * an AccountController and a FileHelper, each read from its own provider. The factory stores only
 * the module and the providers. Every get() resolves all four dependencies again and calls the
 * module again.
 */
package net.pellania.androidclient.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.account.DirManager;
import net.pellania.androidclient.newdesign.account.DirManagerTemp;
import net.pellania.androidclient.newdesign.account.FileHelper;

public final class UserModule_ProvideDirManagerFactory implements Factory<DirManager> {
  private final UserModule module;

  private final Provider<Integer> userIdProvider;

  private final Provider<DirManagerTemp> dirManagerTempProvider;

  private final Provider<AccountController> accountControllerProvider;

  private final Provider<FileHelper> fileHelperProvider;

  public UserModule_ProvideDirManagerFactory(UserModule module, Provider<Integer> userIdProvider,
      Provider<DirManagerTemp> dirManagerTempProvider,
      Provider<AccountController> accountControllerProvider,
      Provider<FileHelper> fileHelperProvider) {
    this.module = module;
    this.userIdProvider = userIdProvider;
    this.dirManagerTempProvider = dirManagerTempProvider;
    this.accountControllerProvider = accountControllerProvider;
    this.fileHelperProvider = fileHelperProvider;
  }

  @Override
  public DirManager get() {
    // Arguments are resolved in declaration order. The Integer user id is unboxed first, so a null
    // id throws NullPointerException before DirManagerTemp, AccountController or FileHelper are
    // requested.
    return provideDirManager(module, userIdProvider.get(), dirManagerTempProvider.get(), accountControllerProvider.get(), fileHelperProvider.get());
  }

  public static UserModule_ProvideDirManagerFactory create(UserModule module,
      Provider<Integer> userIdProvider, Provider<DirManagerTemp> dirManagerTempProvider,
      Provider<AccountController> accountControllerProvider,
      Provider<FileHelper> fileHelperProvider) {
    // Equivalent to calling the public constructor with the same five arguments.
    return new UserModule_ProvideDirManagerFactory(module, userIdProvider, dirManagerTempProvider, accountControllerProvider, fileHelperProvider);
  }

  public static DirManager provideDirManager(UserModule instance, int userId,
      DirManagerTemp dirManagerTemp, AccountController accountController, FileHelper fileHelper) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so a
    // DirManager is always non-null when it reaches its consumer.
    return Preconditions.checkNotNullFromProvides(instance.provideDirManager(userId, dirManagerTemp, accountController, fileHelper));
  }
}
