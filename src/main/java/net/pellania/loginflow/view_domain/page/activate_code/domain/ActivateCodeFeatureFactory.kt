/*
 * Builds a running activation-code store from navigation arguments. The code check is passed as an
 * initial command, so it starts as soon as the store is created, before any user input.
 * FeatureLogic turns each resulting message into state changes and commands. The store is wrapped
 * so callers see only the ActivateCodeFeature type.
 */
package net.pellania.loginflow.view_domain.page.activate_code.domain

import javax.inject.Inject

import net.pellania.loginflow.view_domain.ErrorEffect
import net.pellania.loginflow.view_domain.LoginNavigateCommand
import net.pellania.loginflow.view_domain.page.activate_code.ActivateCodeArgs
import net.pellania.whitetea.core.ExecutorFactory
import net.pellania.whitetea.core.Store
import net.pellania.whitetea.core.StoreFactory

class ActivateCodeFeatureFactory @Inject constructor(
    private val storeFactory: StoreFactory,
    private val checkCodeCommand: CheckCodeCommand,
    private val executorFactory: ExecutorFactory,
    private val navigateCommand: LoginNavigateCommand
) {

    fun create(args: ActivateCodeArgs): ActivateCodeFeature {

        // Loading starts as true because the check below is already queued. Retry is ignored until
        // a result clears this flag.
        val initialState = ActivateCodeFeature.State(
            authBaseUrl = args.authBaseUrl,
            codeLp = args.code,
            isLoading = true
        )

        val logic = FeatureLogic(
            checkCodeCommand = checkCodeCommand,
            navigateCommand = navigateCommand
        )

        val storeInstance = storeFactory.create(
            name = "ActivateCodeFeature",
            initialState = initialState,
            initialCommands = listOf(
                checkCodeCommand.invoke(args.authBaseUrl, args.code)
            ),
            executorFactory = { executorFactory.create("ActivateCodeFeature", Unit) },
            updateLogic = logic
        )

        // The anonymous object forwards every Store member to storeInstance. It adds nothing
        // beyond the ActivateCodeFeature type.
        return object : ActivateCodeFeature,
            Store<ActivateCodeFeature.State, ActivateCodeFeature.Message, ErrorEffect> by storeInstance {
        }
    }
}
