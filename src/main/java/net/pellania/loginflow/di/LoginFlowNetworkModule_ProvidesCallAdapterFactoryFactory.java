/*
 * Supplies the Retrofit CallAdapter.Factory by delegating to
 * LoginFlowNetworkModule.providesCallAdapterFactory. It has no other dependencies, so create needs
 * only the module.
 */
package net.pellania.loginflow.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.CallAdapter;

public final class LoginFlowNetworkModule_ProvidesCallAdapterFactoryFactory implements Factory<CallAdapter.Factory> {
  private final LoginFlowNetworkModule module;

  public LoginFlowNetworkModule_ProvidesCallAdapterFactoryFactory(LoginFlowNetworkModule module) {
    this.module = module;
  }

  @Override
  public CallAdapter.Factory get() {
    return providesCallAdapterFactory(module);
  }

  public static LoginFlowNetworkModule_ProvidesCallAdapterFactoryFactory create(
      LoginFlowNetworkModule module) {
    return new LoginFlowNetworkModule_ProvidesCallAdapterFactoryFactory(module);
  }

  /**
   * Throws NullPointerException if the module method returns null.
   */
  public static CallAdapter.Factory providesCallAdapterFactory(LoginFlowNetworkModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providesCallAdapterFactory());
  }
}
