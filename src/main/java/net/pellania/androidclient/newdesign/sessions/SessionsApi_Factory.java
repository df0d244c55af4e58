/*
 * Builds SessionsApi instances for dependency injection from five providers: the account key, a
 * person-details request, a single-session logout request, a logout-all request and system info.
 * The providers are stored at construction and only read when get() is called, so each dependency
 * is resolved at that moment rather than when the factory is made. get() then passes the five
 * values, in constructor order, to newInstance, which calls the constructor directly and so yields
 * a new SessionsApi on every call.
 */
package net.pellania.androidclient.newdesign.sessions;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.network.requests.person_details_get.GetPersonDetailApiUseCase;
import net.pellania.androidclient.network.requests.person_logout.LogoutSessionApiUseCase;
import net.pellania.androidclient.network.requests.person_logout_all.LogoutAllSessionsUseCase;
import net.pellania.androidclient.network.syncV2.rep.SystemInfo;
import net.pellania.common.core.account.AccountKey;

public final class SessionsApi_Factory implements Factory<SessionsApi> {
  private final Provider<AccountKey> accountKeyProvider;

  /**
   * Despite its name, this provider supplies a GetPersonDetailApiUseCase, which is passed as
   * SessionsApi's second constructor argument.
   */
  private final Provider<GetPersonDetailApiUseCase> sessionsApiProvider;

  private final Provider<LogoutSessionApiUseCase> sessionLogoutApiProvider;

  private final Provider<LogoutAllSessionsUseCase> allSessionsLogoutApiProvider;

  private final Provider<SystemInfo> systemInfoProvider;

  public SessionsApi_Factory(
      Provider<AccountKey> accountKeyProvider,
      Provider<GetPersonDetailApiUseCase> sessionsApiProvider,
      Provider<LogoutSessionApiUseCase> sessionLogoutApiProvider,
      Provider<LogoutAllSessionsUseCase> allSessionsLogoutApiProvider,
      Provider<SystemInfo> systemInfoProvider) {
    this.accountKeyProvider = accountKeyProvider;
    this.sessionsApiProvider = sessionsApiProvider;
    this.sessionLogoutApiProvider = sessionLogoutApiProvider;
    this.allSessionsLogoutApiProvider = allSessionsLogoutApiProvider;
    this.systemInfoProvider = systemInfoProvider;
  }

  @Override
  public SessionsApi get() {
    // Arguments must stay in the same order as the SessionsApi constructor parameters, since three
    // of them are distinct request types but are matched by position.
    return newInstance(
        accountKeyProvider.get(),
        sessionsApiProvider.get(),
        sessionLogoutApiProvider.get(),
        allSessionsLogoutApiProvider.get(),
        systemInfoProvider.get());
  }

  public static SessionsApi_Factory create(
      Provider<AccountKey> accountKeyProvider,
      Provider<GetPersonDetailApiUseCase> sessionsApiProvider,
      Provider<LogoutSessionApiUseCase> sessionLogoutApiProvider,
      Provider<LogoutAllSessionsUseCase> allSessionsLogoutApiProvider,
      Provider<SystemInfo> systemInfoProvider) {
    return new SessionsApi_Factory(
        accountKeyProvider,
        sessionsApiProvider,
        sessionLogoutApiProvider,
        allSessionsLogoutApiProvider,
        systemInfoProvider);
  }

  /**
   * Lets code that already holds the five dependencies build a SessionsApi without going through
   * providers.
   */
  public static SessionsApi newInstance(
      AccountKey accountKey,
      GetPersonDetailApiUseCase sessionsApi,
      LogoutSessionApiUseCase sessionLogoutApi,
      LogoutAllSessionsUseCase allSessionsLogoutApi,
      SystemInfo systemInfo) {
    return new SessionsApi(
        accountKey, sessionsApi, sessionLogoutApi, allSessionsLogoutApi, systemInfo);
  }
}
