/*
 * Builds a WorkflowCalculator from the current UserIdProvider, ProjectFormLocalStore and
 * PersonLocalStore through NetworkModule.provideWorkflowCalculator. These store types are the same
 * ones NetworkModule_ProvideServerResponseStorerFactory receives. Whether both get the same
 * instances depends on the providers passed in. get() resolves the three inputs in that order on
 * every call and throws NullPointerException if the module returns null.
 */
package net.pellania.androidclient.di.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.helpers.WorkflowCalculator;
import net.pellania.androidclient.network.syncV2.rep.PersonLocalStore;
import net.pellania.androidclient.network.syncV2.rep.ProjectFormLocalStore;
import net.pellania.androidclient.network.syncV2.rep.UserIdProvider;

public final class NetworkModule_ProvideWorkflowCalculatorFactory implements Factory<WorkflowCalculator> {
  private final NetworkModule module;

  private final Provider<UserIdProvider> userIdProvider;

  private final Provider<ProjectFormLocalStore> projectFormStoreProvider;

  private final Provider<PersonLocalStore> personStoreProvider;

  public NetworkModule_ProvideWorkflowCalculatorFactory(NetworkModule module,
      Provider<UserIdProvider> userIdProvider,
      Provider<ProjectFormLocalStore> projectFormStoreProvider,
      Provider<PersonLocalStore> personStoreProvider) {
    this.module = module;
    this.userIdProvider = userIdProvider;
    this.projectFormStoreProvider = projectFormStoreProvider;
    this.personStoreProvider = personStoreProvider;
  }

  @Override
  public WorkflowCalculator get() {
    // An exception from an earlier provider means the later providers are never asked and the
    // module never runs.
    return provideWorkflowCalculator(module, userIdProvider.get(), projectFormStoreProvider.get(), personStoreProvider.get());
  }

  public static NetworkModule_ProvideWorkflowCalculatorFactory create(NetworkModule module,
      Provider<UserIdProvider> userIdProvider,
      Provider<ProjectFormLocalStore> projectFormStoreProvider,
      Provider<PersonLocalStore> personStoreProvider) {
    return new NetworkModule_ProvideWorkflowCalculatorFactory(module, userIdProvider, projectFormStoreProvider, personStoreProvider);
  }

  /**
   * Direct path for callers that already hold the three values; the providers are not consulted.
   */
  public static WorkflowCalculator provideWorkflowCalculator(NetworkModule instance,
      UserIdProvider userIdProvider, ProjectFormLocalStore projectFormStore,
      PersonLocalStore personStore) {
    return Preconditions.checkNotNullFromProvides(instance.provideWorkflowCalculator(userIdProvider, projectFormStore, personStore));
  }
}
