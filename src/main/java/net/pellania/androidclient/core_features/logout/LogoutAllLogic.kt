/*
 * Update logic that ignores every Unit message and never changes the Unit state.
 */
package net.pellania.androidclient.core_features.logout

import net.pellania.whitetea.core.logic.Logic

internal class LogoutAllLogic : Logic<Unit, Unit, Unit, Unit>() {
    override fun Result.update(message: Unit) = Unit
}
