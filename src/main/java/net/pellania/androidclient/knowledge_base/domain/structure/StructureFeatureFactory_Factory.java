/*
 * Supplies StructureFeatureFactory instances through Dagger's Factory interface from two
 * providers, a store factory and a knowledge base repository. The providers are held until get(),
 * which reads each once and passes both values to newInstance. Every get() builds a new
 * StructureFeatureFactory, and whether the repository is shared depends on its provider's scoping.
 */
package net.pellania.androidclient.knowledge_base.domain.structure;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.knowledge_base.KnowledgeBaseRepository;
import net.pellania.whitetea.core.StoreFactory;

public final class StructureFeatureFactory_Factory implements Factory<StructureFeatureFactory> {
  private final Provider<StoreFactory> storeFactoryProvider;

  private final Provider<KnowledgeBaseRepository> knowledgeBaseRepositoryProvider;

  /**
   * Stores the two providers without resolving them.
   */
  public StructureFeatureFactory_Factory(Provider<StoreFactory> storeFactoryProvider,
      Provider<KnowledgeBaseRepository> knowledgeBaseRepositoryProvider) {
    this.storeFactoryProvider = storeFactoryProvider;
    this.knowledgeBaseRepositoryProvider = knowledgeBaseRepositoryProvider;
  }

  @Override
  public StructureFeatureFactory get() {
    // Store factory is read before the repository, following the constructor's parameter order.
    return newInstance(storeFactoryProvider.get(), knowledgeBaseRepositoryProvider.get());
  }

  public static StructureFeatureFactory_Factory create(Provider<StoreFactory> storeFactoryProvider,
      Provider<KnowledgeBaseRepository> knowledgeBaseRepositoryProvider) {
    return new StructureFeatureFactory_Factory(storeFactoryProvider, knowledgeBaseRepositoryProvider);
  }

  /**
   * Direct construction from resolved values, bypassing the providers.
   */
  public static StructureFeatureFactory newInstance(StoreFactory storeFactory,
      KnowledgeBaseRepository knowledgeBaseRepository) {
    return new StructureFeatureFactory(storeFactory, knowledgeBaseRepository);
  }
}
