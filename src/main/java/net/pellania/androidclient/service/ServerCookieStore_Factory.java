package net.pellania.androidclient.service;

import dagger.internal.Factory;

/**
 * Dagger factory. ServerCookieStore takes no dependencies, so one shared factory instance is enough.
 */
public final class ServerCookieStore_Factory implements Factory<ServerCookieStore> {

  @Override
  public ServerCookieStore get() {
    return newInstance();
  }

  public static ServerCookieStore_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ServerCookieStore newInstance() {
    return new ServerCookieStore();
  }

  private static final class InstanceHolder {
    private static final ServerCookieStore_Factory INSTANCE = new ServerCookieStore_Factory();
  }
}
