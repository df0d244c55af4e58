/*
 * Builds WorkflowCalculator instances for dependency injection from three providers: account key,
 * project form local store and profile local store. The providers are stored by create() or the
 * constructor and queried only in get(). get() asks each provider once per call and passes the
 * values to newInstance, so every get() constructs a new calculator.
 */
package net.pellania.androidclient.helpers;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.network.syncV2.rep.ProfileLocalStore;
import net.pellania.androidclient.network.syncV2.rep.ProjectFormLocalStore;
import net.pellania.common.core.account.AccountKey;

@SuppressWarnings("unchecked") public final class
WorkflowCalculator_Factory implements Factory<WorkflowCalculator> {
  private final Provider<AccountKey> accountKeyProvider;
  private final Provider<ProjectFormLocalStore> projectFormStoreProvider;
  private final Provider<ProfileLocalStore> profileLocalStoreProvider;

  public WorkflowCalculator_Factory(Provider<AccountKey> accountKeyProvider,
      Provider<ProjectFormLocalStore> projectFormStoreProvider,
      Provider<ProfileLocalStore> profileLocalStoreProvider) {
    this.accountKeyProvider = accountKeyProvider;
    this.projectFormStoreProvider = projectFormStoreProvider;
    this.profileLocalStoreProvider = profileLocalStoreProvider;
  }

  @Override public WorkflowCalculator get() {
    return newInstance(accountKeyProvider.get(), projectFormStoreProvider.get(), profileLocalStoreProvider.get());
  }

  public static WorkflowCalculator_Factory create(Provider<AccountKey> accountKeyProvider,
      Provider<ProjectFormLocalStore> projectFormStoreProvider,
      Provider<ProfileLocalStore> profileLocalStoreProvider) {
    return new WorkflowCalculator_Factory(accountKeyProvider, projectFormStoreProvider, profileLocalStoreProvider);
  }

  /**
   * Can be called directly with ready values, bypassing the providers.
   */
  public static WorkflowCalculator newInstance(AccountKey accountKey,
      ProjectFormLocalStore projectFormStore, ProfileLocalStore profileLocalStore) {
    return new WorkflowCalculator(accountKey, projectFormStore, profileLocalStore);
  }
}
