/*
 * Logout store type, with all three Store type parameters Unit.
 */
package net.pellania.androidclient.core_features.logout

import net.pellania.whitetea.core.Store

interface LogoutFeature : Store<Unit, Unit, Unit>
