/*
 * Builds FeatureLogic from a SignupCommandFactory, a CheckSignUpCommand and a
 * LoginNavigateCommand. On each get() the providers are resolved in that order and a new
 * FeatureLogic is constructed; that FeatureLogic is the type AboutCompanyFeatureFactory's
 * constructor takes.
 */
package net.pellania.loginflow.view_domain.page.about_company.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.loginflow.view_domain.LoginNavigateCommand;

public final class FeatureLogic_Factory implements Factory<FeatureLogic> {
  private final Provider<SignupCommandFactory> signupCommandFactoryProvider;

  private final Provider<CheckSignUpCommand> checkSignUpCommandProvider;

  private final Provider<LoginNavigateCommand> navigateCommandProvider;

  public FeatureLogic_Factory(Provider<SignupCommandFactory> signupCommandFactoryProvider,
      Provider<CheckSignUpCommand> checkSignUpCommandProvider,
      Provider<LoginNavigateCommand> navigateCommandProvider) {
    this.signupCommandFactoryProvider = signupCommandFactoryProvider;
    this.checkSignUpCommandProvider = checkSignUpCommandProvider;
    this.navigateCommandProvider = navigateCommandProvider;
  }

  @Override
  public FeatureLogic get() {
    // Resolving the first two providers may each construct its own NextScreenUseCase, since both
    // SignupCommandFactory and CheckSignUpCommand take one. Whether they share it depends on what
    // nextScreenUseCaseProvider returns.
    return newInstance(signupCommandFactoryProvider.get(), checkSignUpCommandProvider.get(), navigateCommandProvider.get());
  }

  public static FeatureLogic_Factory create(
      Provider<SignupCommandFactory> signupCommandFactoryProvider,
      Provider<CheckSignUpCommand> checkSignUpCommandProvider,
      Provider<LoginNavigateCommand> navigateCommandProvider) {
    return new FeatureLogic_Factory(signupCommandFactoryProvider, checkSignUpCommandProvider, navigateCommandProvider);
  }

  /**
   * Skips the providers for callers that already hold all three objects.
   */
  public static FeatureLogic newInstance(SignupCommandFactory signupCommandFactory,
      CheckSignUpCommand checkSignUpCommand, LoginNavigateCommand navigateCommand) {
    return new FeatureLogic(signupCommandFactory, checkSignUpCommand, navigateCommand);
  }
}
