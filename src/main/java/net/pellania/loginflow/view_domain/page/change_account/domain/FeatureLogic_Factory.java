/*
 * Assembles the change-account FeatureLogic from four collaborators: a LogoutUseCaseFactory, an
 * AppInteractor, the nested GetAcceptedTypesCommand and a LoginNavigateCommand. Each comes from a
 * provider that the constructor or create stores and that is read only inside get. The nested
 * command's own dependencies, a repository factory and a next-screen use case, never pass through
 * this class, which receives only the finished command.
 */
package net.pellania.loginflow.view_domain.page.change_account.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.common.core.AppInteractor;
import net.pellania.common.core.account.LogoutUseCaseFactory;
import net.pellania.loginflow.view_domain.LoginNavigateCommand;

public final class FeatureLogic_Factory implements Factory<FeatureLogic> {
  private final Provider<LogoutUseCaseFactory> logoutUseCaseFactoryProvider;

  private final Provider<AppInteractor> appInteractorProvider;

  /**
   * Typed on the nested FeatureLogic.GetAcceptedTypesCommand, which is distinct from the top-level
   * GetAcceptedTypesCommand in the choose_org package.
   */
  private final Provider<FeatureLogic.GetAcceptedTypesCommand> getAcceptedTypesCommandProvider;

  private final Provider<LoginNavigateCommand> navigateCommandProvider;

  public FeatureLogic_Factory(Provider<LogoutUseCaseFactory> logoutUseCaseFactoryProvider,
      Provider<AppInteractor> appInteractorProvider,
      Provider<FeatureLogic.GetAcceptedTypesCommand> getAcceptedTypesCommandProvider,
      Provider<LoginNavigateCommand> navigateCommandProvider) {
    this.logoutUseCaseFactoryProvider = logoutUseCaseFactoryProvider;
    this.appInteractorProvider = appInteractorProvider;
    this.getAcceptedTypesCommandProvider = getAcceptedTypesCommandProvider;
    this.navigateCommandProvider = navigateCommandProvider;
  }

  @Override
  public FeatureLogic get() {
    // The four providers are queried in parameter order on every call, and a new FeatureLogic is
    // returned each time.
    return newInstance(logoutUseCaseFactoryProvider.get(), appInteractorProvider.get(), getAcceptedTypesCommandProvider.get(), navigateCommandProvider.get());
  }

  public static FeatureLogic_Factory create(
      Provider<LogoutUseCaseFactory> logoutUseCaseFactoryProvider,
      Provider<AppInteractor> appInteractorProvider,
      Provider<FeatureLogic.GetAcceptedTypesCommand> getAcceptedTypesCommandProvider,
      Provider<LoginNavigateCommand> navigateCommandProvider) {
    return new FeatureLogic_Factory(logoutUseCaseFactoryProvider, appInteractorProvider, getAcceptedTypesCommandProvider, navigateCommandProvider);
  }

  /**
   * Usable without providers when a caller already holds all four collaborators.
   */
  public static FeatureLogic newInstance(LogoutUseCaseFactory logoutUseCaseFactory,
      AppInteractor appInteractor, FeatureLogic.GetAcceptedTypesCommand getAcceptedTypesCommand,
      LoginNavigateCommand navigateCommand) {
    return new FeatureLogic(logoutUseCaseFactory, appInteractor, getAcceptedTypesCommand, navigateCommand);
  }
}
