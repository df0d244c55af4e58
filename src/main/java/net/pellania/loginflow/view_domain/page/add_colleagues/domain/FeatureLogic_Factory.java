/*
 * Builds the add-colleagues FeatureLogic from an InviteTeammatesCommand and a
 * LoginNavigateCommand, each taken from its own provider. create only captures the providers; the
 * commands are fetched when get runs, not when this factory is made.
 */
package net.pellania.loginflow.view_domain.page.add_colleagues.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.loginflow.view_domain.LoginNavigateCommand;

public final class FeatureLogic_Factory implements Factory<FeatureLogic> {
  private final Provider<InviteTeammatesCommand> inviteTeammatesCommandProvider;

  private final Provider<LoginNavigateCommand> navigateCommandProvider;

  public FeatureLogic_Factory(Provider<InviteTeammatesCommand> inviteTeammatesCommandProvider,
      Provider<LoginNavigateCommand> navigateCommandProvider) {
    this.inviteTeammatesCommandProvider = inviteTeammatesCommandProvider;
    this.navigateCommandProvider = navigateCommandProvider;
  }

  @Override
  public FeatureLogic get() {
    // Each call asks both providers again and constructs a fresh FeatureLogic, so whether the
    // commands are shared depends on how the providers are scoped.
    return newInstance(inviteTeammatesCommandProvider.get(), navigateCommandProvider.get());
  }

  public static FeatureLogic_Factory create(
      Provider<InviteTeammatesCommand> inviteTeammatesCommandProvider,
      Provider<LoginNavigateCommand> navigateCommandProvider) {
    return new FeatureLogic_Factory(inviteTeammatesCommandProvider, navigateCommandProvider);
  }

  public static FeatureLogic newInstance(InviteTeammatesCommand inviteTeammatesCommand,
      LoginNavigateCommand navigateCommand) {
    return new FeatureLogic(inviteTeammatesCommand, navigateCommand);
  }
}
