/*
 * Supplies an ImageProvider from UserModule.provideImageProvider using a user id and an
 * AccountController, both read from providers. Nothing is cached, so each get() calls the module
 * again.
 */
package net.pellania.androidclient.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.helpers.ImageProvider;
import net.pellania.androidclient.newdesign.account.AccountController;

public final class UserModule_ProvideImageProviderFactory implements Factory<ImageProvider> {
  private final UserModule module;

  private final Provider<Integer> userIdProvider;

  private final Provider<AccountController> accountControllerProvider;

  public UserModule_ProvideImageProviderFactory(UserModule module,
      Provider<Integer> userIdProvider, Provider<AccountController> accountControllerProvider) {
    this.module = module;
    this.userIdProvider = userIdProvider;
    this.accountControllerProvider = accountControllerProvider;
  }

  @Override
  public ImageProvider get() {
    // Unboxes the Integer user id before the AccountController is fetched; a null id throws
    // NullPointerException and the controller is never requested.
    return provideImageProvider(module, userIdProvider.get(), accountControllerProvider.get());
  }

  public static UserModule_ProvideImageProviderFactory create(UserModule module,
      Provider<Integer> userIdProvider, Provider<AccountController> accountControllerProvider) {
    return new UserModule_ProvideImageProviderFactory(module, userIdProvider, accountControllerProvider);
  }

  public static ImageProvider provideImageProvider(UserModule instance, int userId,
      AccountController accountController) {
    // Rejects a null ImageProvider from the module with NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideImageProvider(userId, accountController));
  }
}
