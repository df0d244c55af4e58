/*
 * Builds a Retrofit from a base URL string and an OkHttpClient through UserModule.provideRetrofit.
 * Both values are pulled from their providers on each get(), the URL first. The Retrofit therefore
 * reflects whatever URL and client those providers return at that moment.
 */
package net.pellania.androidclient.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class UserModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final UserModule module;

  private final Provider<String> baseUrlProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public UserModule_ProvideRetrofitFactory(UserModule module, Provider<String> baseUrlProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.baseUrlProvider = baseUrlProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    return provideRetrofit(module, baseUrlProvider.get(), okHttpClientProvider.get());
  }

  public static UserModule_ProvideRetrofitFactory create(UserModule module,
      Provider<String> baseUrlProvider, Provider<OkHttpClient> okHttpClientProvider) {
    return new UserModule_ProvideRetrofitFactory(module, baseUrlProvider, okHttpClientProvider);
  }

  /**
   * Static path for callers that hold both values. A null Retrofit from the module makes
   * checkNotNullFromProvides throw NullPointerException.
   */
  public static Retrofit provideRetrofit(UserModule instance, String baseUrl,
      OkHttpClient okHttpClient) {
    return Preconditions.checkNotNullFromProvides(instance.provideRetrofit(baseUrl, okHttpClient));
  }
}
