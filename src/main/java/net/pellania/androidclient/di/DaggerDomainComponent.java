/*
 * Builds a dependency graph from a base URL string and an AppComponent. builder() returns a
 * Builder whose two setters reject null and whose build() refuses to run until both are set, then
 * passes them to DomainComponentImpl. The implementation wires its providers once, in its
 * constructor. baseUrl() returns the stored string, the Broadcaster is fetched from the
 * AppComponent on demand, and the DownloadHelper is created lazily on the first downloadHelper()
 * call and reused after that.
 */
package net.pellania.androidclient.di;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.DownloadHelper;

public final class DaggerDomainComponent {
  private DaggerDomainComponent() {
  }

  public static DomainComponent.Builder builder() {
    return new Builder();
  }

  private static final class Builder implements DomainComponent.Builder {
    private AppComponent appComponent;

    private String baseUrl;

    @Override
    public Builder baseUrl(String baseUrl) {
      // checkNotNull throws NullPointerException right away on a null argument, so the failure
      // points at the caller instead of surfacing later in build().
      this.baseUrl = Preconditions.checkNotNull(baseUrl);
      return this;
    }

    @Override
    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    @Override
    public DomainComponent build() {
       // checkBuilderRequirement throws IllegalStateException naming the missing type when a
       // setter was never called; baseUrl is checked first, so if both are missing the error names
       // String.
       Preconditions.checkBuilderRequirement(baseUrl, String.class);
       Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      // A new DomainModule is created on each build(), so two components never share a module
      // instance.
      return new DomainComponentImpl(new DomainModule(), appComponent, baseUrl);
    }
  }

  private static final class DomainComponentImpl implements DomainComponent {
    private final String baseUrl;

    private final DomainComponentImpl domainComponentImpl = this;

    private Provider<String> baseUrlProvider;

    private Provider<Broadcaster> broadcasterProvider;

    private Provider<DownloadHelper> provideDownloadHelperProvider;

    private DomainComponentImpl(DomainModule domainModule, AppComponent appComponentParam,
        String baseUrl) {
      this.baseUrl = baseUrl;

      // Runs after baseUrl is assigned; initialize() receives the same string as a parameter.
      initialize(domainModule, appComponentParam, baseUrl);

    }

    private void initialize(final DomainModule domainModule, final AppComponent appComponentParam,
        final String baseUrl) {
      // Wraps the already-checked string so it can be passed wherever a Provider<String> is
      // expected.
      this.baseUrlProvider = InstanceFactory.create(baseUrl);
      this.broadcasterProvider = new BroadcasterProvider(appComponentParam);
      // DoubleCheck memoizes: the first get() runs the factory and stores the result, and later
      // calls return that same DownloadHelper for this component. The Broadcaster is therefore
      // requested only once, during that first creation.
      this.provideDownloadHelperProvider = DoubleCheck.provider(DomainModule_ProvideDownloadHelperFactory.create(domainModule, baseUrlProvider, broadcasterProvider));
    }

    @Override
    public String baseUrl() {
      return baseUrl;
    }

    @Override
    public DownloadHelper downloadHelper() {
      return provideDownloadHelperProvider.get();
    }

    private static final class BroadcasterProvider implements Provider<Broadcaster> {
      private final AppComponent appComponent;

      BroadcasterProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public Broadcaster get() {
        // Delegates to the AppComponent on every get(); a null result throws NullPointerException
        // instead of being injected.
        return Preconditions.checkNotNullFromComponent(appComponent.broadcaster());
      }
    }
  }
}
