/*
 * Builds CloudMessageHandler instances for the dependency graph from six providers: broadcaster,
 * account controller, preferences manager, JSON factory, app context and the unread badge use
 * case. get pulls one value from each provider and passes them to newInstance, which calls the
 * constructor. Each get therefore makes a new handler, while whether its dependencies are shared
 * depends on the providers. create only wraps the providers, and newInstance lets callers build a
 * handler from values they already hold.
 */
package net.pellania.androidclient.cloud_message;

import android.content.Context;

import com.fasterxml.jackson.core.JsonFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.prefs.PreferencesManager;
import net.pellania.androidclient.use_cases.UpdateUnreadCountBadgeUseCase;

public final class CloudMessageHandler_Factory implements Factory<CloudMessageHandler> {
  private final Provider<Broadcaster> broadcasterProvider;

  private final Provider<AccountController> acProvider;

  private final Provider<PreferencesManager> pmProvider;

  private final Provider<JsonFactory> jFactoryProvider;

  private final Provider<Context> appContextProvider;

  private final Provider<UpdateUnreadCountBadgeUseCase> updateUnreadCountBadgeUseCaseProvider;

  public CloudMessageHandler_Factory(Provider<Broadcaster> broadcasterProvider,
      Provider<AccountController> acProvider, Provider<PreferencesManager> pmProvider,
      Provider<JsonFactory> jFactoryProvider, Provider<Context> appContextProvider,
      Provider<UpdateUnreadCountBadgeUseCase> updateUnreadCountBadgeUseCaseProvider) {
    this.broadcasterProvider = broadcasterProvider;
    this.acProvider = acProvider;
    this.pmProvider = pmProvider;
    this.jFactoryProvider = jFactoryProvider;
    this.appContextProvider = appContextProvider;
    this.updateUnreadCountBadgeUseCaseProvider = updateUnreadCountBadgeUseCaseProvider;
  }

  @Override
  public CloudMessageHandler get() {
    // Providers are read at this call, not in the constructor, so each handler gets the values the
    // graph gives at the moment it is requested.
    return newInstance(broadcasterProvider.get(), acProvider.get(), pmProvider.get(), jFactoryProvider.get(), appContextProvider.get(), updateUnreadCountBadgeUseCaseProvider.get());
  }

  public static CloudMessageHandler_Factory create(Provider<Broadcaster> broadcasterProvider,
      Provider<AccountController> acProvider, Provider<PreferencesManager> pmProvider,
      Provider<JsonFactory> jFactoryProvider, Provider<Context> appContextProvider,
      Provider<UpdateUnreadCountBadgeUseCase> updateUnreadCountBadgeUseCaseProvider) {
    return new CloudMessageHandler_Factory(broadcasterProvider, acProvider, pmProvider, jFactoryProvider, appContextProvider, updateUnreadCountBadgeUseCaseProvider);
  }

  public static CloudMessageHandler newInstance(Broadcaster broadcaster, AccountController ac,
      PreferencesManager pm, JsonFactory jFactory, Context appContext,
      UpdateUnreadCountBadgeUseCase updateUnreadCountBadgeUseCase) {
    // No checks here: values, null included, go to the constructor unchanged.
    return new CloudMessageHandler(broadcaster, ac, pm, jFactory, appContext, updateUnreadCountBadgeUseCase);
  }
}
