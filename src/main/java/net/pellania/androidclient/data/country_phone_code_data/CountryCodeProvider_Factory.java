/*
 * Dagger factory that builds a CountryCodeProvider from an application Context supplied by a
 * Provider.
 */
package net.pellania.androidclient.data.country_phone_code_data;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CountryCodeProvider_Factory implements Factory<CountryCodeProvider> {
    private final Provider<Context> appContextProvider;

    public CountryCodeProvider_Factory(Provider<Context> appContextProvider) {
        this.appContextProvider = appContextProvider;
    }

    @Override
    public CountryCodeProvider get() {
        // Fetches the context on every call and constructs a new provider each time; no instance
        // is cached here.
        return newInstance(appContextProvider.get());
    }

    public static CountryCodeProvider_Factory create(Provider<Context> appContextProvider) {
        return new CountryCodeProvider_Factory(appContextProvider);
    }

    /**
     * Static path for building one directly from a context already at hand.
     */
    public static CountryCodeProvider newInstance(Context appContext) {
        return new CountryCodeProvider(appContext);
    }
}
