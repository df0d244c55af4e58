/*
 * Update logic that ignores each Unit message and leaves state unchanged.
 */
package net.pellania.androidclient.core_features.logout

import net.pellania.whitetea.core.logic.Logic

internal class LogoutLogic : Logic<Unit, Unit, Unit, Unit>() {
    override fun Result.update(message: Unit) {}
}
