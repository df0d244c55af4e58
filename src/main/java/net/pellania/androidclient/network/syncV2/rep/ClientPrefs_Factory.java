/*
 * Supplies ClientPrefs through a Factory: get() and newInstance() build a new ClientPrefs on every
 * call.
 */
package net.pellania.androidclient.network.syncV2.rep;

import dagger.internal.Factory;

public final class ClientPrefs_Factory implements Factory<ClientPrefs> {
  @Override
  public ClientPrefs get() {
    return newInstance();
  }

  public static ClientPrefs_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ClientPrefs newInstance() {
    return new ClientPrefs();
  }

  /**
   * The JVM creates this shared factory once, on the first create() call.
   */
  private static final class InstanceHolder {
    private static final ClientPrefs_Factory INSTANCE = new ClientPrefs_Factory();
  }
}
