/*
 * Builds the choose-org FeatureLogic from a GetAcceptedTypesCommand and a LoginNavigateCommand,
 * both fetched from providers only when get is called.
 */
package net.pellania.loginflow.view_domain.page.choose_org.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.loginflow.view_domain.LoginNavigateCommand;

public final class FeatureLogic_Factory implements Factory<FeatureLogic> {
  /**
   * Refers to the top-level GetAcceptedTypesCommand of this package, not the nested command that
   * change_account's FeatureLogic uses.
   */
  private final Provider<GetAcceptedTypesCommand> getAcceptedTypesCommandProvider;

  private final Provider<LoginNavigateCommand> navigateCommandProvider;

  public FeatureLogic_Factory(Provider<GetAcceptedTypesCommand> getAcceptedTypesCommandProvider,
      Provider<LoginNavigateCommand> navigateCommandProvider) {
    this.getAcceptedTypesCommandProvider = getAcceptedTypesCommandProvider;
    this.navigateCommandProvider = navigateCommandProvider;
  }

  @Override
  public FeatureLogic get() {
    // The command provider is read before the navigate provider, and each call constructs a new
    // FeatureLogic.
    return newInstance(getAcceptedTypesCommandProvider.get(), navigateCommandProvider.get());
  }

  public static FeatureLogic_Factory create(
      Provider<GetAcceptedTypesCommand> getAcceptedTypesCommandProvider,
      Provider<LoginNavigateCommand> navigateCommandProvider) {
    return new FeatureLogic_Factory(getAcceptedTypesCommandProvider, navigateCommandProvider);
  }

  /**
   * Direct construction path for callers that already have both commands.
   */
  public static FeatureLogic newInstance(
      GetAcceptedTypesCommand getAcceptedTypesCommand, LoginNavigateCommand navigateCommand) {
    return new FeatureLogic(getAcceptedTypesCommand, navigateCommand);
  }
}
