/*
 * Holds the sign-up country list and the detected country code in atomic references, exposed as
 * plain properties through the delegated getValue/setValue.
 */
package net.pellania.loginflow.model

import java.util.concurrent.atomic.AtomicReference

import javax.inject.Inject

import net.pellania.common.atomic.getValue
import net.pellania.common.atomic.setValue
import net.pellania.common.dagger.FeatureScope
import net.pellania.loginflow.view_domain.page.about_company.view.Country

@FeatureScope
class SignUpCountriesStore @Inject constructor() {
    /**
     * Starts as a single-entry list until a caller replaces it.
     */
    var countries by AtomicReference(listOf(Country("ru", "Russia")))

    var detectedCountry by AtomicReference("ru")
}
