/*
 * Dagger factory for ServiceDescIniter: get() takes a fresh value from the Context provider and
 * the AccountController provider on each call and passes them to newInstance, so whether instances
 * are shared depends on those providers. create() only stores the providers; nothing is built
 * until get() runs.
 */
package net.pellania.androidclient.utils;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.newdesign.account.AccountController;

public final class ServiceDescIniter_Factory implements Factory<ServiceDescIniter> {
  private final Provider<Context> appContextProvider;

  private final Provider<AccountController> acProvider;

  public ServiceDescIniter_Factory(Provider<Context> appContextProvider,
      Provider<AccountController> acProvider) {
    this.appContextProvider = appContextProvider;
    this.acProvider = acProvider;
  }

  @Override
  public ServiceDescIniter get() {
    return newInstance(appContextProvider.get(), acProvider.get());
  }

  public static ServiceDescIniter_Factory create(Provider<Context> appContextProvider,
      Provider<AccountController> acProvider) {
    return new ServiceDescIniter_Factory(appContextProvider, acProvider);
  }

  public static ServiceDescIniter newInstance(Context appContext, AccountController ac) {
    return new ServiceDescIniter(appContext, ac);
  }
}
