/*
 * Supplies FeatureLogic objects for dependency injection: get() pulls a SignUpCommand and a
 * LoginNavigateCommand from the two stored providers and hands them to newInstance, which calls
 * the FeatureLogic constructor. create() only wraps the providers, so nothing is resolved until
 * get() runs.
 */
package net.pellania.loginflow.view_domain.page.invite_signup.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.loginflow.view_domain.LoginNavigateCommand;

public final class FeatureLogic_Factory implements Factory<FeatureLogic> {
  private final Provider<SignUpCommand> signUpCommandProvider;

  private final Provider<LoginNavigateCommand> navigateCommandProvider;

  public FeatureLogic_Factory(Provider<SignUpCommand> signUpCommandProvider,
      Provider<LoginNavigateCommand> navigateCommandProvider) {
    this.signUpCommandProvider = signUpCommandProvider;
    this.navigateCommandProvider = navigateCommandProvider;
  }

  @Override
  public FeatureLogic get() {
    // Java evaluates arguments left to right, so the sign-up provider is asked first; if it
    // throws, the navigate provider is never called.
    return newInstance(signUpCommandProvider.get(), navigateCommandProvider.get());
  }

  public static FeatureLogic_Factory create(Provider<SignUpCommand> signUpCommandProvider,
      Provider<LoginNavigateCommand> navigateCommandProvider) {
    return new FeatureLogic_Factory(signUpCommandProvider, navigateCommandProvider);
  }

  public static FeatureLogic newInstance(SignUpCommand signUpCommand,
      LoginNavigateCommand navigateCommand) {
    return new FeatureLogic(signUpCommand, navigateCommand);
  }
}
