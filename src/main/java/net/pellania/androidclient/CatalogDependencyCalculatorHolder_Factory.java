/*
 * Dagger factory for CatalogDependencyCalculatorHolder, which needs no inputs. create() always
 * returns one shared factory, held lazily in a nested holder class, while get() still builds a
 * fresh holder on every call.
 */
package net.pellania.androidclient;

import dagger.internal.Factory;

public final class CatalogDependencyCalculatorHolder_Factory implements Factory<CatalogDependencyCalculatorHolder> {
    @Override
    public CatalogDependencyCalculatorHolder get() {
        return newInstance();
    }

    public static CatalogDependencyCalculatorHolder_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static CatalogDependencyCalculatorHolder newInstance() {
        return new CatalogDependencyCalculatorHolder();
    }

    private static final class InstanceHolder {
        private static final CatalogDependencyCalculatorHolder_Factory INSTANCE = new CatalogDependencyCalculatorHolder_Factory();
    }
}
