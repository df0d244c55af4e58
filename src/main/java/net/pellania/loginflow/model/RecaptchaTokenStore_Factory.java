/*
 * Creates RecaptchaTokenStore objects. create returns one shared factory, while get and
 * newInstance build a new store on every call.
 */
package net.pellania.loginflow.model;

import dagger.internal.Factory;

public final class RecaptchaTokenStore_Factory implements Factory<RecaptchaTokenStore> {
  @Override
  public RecaptchaTokenStore get() {
    return newInstance();
  }

  public static RecaptchaTokenStore_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RecaptchaTokenStore newInstance() {
    return new RecaptchaTokenStore();
  }

  /**
   * The holder class delays creating the shared factory until create first touches it.
   */
  private static final class InstanceHolder {
    private static final RecaptchaTokenStore_Factory INSTANCE = new RecaptchaTokenStore_Factory();
  }
}
