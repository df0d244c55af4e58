/*
 * Provides FileHelper objects, which need no dependencies. A single shared factory instance
 * creates a new helper on each get().
 */
package net.pellania.androidclient.newdesign.account;

import dagger.internal.Factory;

public final class FileHelper_Factory implements Factory<FileHelper> {
  @Override
  public FileHelper get() {
    return newInstance();
  }

  public static FileHelper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FileHelper newInstance() {
    return new FileHelper();
  }

  /**
   * JVM class initialization runs once, so every create() call returns the same factory, built on
   * first use.
   */
  private static final class InstanceHolder {
    private static final FileHelper_Factory INSTANCE = new FileHelper_Factory();
  }
}
