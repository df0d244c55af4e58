/*
 * Supplies EncryptionStatusProvider instances built around an AccountController. get reads the
 * controller from its provider on every call and hands it to newInstance, so each call returns a
 * new object.
 */
package net.pellania.androidclient.service;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.newdesign.account.AccountController;

public final class EncryptionStatusProvider_Factory implements Factory<EncryptionStatusProvider> {
  private final Provider<AccountController> acProvider;

  public EncryptionStatusProvider_Factory(Provider<AccountController> acProvider) {
    this.acProvider = acProvider;
  }

  @Override
  public EncryptionStatusProvider get() {
    return newInstance(acProvider.get());
  }

  public static EncryptionStatusProvider_Factory create(Provider<AccountController> acProvider) {
    return new EncryptionStatusProvider_Factory(acProvider);
  }

  /**
   * Constructs the provider from an AccountController already in hand, with no provider lookup.
   */
  public static EncryptionStatusProvider newInstance(AccountController ac) {
    return new EncryptionStatusProvider(ac);
  }
}
