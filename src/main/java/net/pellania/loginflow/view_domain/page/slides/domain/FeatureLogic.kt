/*
 * Maps each slides click to a navigation effect: one opens CreateOrg and the other opens Email,
 * both with the slide-right animation.
 */
package net.pellania.loginflow.view_domain.page.slides.domain

import net.pellania.common.navigation.setSlideRightAnimation
import net.pellania.loginflow.LfScreens
import net.pellania.loginflow.view_domain.LoginNavigateCommand
import net.pellania.whitetea.core.logic.Logic
import net.pellania.whitetea.utils.plus

class FeatureLogic(
    private val navigateCommand: LoginNavigateCommand
) : Logic<Unit, SlidesFeature.Message, Unit, Unit>() {

    /**
     * The when covers every case of the sealed Message, so adding a message breaks compilation
     * until it is handled here.
     */
    override fun Result.update(message: SlidesFeature.Message) = when (message) {
        SlidesFeature.Message.CreateOrgClick -> plus(navigateCommand.navigateTo(LfScreens.CreateOrg().setSlideRightAnimation()))
        SlidesFeature.Message.LogInClick -> plus(navigateCommand.navigateTo(LfScreens.Email(null, null).setSlideRightAnimation()))
    }
}
