/*
 * Dagger factory for UpdateAndroidSecurityProviderUseCase. get() asks the stored provider for an
 * application Context on every call and hands it to newInstance, so each get() yields a new use
 * case, while create only wraps the provider and builds nothing yet.
 */
package net.pellania.androidclient.use_cases;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UpdateAndroidSecurityProviderUseCase_Factory implements Factory<UpdateAndroidSecurityProviderUseCase> {
  private final Provider<Context> appContextProvider;

  public UpdateAndroidSecurityProviderUseCase_Factory(Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  @Override
  public UpdateAndroidSecurityProviderUseCase get() {
    return newInstance(appContextProvider.get());
  }

  public static UpdateAndroidSecurityProviderUseCase_Factory create(
      Provider<Context> appContextProvider) {
    return new UpdateAndroidSecurityProviderUseCase_Factory(appContextProvider);
  }

  /**
   * Builds the use case directly from a Context the caller already holds, skipping the provider.
   */
  public static UpdateAndroidSecurityProviderUseCase newInstance(Context appContext) {
    return new UpdateAndroidSecurityProviderUseCase(appContext);
  }
}
