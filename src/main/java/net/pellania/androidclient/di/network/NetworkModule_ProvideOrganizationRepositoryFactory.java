/*
 * Produces an OrganisationRepository by combining a remote OrganisationService with a
 * PersonLocalStore. get() resolves the service provider first and then the person-store provider,
 * and passes both to NetworkModule.provideOrganizationRepository. A null repository is turned into
 * a NullPointerException. Because this factory depends on the organisation-service and
 * person-local-store factories in this package, those bindings must be available in the graph
 * before this one can be resolved.
 */
package net.pellania.androidclient.di.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.network.syncV2.rep.PersonLocalStore;
import net.pellania.androidclient.newdesign.data.api.OrganisationService;
import net.pellania.androidclient.newdesign.data.repository.OrganisationRepository;

public final class NetworkModule_ProvideOrganizationRepositoryFactory implements Factory<OrganisationRepository> {
  private final NetworkModule module;

  private final Provider<OrganisationService> organisationServiceProvider;

  private final Provider<PersonLocalStore> personStoreProvider;

  public NetworkModule_ProvideOrganizationRepositoryFactory(NetworkModule module,
      Provider<OrganisationService> organisationServiceProvider,
      Provider<PersonLocalStore> personStoreProvider) {
    this.module = module;
    this.organisationServiceProvider = organisationServiceProvider;
    this.personStoreProvider = personStoreProvider;
  }

  @Override
  public OrganisationRepository get() {
    // The service is resolved before the store, so a failure while building the service means the
    // person store is never requested on that call.
    return provideOrganizationRepository(module, organisationServiceProvider.get(), personStoreProvider.get());
  }

  public static NetworkModule_ProvideOrganizationRepositoryFactory create(NetworkModule module,
      Provider<OrganisationService> organisationServiceProvider,
      Provider<PersonLocalStore> personStoreProvider) {
    return new NetworkModule_ProvideOrganizationRepositoryFactory(module, organisationServiceProvider, personStoreProvider);
  }

  public static OrganisationRepository provideOrganizationRepository(NetworkModule instance,
      OrganisationService organisationService, PersonLocalStore personStore) {
    return Preconditions.checkNotNullFromProvides(instance.provideOrganizationRepository(organisationService, personStore));
  }
}
