package net.pellania.androidclient.network.syncV2.rep;

import dagger.internal.Factory;

/**
 * Stateless factory shared as one instance; every get makes a new RequestIdCounter, so counting
 * stays consistent only where the component scopes a single counter.
 */
public final class RequestIdCounter_Factory implements Factory<RequestIdCounter> {
  @Override
  public RequestIdCounter get() {
    return newInstance();
  }

  public static RequestIdCounter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RequestIdCounter newInstance() {
    return new RequestIdCounter();
  }

  /**
   * Lazy holder: the instance is created on first access to create, with thread safety from class
   * initialisation.
   */
  private static final class InstanceHolder {
    private static final RequestIdCounter_Factory INSTANCE = new RequestIdCounter_Factory();
  }
}
