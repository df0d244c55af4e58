/*
 * Defines the splash store's update logic, which ignores every Unit message.
 */
package net.pellania.androidclient.core_features.splash

import net.pellania.whitetea.core.logic.Logic

class FeatureLogic : Logic<Unit, Unit, Unit, Unit>() {
    override fun Result.update(message: Unit) = Unit
}
