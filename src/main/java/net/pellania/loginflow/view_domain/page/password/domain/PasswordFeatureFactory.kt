/*
 * Builds a PasswordFeature from one PasswordArgs. A repository obtained for the args' auth base
 * URL is passed to a CheckPasswordCommand. FeatureLogic combines that command with the navigate
 * command to form the update logic of a store made by StoreFactory. The returned object delegates
 * every Store member to that store, so the feature adds only its type.
 */
package net.pellania.loginflow.view_domain.page.password.domain

import javax.inject.Inject

import net.pellania.loginflow.model.AuthorizationRepositoryFactory
import net.pellania.loginflow.view_domain.ErrorEffect
import net.pellania.loginflow.view_domain.LoginNavigateCommand
import net.pellania.loginflow.view_domain.NextScreenUseCase
import net.pellania.loginflow.view_domain.page.password.PasswordArgs
import net.pellania.whitetea.core.ExecutorFactory
import net.pellania.whitetea.core.Store
import net.pellania.whitetea.core.StoreFactory

class PasswordFeatureFactory @Inject constructor(
    private val storeFactory: StoreFactory,
    private val repositoryFactory: AuthorizationRepositoryFactory,
    private val nextScreenUseCase: NextScreenUseCase,
    private val executorFactory: ExecutorFactory,
    private val navigateCommand: LoginNavigateCommand
) {
    fun create(args: PasswordArgs): PasswordFeature {
        // The repository is requested with this call's authBaseUrl, and the command below also
        // receives that same URL along with the email, person and region.
        val repository = repositoryFactory.invoke(args.authBaseUrl)
        val command = CheckPasswordCommand(
            nextScreenUseCase = nextScreenUseCase,
            repository = repository,
            email = args.email,
            authBaseUrl = args.authBaseUrl,
            personId = args.personId,
            region = args.region
        )

        // Kotlin class delegation lets an anonymous object take on the PasswordFeature type. The
        // same "PasswordFeature" name labels both the store and its executor, which is created
        // lazily through a lambda that passes Unit.
        return object : PasswordFeature, Store<PasswordFeature.State, PasswordFeature.Message, ErrorEffect>
        by storeFactory.create(
            name = "PasswordFeature",
            initialState = PasswordFeature.State(
                authBaseUrl = args.authBaseUrl,
                emailLp = args.email,
                personId = args.personId,
                region = args.region,
                passwordLp = "",
                passwordError = null,
                nextEnabled = false,
                isLoading = false
            ),
            updateLogic = FeatureLogic(command, navigateCommand),
            executorFactory = { executorFactory.create("PasswordFeature", Unit) }
        ) {}
    }
}
