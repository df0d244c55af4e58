/*
 * Creates SignUpCountriesStore objects. create always returns one shared factory, but get and
 * newInstance build a new store each time.
 */
package net.pellania.loginflow.model;

import dagger.internal.Factory;

public final class SignUpCountriesStore_Factory implements Factory<SignUpCountriesStore> {
  @Override
  public SignUpCountriesStore get() {
    return newInstance();
  }

  public static SignUpCountriesStore_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SignUpCountriesStore newInstance() {
    return new SignUpCountriesStore();
  }

  /**
   * The shared factory is created when this holder class is first initialized, on the first create
   * call.
   */
  private static final class InstanceHolder {
    private static final SignUpCountriesStore_Factory INSTANCE = new SignUpCountriesStore_Factory();
  }
}
