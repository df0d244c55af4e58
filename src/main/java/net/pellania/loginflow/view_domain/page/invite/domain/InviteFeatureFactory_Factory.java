/*
 * Supplies InviteFeatureFactory objects to Dagger. It combines a store factory, a
 * ProcessInviteLinkCommand, an executor factory and a navigate command. Only the providers are
 * stored at construction. get() resolves them when called and forwards the values to
 * newInstance(), which calls the constructor in the same argument order. create() lets wiring code
 * build this factory from providers.
 */
package net.pellania.loginflow.view_domain.page.invite.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.loginflow.view_domain.LoginNavigateCommand;
import net.pellania.whitetea.core.ExecutorFactory;
import net.pellania.whitetea.core.StoreFactory;

public final class InviteFeatureFactory_Factory implements Factory<InviteFeatureFactory> {
  private final Provider<StoreFactory> storeFactoryProvider;

  /**
   * ProcessInviteLinkCommand is itself built by ProcessInviteLinkCommand_Factory in this package.
   * Resolving this provider can therefore trigger that factory's own dependency lookups.
   */
  private final Provider<ProcessInviteLinkCommand> processInviteLinkCommandProvider;

  private final Provider<ExecutorFactory> executorFactoryProvider;

  private final Provider<LoginNavigateCommand> navigateCommandProvider;

  public InviteFeatureFactory_Factory(Provider<StoreFactory> storeFactoryProvider,
      Provider<ProcessInviteLinkCommand> processInviteLinkCommandProvider,
      Provider<ExecutorFactory> executorFactoryProvider,
      Provider<LoginNavigateCommand> navigateCommandProvider) {
    this.storeFactoryProvider = storeFactoryProvider;
    this.processInviteLinkCommandProvider = processInviteLinkCommandProvider;
    this.executorFactoryProvider = executorFactoryProvider;
    this.navigateCommandProvider = navigateCommandProvider;
  }

  @Override
  public InviteFeatureFactory get() {
    // Providers are queried in field order, left to right. If any get() throws, the remaining
    // providers are skipped and no InviteFeatureFactory is created. Each successful call builds a
    // new one.
    return newInstance(storeFactoryProvider.get(), processInviteLinkCommandProvider.get(), executorFactoryProvider.get(), navigateCommandProvider.get());
  }

  public static InviteFeatureFactory_Factory create(Provider<StoreFactory> storeFactoryProvider,
      Provider<ProcessInviteLinkCommand> processInviteLinkCommandProvider,
      Provider<ExecutorFactory> executorFactoryProvider,
      Provider<LoginNavigateCommand> navigateCommandProvider) {
    return new InviteFeatureFactory_Factory(storeFactoryProvider, processInviteLinkCommandProvider, executorFactoryProvider, navigateCommandProvider);
  }

  public static InviteFeatureFactory newInstance(StoreFactory storeFactory,
      ProcessInviteLinkCommand processInviteLinkCommand, ExecutorFactory executorFactory,
      LoginNavigateCommand navigateCommand) {
    return new InviteFeatureFactory(storeFactory, processInviteLinkCommand, executorFactory, navigateCommand);
  }
}
