/*
 * Exposes a single accessor returning the CommonToolsDependencyInjector.
 */
package net.pellania.androidclient.di.tools;

public interface DependencyInjector {
    CommonToolsDependencyInjector getCommonToolsDependencyInjector();
}
