/*
 * Creates FeatureLogic for the successful-signup page by pairing a ScipAddColleaguesCommand with a
 * LoginNavigateCommand. Its command provider can be a ScipAddColleaguesCommand_Factory. This
 * factory can in turn serve as the FeatureLogic provider of
 * SuccessfulSignupFeatureFactory_Factory, forming the chain that builds that page's feature.
 */
package net.pellania.loginflow.view_domain.page.successful_signup.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.loginflow.view_domain.LoginNavigateCommand;

public final class FeatureLogic_Factory implements Factory<FeatureLogic> {
  private final Provider<ScipAddColleaguesCommand> scipAddColleaguesCommandProvider;

  private final Provider<LoginNavigateCommand> navigateCommandProvider;

  public FeatureLogic_Factory(Provider<ScipAddColleaguesCommand> scipAddColleaguesCommandProvider,
      Provider<LoginNavigateCommand> navigateCommandProvider) {
    this.scipAddColleaguesCommandProvider = scipAddColleaguesCommandProvider;
    this.navigateCommandProvider = navigateCommandProvider;
  }

  /**
   * Every call yields a fresh FeatureLogic, and also a fresh command when the command provider
   * constructs one per get.
   */
  @Override
  public FeatureLogic get() {
    return newInstance(scipAddColleaguesCommandProvider.get(), navigateCommandProvider.get());
  }

  public static FeatureLogic_Factory create(
      Provider<ScipAddColleaguesCommand> scipAddColleaguesCommandProvider,
      Provider<LoginNavigateCommand> navigateCommandProvider) {
    return new FeatureLogic_Factory(scipAddColleaguesCommandProvider, navigateCommandProvider);
  }

  public static FeatureLogic newInstance(ScipAddColleaguesCommand scipAddColleaguesCommand,
      LoginNavigateCommand navigateCommand) {
    return new FeatureLogic(scipAddColleaguesCommand, navigateCommand);
  }
}
