/*
 * Dagger factory for DeepLinkUtils. create() returns one shared factory held lazily in
 * InstanceHolder, while get() still builds a new DeepLinkUtils on each call.
 */
package net.pellania.androidclient.ui.activity;

import dagger.internal.Factory;

public final class DeepLinkUtils_Factory implements Factory<DeepLinkUtils> {
  @Override
  public DeepLinkUtils get() {
    return newInstance();
  }

  public static DeepLinkUtils_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DeepLinkUtils newInstance() {
    return new DeepLinkUtils();
  }

  private static final class InstanceHolder {
    private static final DeepLinkUtils_Factory INSTANCE = new DeepLinkUtils_Factory();
  }
}
