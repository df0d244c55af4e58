/*
 * Builds a SignInCodeFeature store from navigation arguments by delegating to a store made by
 * StoreFactory. The store starts with isLoading = true and runs CheckCodeCommand for the code
 * right away, so the check begins without any user action. FeatureLogic then handles that result
 * and any later retries with the same command instance.
 */
package net.pellania.loginflow.view_domain.page.signin_code.domain

import javax.inject.Inject

import net.pellania.loginflow.view_domain.ErrorEffect
import net.pellania.loginflow.view_domain.LoginNavigateCommand
import net.pellania.loginflow.view_domain.page.signin_code.SignInCodeArgs
import net.pellania.loginflow.view_domain.page.signin_code.domain.SignInCodeFeature.Message
import net.pellania.loginflow.view_domain.page.signin_code.domain.SignInCodeFeature.State
import net.pellania.whitetea.core.ExecutorFactory
import net.pellania.whitetea.core.Store
import net.pellania.whitetea.core.StoreFactory

class SignInCodeFeatureFactory @Inject constructor(
    private val storeFactory: StoreFactory,
    private val checkCodeCommand: CheckCodeCommand,
    private val executorFactory: ExecutorFactory,
    private val navigateCommand: LoginNavigateCommand
) {

    fun create(args: SignInCodeArgs): SignInCodeFeature {
        // The anonymous object only adds the SignInCodeFeature type; every Store member comes by
        // delegation to the created store.
        return object : SignInCodeFeature, Store<State, Message, ErrorEffect> by storeFactory.create(
            name = "SignInCodeFeature",
            initialState = State(
                authBaseUrl = args.authBaseUrl,
                codeLp = args.code,
                isLoading = true
            ),
            initialCommands = listOf(checkCodeCommand(args.authBaseUrl, args.code)),
            executorFactory = { executorFactory.create("SignInCodeFeature", Unit) },
            updateLogic = FeatureLogic(checkCodeCommand, navigateCommand)
        ) {}
    }
}
