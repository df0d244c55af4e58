/*
 * Slides store contract with Unit for both other type arguments and only two click messages.
 */
package net.pellania.loginflow.view_domain.page.slides.domain

import net.pellania.whitetea.core.Store

interface SlidesFeature : Store<Unit, SlidesFeature.Message, Unit> {
    sealed interface Message {
        data object CreateOrgClick : Message
        data object LogInClick : Message
    }
}
