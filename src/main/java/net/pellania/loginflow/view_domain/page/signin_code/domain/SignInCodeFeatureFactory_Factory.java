/*
 * Builds SignInCodeFeatureFactory objects from four providers: a store factory, a code-check
 * command, an executor factory and a navigation command. The CheckCodeCommand provider can be a
 * CheckCodeCommand_Factory, so one get here may in turn pull a repository factory and a
 * next-screen use case through that factory. create wraps providers for wiring, while newInstance
 * takes ready values and skips the providers.
 */
package net.pellania.loginflow.view_domain.page.signin_code.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.loginflow.view_domain.LoginNavigateCommand;
import net.pellania.whitetea.core.ExecutorFactory;
import net.pellania.whitetea.core.StoreFactory;

public final class SignInCodeFeatureFactory_Factory implements Factory<SignInCodeFeatureFactory> {
  private final Provider<StoreFactory> storeFactoryProvider;

  private final Provider<CheckCodeCommand> checkCodeCommandProvider;

  private final Provider<ExecutorFactory> executorFactoryProvider;

  private final Provider<LoginNavigateCommand> navigateCommandProvider;

  public SignInCodeFeatureFactory_Factory(Provider<StoreFactory> storeFactoryProvider,
      Provider<CheckCodeCommand> checkCodeCommandProvider,
      Provider<ExecutorFactory> executorFactoryProvider,
      Provider<LoginNavigateCommand> navigateCommandProvider) {
    this.storeFactoryProvider = storeFactoryProvider;
    this.checkCodeCommandProvider = checkCodeCommandProvider;
    this.executorFactoryProvider = executorFactoryProvider;
    this.navigateCommandProvider = navigateCommandProvider;
  }

  /**
   * Java evaluates the arguments left to right, so the providers are queried in the order store,
   * command, executor, navigate. A provider that throws stops the later ones from being asked.
   * Nothing is cached between calls.
   */
  @Override
  public SignInCodeFeatureFactory get() {
    return newInstance(storeFactoryProvider.get(), checkCodeCommandProvider.get(), executorFactoryProvider.get(), navigateCommandProvider.get());
  }

  public static SignInCodeFeatureFactory_Factory create(
      Provider<StoreFactory> storeFactoryProvider,
      Provider<CheckCodeCommand> checkCodeCommandProvider,
      Provider<ExecutorFactory> executorFactoryProvider,
      Provider<LoginNavigateCommand> navigateCommandProvider) {
    return new SignInCodeFeatureFactory_Factory(storeFactoryProvider, checkCodeCommandProvider, executorFactoryProvider, navigateCommandProvider);
  }

  public static SignInCodeFeatureFactory newInstance(StoreFactory storeFactory,
      CheckCodeCommand checkCodeCommand, ExecutorFactory executorFactory,
      LoginNavigateCommand navigateCommand) {
    return new SignInCodeFeatureFactory(storeFactory, checkCodeCommand, executorFactory, navigateCommand);
  }
}
