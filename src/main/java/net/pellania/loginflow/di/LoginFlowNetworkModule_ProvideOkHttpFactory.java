/*
 * Builds the login-flow OkHttpClient. get takes an OkHttpClient.Builder and a LoginFlowCookieJar
 * from their providers, in that order, and hands both to LoginFlowNetworkModule.provideOkHttp.
 * Both providers are asked again on each get call.
 */
package net.pellania.loginflow.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.loginflow.model.cookie.LoginFlowCookieJar;

import okhttp3.OkHttpClient;

public final class LoginFlowNetworkModule_ProvideOkHttpFactory implements Factory<OkHttpClient> {
  private final LoginFlowNetworkModule module;

  private final Provider<OkHttpClient.Builder> builderProvider;

  private final Provider<LoginFlowCookieJar> cookieJarProvider;

  public LoginFlowNetworkModule_ProvideOkHttpFactory(LoginFlowNetworkModule module,
      Provider<OkHttpClient.Builder> builderProvider,
      Provider<LoginFlowCookieJar> cookieJarProvider) {
    this.module = module;
    this.builderProvider = builderProvider;
    this.cookieJarProvider = cookieJarProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttp(module, builderProvider.get(), cookieJarProvider.get());
  }

  public static LoginFlowNetworkModule_ProvideOkHttpFactory create(LoginFlowNetworkModule module,
      Provider<OkHttpClient.Builder> builderProvider,
      Provider<LoginFlowCookieJar> cookieJarProvider) {
    return new LoginFlowNetworkModule_ProvideOkHttpFactory(module, builderProvider, cookieJarProvider);
  }

  /**
   * Wraps the module call in a non-null check, so a null client from provideOkHttp raises
   * NullPointerException at this point rather than in a later network call.
   */
  public static OkHttpClient provideOkHttp(LoginFlowNetworkModule instance,
      OkHttpClient.Builder builder, LoginFlowCookieJar cookieJar) {
    return Preconditions.checkNotNullFromProvides(instance.provideOkHttp(builder, cookieJar));
  }
}
