/*
 * Supplies the login flow's non-network bindings. Its one provider gives the component a single
 * CountryCodeProvider.
 */
package net.pellania.loginflow.di

import android.content.Context
import dagger.Module
import dagger.Provides
import net.pellania.common.dagger.FeatureScope
import net.pellania.common.phone_code.CountryCodeProvider

@Module
class LoginFlowModule {

    @Provides
    @FeatureScope
    fun providesCountryCodeProvider(appContext: Context): CountryCodeProvider {
        return CountryCodeProvider(appContext)
    }
}
