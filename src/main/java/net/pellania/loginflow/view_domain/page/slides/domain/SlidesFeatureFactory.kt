/*
 * Builds the slides store by delegating SlidesFeature to a store from the shared StoreFactory.
 * That store starts from Unit state, uses an executor created under the same name, and hands
 * messages to FeatureLogic.
 */
package net.pellania.loginflow.view_domain.page.slides.domain

import javax.inject.Inject
import net.pellania.loginflow.view_domain.LoginNavigateCommand
import net.pellania.whitetea.core.ExecutorFactory
import net.pellania.whitetea.core.Store
import net.pellania.whitetea.core.StoreFactory

class SlidesFeatureFactory @Inject constructor(
    private val storeFactory: StoreFactory,
    private val executorFactory: ExecutorFactory,
    private val navigateCommand: LoginNavigateCommand
) {
    fun create(): SlidesFeature {
        // A single name labels both the store and its executor, so the two stay matched.
        val name = "SlidesFeature"
        return object : SlidesFeature, Store<Unit, SlidesFeature.Message, Unit> by storeFactory.create(
            name = name,
            initialState = Unit,
            executorFactory = { executorFactory.create(name, Unit) },
            updateLogic = FeatureLogic(navigateCommand),
        ) {}
    }
}
