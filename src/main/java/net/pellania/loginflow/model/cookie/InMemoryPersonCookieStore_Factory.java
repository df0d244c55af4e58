/*
 * Creates InMemoryPersonCookieStore objects. create hands out one shared factory, whereas get and
 * newInstance construct a separate store per call.
 */
package net.pellania.loginflow.model.cookie;

import dagger.internal.Factory;

public final class InMemoryPersonCookieStore_Factory implements Factory<InMemoryPersonCookieStore> {
  @Override
  public InMemoryPersonCookieStore get() {
    return newInstance();
  }

  public static InMemoryPersonCookieStore_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static InMemoryPersonCookieStore newInstance() {
    return new InMemoryPersonCookieStore();
  }

  /**
   * The holder class defers building the shared factory until create is first called.
   */
  private static final class InstanceHolder {
    private static final InMemoryPersonCookieStore_Factory INSTANCE = new InMemoryPersonCookieStore_Factory();
  }
}
