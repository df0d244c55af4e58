/*
 * Builds the add-colleagues store for the given screen arguments by delegating every Store member
 * to an instance from the injected StoreFactory, wired with the injected FeatureLogic as update
 * logic and an executor from ExecutorFactory; each create call yields a separate store.
 */
package net.pellania.loginflow.view_domain.page.add_colleagues.domain

import javax.inject.Inject
import net.pellania.loginflow.model.data.api.SignupColleagueDto
import net.pellania.loginflow.view_domain.ErrorEffect
import net.pellania.loginflow.view_domain.page.add_colleagues.AddColleaguesArgs
import net.pellania.loginflow.view_domain.page.add_colleagues.domain.AddColleaguesFeature.Message
import net.pellania.loginflow.view_domain.page.add_colleagues.domain.AddColleaguesFeature.State
import net.pellania.whitetea.core.ExecutorFactory
import net.pellania.whitetea.core.Store
import net.pellania.whitetea.core.StoreFactory

class AddColleaguesFeatureFactory @Inject constructor(
    private val storeFactory: StoreFactory,
    private val logic: FeatureLogic,
    private val executorFactory: ExecutorFactory
) {

    /**
     * The starting state copies authBaseUrl, personId and region from args and holds three
     * colleague entries built from indices 0, 1 and 2, each with an empty string and false, with
     * no invalid emails and loading off.
     */
    fun create(args: AddColleaguesArgs): AddColleaguesFeature {
        val tag = "AddColleaguesFeature"
        return object : AddColleaguesFeature,
            Store<State, Message, ErrorEffect> by storeFactory.create(
                name = "AddColleaguesFeature",
                initialState = State(
                    authBaseUrl = args.authBaseUrl,
                    personId = args.personId,
                    region = args.region,
                    colleaguesLp = (0..2).map { i -> SignupColleagueDto(i, "", false) },
                    invalidEmails = setOf(),
                    isLoading = false
                ),
                executorFactory = { executorFactory.create(tag, Unit) },
                updateLogic = logic
            ) {}
    }
}
