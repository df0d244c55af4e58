/*
 * Builds a ConfirmAccessFeature from screen args. It derives the auth and avatar addresses, fills
 * the initial state and wires FeatureLogic to a GetAcceptedTypesCommand and the navigation
 * command. Each create call returns a new store.
 */
package net.pellania.loginflow.view_domain.page.confirm_access.domain

import javax.inject.Inject
import net.pellania.loginflow.model.AuthorizationRepositoryFactory
import net.pellania.loginflow.view_domain.ErrorEffect
import net.pellania.loginflow.view_domain.LoginNavigateCommand
import net.pellania.loginflow.view_domain.NextScreenUseCase
import net.pellania.whitetea.core.ExecutorFactory
import net.pellania.whitetea.core.Store
import net.pellania.whitetea.core.StoreFactory

class ConfirmAccessFeatureFactory @Inject constructor(
    private val storeFactory: StoreFactory,
    private val repositoryFactory: AuthorizationRepositoryFactory,
    private val nextScreenUseCase: NextScreenUseCase,
    private val executorFactory: ExecutorFactory,
    private val navigateCommand: LoginNavigateCommand,
) {

    fun create(args: ConfirmAccessArgs): ConfirmAccessFeature {
        //основной адрес сервиса заменяется адресом авторизации
        val authBaseUrl = if (args.baseUrl != "https://service.example") args.baseUrl else "https://accounts.service.example/"
        val avatarUrl = if (args.orgLogoUrl == null) null else args.baseUrl + args.orgLogoUrl

        // The anonymous object has the ConfirmAccessFeature type and hands every Store member to
        // the store built by storeFactory. The command's repository is created for authBaseUrl,
        // the same address kept in state.
        return object : ConfirmAccessFeature,
            Store<ConfirmAccessFeature.State, ConfirmAccessFeature.Message, ErrorEffect> by storeFactory.create(
                name = "ConfirmAccessFeature",
                initialState = ConfirmAccessFeature.State(
                    isLoading = false,
                    avatarUrl = avatarUrl,
                    companyNameLp = args.companyName,
                    emailLp = args.email,
                    personId = args.personId,
                    region = args.region,
                    authBaseUrl = authBaseUrl,
                ),
                executorFactory = { executorFactory.create("ConfirmAccessFeature", Unit) },
                updateLogic = FeatureLogic(
                    getAcceptedTypesCommand = GetAcceptedTypesCommand(
                        repository = repositoryFactory.invoke(authBaseUrl),
                        nextScreenUseCase = nextScreenUseCase
                    ),
                    navigateCommand = navigateCommand
                ),
            ) {}
    }
}
