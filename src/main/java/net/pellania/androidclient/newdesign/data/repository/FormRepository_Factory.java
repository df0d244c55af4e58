/*
 * Builds FormRepository objects for Dagger. get() pulls a ZenvirenFormsService from the held
 * provider each time it is called and passes it to newInstance. create() only wraps a provider,
 * and newInstance() lets callers supply a ready service directly.
 */
package net.pellania.androidclient.newdesign.data.repository;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.newdesign.data.api.ZenvirenFormsService;

public final class FormRepository_Factory implements Factory<FormRepository> {
  private final Provider<ZenvirenFormsService> formsServiceProvider;

  public FormRepository_Factory(Provider<ZenvirenFormsService> formsServiceProvider) {
    this.formsServiceProvider = formsServiceProvider;
  }

  @Override
  public FormRepository get() {
    return newInstance(formsServiceProvider.get());
  }

  public static FormRepository_Factory create(
      Provider<ZenvirenFormsService> formsServiceProvider) {
    return new FormRepository_Factory(formsServiceProvider);
  }

  public static FormRepository newInstance(ZenvirenFormsService formsService) {
    return new FormRepository(formsService);
  }
}
