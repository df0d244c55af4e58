/*
 * Builds the create-org page's FeatureLogic from a CheckLoginCommand and a LoginNavigateCommand.
 * get() resolves both providers on each call. create() and newInstance() are static shortcuts: one
 * wraps providers into this factory, the other builds from resolved values.
 */
package net.pellania.loginflow.view_domain.page.create_org.domain;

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
    // The check-login provider is queried before the navigate-command provider. A new FeatureLogic
    // is returned on every call, even if both providers return shared objects.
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
