/*
 * Assembles FeatureLogic for Dagger from an ActivateCommand provider and a LoginNavigateCommand
 * provider. get() resolves both and passes them to newInstance, which calls the two-argument
 * constructor.
 */
package net.pellania.loginflow.view_domain.page.activate_account.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.loginflow.view_domain.LoginNavigateCommand;

public final class FeatureLogic_Factory implements Factory<FeatureLogic> {
  private final Provider<ActivateCommand> activateCommandProvider;

  private final Provider<LoginNavigateCommand> navigateCommandProvider;

  public FeatureLogic_Factory(Provider<ActivateCommand> activateCommandProvider,
      Provider<LoginNavigateCommand> navigateCommandProvider) {
    this.activateCommandProvider = activateCommandProvider;
    this.navigateCommandProvider = navigateCommandProvider;
  }

  @Override
  public FeatureLogic get() {
    // Both providers are queried on every call, in argument order, so each FeatureLogic receives
    // whatever the providers return at that moment. With an ActivateCommand provider that builds
    // anew each time, every FeatureLogic gets its own command.
    return newInstance(activateCommandProvider.get(), navigateCommandProvider.get());
  }

  public static FeatureLogic_Factory create(Provider<ActivateCommand> activateCommandProvider,
      Provider<LoginNavigateCommand> navigateCommandProvider) {
    return new FeatureLogic_Factory(activateCommandProvider, navigateCommandProvider);
  }

  public static FeatureLogic newInstance(ActivateCommand activateCommand,
      LoginNavigateCommand navigateCommand) {
    return new FeatureLogic(activateCommand, navigateCommand);
  }
}
