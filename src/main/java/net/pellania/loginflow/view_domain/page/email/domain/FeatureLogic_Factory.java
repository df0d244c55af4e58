/*
 * Builds the email page's FeatureLogic from a CheckLoginCommand and a LoginNavigateCommand. It has
 * the same shape as the create-org page's factory of the same simple name, but the package makes
 * it produce a different FeatureLogic type.
 */
package net.pellania.loginflow.view_domain.page.email.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.loginflow.view_domain.CheckLoginCommand;
import net.pellania.loginflow.view_domain.LoginNavigateCommand;

public final class FeatureLogic_Factory implements Factory<FeatureLogic> {
  private final Provider<CheckLoginCommand> checkLoginCommandProvider;

  private final Provider<LoginNavigateCommand> navigateCommandProvider;

  public FeatureLogic_Factory(Provider<CheckLoginCommand> checkLoginCommandProvider,
      Provider<LoginNavigateCommand> navigateCommandProvider) {
    this.checkLoginCommandProvider = checkLoginCommandProvider;
    this.navigateCommandProvider = navigateCommandProvider;
  }

  @Override
  public FeatureLogic get() {
    // Both providers are resolved on every call, check-login first. The result is always a newly
    // constructed FeatureLogic.
    return newInstance(checkLoginCommandProvider.get(), navigateCommandProvider.get());
  }

  public static FeatureLogic_Factory create(Provider<CheckLoginCommand> checkLoginCommandProvider,
      Provider<LoginNavigateCommand> navigateCommandProvider) {
    return new FeatureLogic_Factory(checkLoginCommandProvider, navigateCommandProvider);
  }

  public static FeatureLogic newInstance(CheckLoginCommand checkLoginCommand,
      LoginNavigateCommand navigateCommand) {
    return new FeatureLogic(checkLoginCommand, navigateCommand);
  }
}
