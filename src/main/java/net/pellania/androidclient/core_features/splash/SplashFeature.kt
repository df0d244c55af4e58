/*
 * Declares the splash store type, with every type argument fixed to Unit.
 */
package net.pellania.androidclient.core_features.splash

import net.pellania.whitetea.core.Store

@Suppress("PropertyName")
interface SplashFeature : Store<Unit, Unit, Unit>
