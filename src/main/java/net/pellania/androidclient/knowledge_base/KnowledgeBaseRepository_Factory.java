/*
 * Supplies KnowledgeBaseRepository instances through Dagger's Factory interface, built from four
 * providers. The constructor and create only store the providers. Each get() call takes one value
 * from every provider and passes them to newInstance, which invokes the repository constructor.
 * Nothing is cached, so each get() returns a new repository; whether the account key, service and
 * stores are shared between repositories depends on the providers supplied.
 */
package net.pellania.androidclient.knowledge_base;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.network.KnowledgeService;
import net.pellania.androidclient.network.syncV2.rep.PersonLocalStore;
import net.pellania.androidclient.network.syncV2.rep.ProfileLocalStore;
import net.pellania.common.core.account.AccountKey;

public final class KnowledgeBaseRepository_Factory implements Factory<KnowledgeBaseRepository> {
  /**
   * One provider per repository constructor argument, kept for the factory's lifetime and queried
   * again on every get().
   */
  private final Provider<AccountKey> accountKeyProvider;

  private final Provider<KnowledgeService> knowledgeServiceProvider;

  private final Provider<PersonLocalStore> personLocalStoreProvider;

  private final Provider<ProfileLocalStore> profilesProvider;

  public KnowledgeBaseRepository_Factory(Provider<AccountKey> accountKeyProvider,
      Provider<KnowledgeService> knowledgeServiceProvider,
      Provider<PersonLocalStore> personLocalStoreProvider,
      Provider<ProfileLocalStore> profilesProvider) {
    this.accountKeyProvider = accountKeyProvider;
    this.knowledgeServiceProvider = knowledgeServiceProvider;
    this.personLocalStoreProvider = personLocalStoreProvider;
    this.profilesProvider = profilesProvider;
  }

  @Override
  public KnowledgeBaseRepository get() {
    // Providers are queried left to right in the repository constructor's parameter order; if one
    // throws, later providers are not called and no repository is built.
    return newInstance(accountKeyProvider.get(), knowledgeServiceProvider.get(), personLocalStoreProvider.get(), profilesProvider.get());
  }

  /**
   * Static equivalent of the constructor, returning a new factory around the same four providers
   * without calling any of them.
   */
  public static KnowledgeBaseRepository_Factory create(Provider<AccountKey> accountKeyProvider,
      Provider<KnowledgeService> knowledgeServiceProvider,
      Provider<PersonLocalStore> personLocalStoreProvider,
      Provider<ProfileLocalStore> profilesProvider) {
    return new KnowledgeBaseRepository_Factory(accountKeyProvider, knowledgeServiceProvider, personLocalStoreProvider, profilesProvider);
  }

  /**
   * Builds a repository directly from ready values, bypassing the providers; argument order must
   * match the KnowledgeBaseRepository constructor.
   */
  public static KnowledgeBaseRepository newInstance(AccountKey accountKey,
      KnowledgeService knowledgeService, PersonLocalStore personLocalStore,
      ProfileLocalStore profiles) {
    return new KnowledgeBaseRepository(accountKey, knowledgeService, personLocalStore, profiles);
  }
}
