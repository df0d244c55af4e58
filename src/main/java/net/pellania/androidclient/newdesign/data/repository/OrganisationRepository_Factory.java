/*
 * Builds OrganisationRepository objects for Dagger from a remote organisation service plus person
 * and organization local stores. The providers are stored at construction and resolved only when
 * get() runs, and each get() asks all three providers anew. create() and newInstance() are static
 * routes to those same two steps, for callers that hold either providers or finished objects.
 */
package net.pellania.androidclient.newdesign.data.repository;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.network.syncV2.rep.OrganizationLocalStore;
import net.pellania.androidclient.network.syncV2.rep.PersonLocalStore;
import net.pellania.androidclient.newdesign.data.api.OrganisationService;

public final class OrganisationRepository_Factory implements Factory<OrganisationRepository> {
  private final Provider<OrganisationService> organisationServiceProvider;

  private final Provider<PersonLocalStore> personStoreProvider;

  private final Provider<OrganizationLocalStore> organizationLocalStoreProvider;

  public OrganisationRepository_Factory(
      Provider<OrganisationService> organisationServiceProvider,
      Provider<PersonLocalStore> personStoreProvider,
      Provider<OrganizationLocalStore> organizationLocalStoreProvider) {
    this.organisationServiceProvider = organisationServiceProvider;
    this.personStoreProvider = personStoreProvider;
    this.organizationLocalStoreProvider = organizationLocalStoreProvider;
  }

  @Override
  public OrganisationRepository get() {
    // Resolves the providers in the constructor's parameter order: service, then person store,
    // then organization store.
    return newInstance(organisationServiceProvider.get(), personStoreProvider.get(), organizationLocalStoreProvider.get());
  }

  public static OrganisationRepository_Factory create(
      Provider<OrganisationService> organisationServiceProvider,
      Provider<PersonLocalStore> personStoreProvider,
      Provider<OrganizationLocalStore> organizationLocalStoreProvider) {
    return new OrganisationRepository_Factory(organisationServiceProvider, personStoreProvider, organizationLocalStoreProvider);
  }

  public static OrganisationRepository newInstance(OrganisationService organisationService,
      PersonLocalStore personStore, OrganizationLocalStore organizationLocalStore) {
    // Passes its arguments through unchanged, so the repository receives exactly the objects given
    // here.
    return new OrganisationRepository(organisationService, personStore, organizationLocalStore);
  }
}
