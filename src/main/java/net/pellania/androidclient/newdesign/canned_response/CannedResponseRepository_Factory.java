/*
 * Dagger factory connecting a single forms service provider to the CannedResponseRepository
 * constructor. create() wraps the provider, and newInstance() builds a repository directly from a
 * service instance.
 */
package net.pellania.androidclient.newdesign.canned_response;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.newdesign.data.api.ZenvirenFormsService;

/**
 * Builds a CannedResponseRepository around a single ZenvirenFormsService. Each get() resolves the
 * service provider again and returns a new repository.
 */
public final class CannedResponseRepository_Factory implements Factory<CannedResponseRepository> {
  /**
   * Resolved only inside get(), never in the constructor.
   */
  private final Provider<ZenvirenFormsService> formsServiceProvider;

  public CannedResponseRepository_Factory(Provider<ZenvirenFormsService> formsServiceProvider) {
    this.formsServiceProvider = formsServiceProvider;
  }

  @Override
  public CannedResponseRepository get() {
    // The repository gets whatever instance the provider returns at this moment, which may be
    // shared if that binding is scoped.
    return newInstance(formsServiceProvider.get());
  }

  public static CannedResponseRepository_Factory create(
      Provider<ZenvirenFormsService> formsServiceProvider) {
    return new CannedResponseRepository_Factory(formsServiceProvider);
  }

  public static CannedResponseRepository newInstance(ZenvirenFormsService formsService) {
    return new CannedResponseRepository(formsService);
  }
}
