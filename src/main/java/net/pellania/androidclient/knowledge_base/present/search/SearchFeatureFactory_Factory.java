/*
 * Supplies SearchFeatureFactory objects for the Dagger graph. It keeps one provider per
 * constructor dependency, and on every get call it pulls a fresh value from each and builds a new
 * instance through newInstance.
 */
package net.pellania.androidclient.knowledge_base.present.search;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.knowledge_base.KnowledgeBaseRepository;
import net.pellania.whitetea.core.StoreFactory;

public final class SearchFeatureFactory_Factory implements Factory<SearchFeatureFactory> {
  private final Provider<StoreFactory> storeFactoryProvider;

  private final Provider<KnowledgeBaseRepository> knowledgeBaseRepositoryProvider;

  public SearchFeatureFactory_Factory(Provider<StoreFactory> storeFactoryProvider,
      Provider<KnowledgeBaseRepository> knowledgeBaseRepositoryProvider) {
    this.storeFactoryProvider = storeFactoryProvider;
    this.knowledgeBaseRepositoryProvider = knowledgeBaseRepositoryProvider;
  }

  @Override
  public SearchFeatureFactory get() {
    // Each call asks both providers again, so nothing is cached here; any reuse comes from how
    // those providers are scoped.
    return newInstance(storeFactoryProvider.get(), knowledgeBaseRepositoryProvider.get());
  }

  public static SearchFeatureFactory_Factory create(Provider<StoreFactory> storeFactoryProvider,
      Provider<KnowledgeBaseRepository> knowledgeBaseRepositoryProvider) {
    return new SearchFeatureFactory_Factory(storeFactoryProvider, knowledgeBaseRepositoryProvider);
  }

  /**
   * Lets callers build the object directly from values they already hold, with no providers
   * involved.
   */
  public static SearchFeatureFactory newInstance(StoreFactory storeFactory,
      KnowledgeBaseRepository knowledgeBaseRepository) {
    return new SearchFeatureFactory(storeFactory, knowledgeBaseRepository);
  }
}
