/*
 * Builds SignInOptionsFeature instances from screen arguments. create wraps a private
 * implementation that delegates the whole Store interface to a store made by the injected
 * StoreFactory. That store starts from State copied field by field from SignInOptionsArgs, with
 * email becoming emailLp. The executor comes from a lambda under the same store name, and the
 * update logic is a FeatureLogic holding the injected LoginNavigateCommand.
 */
package net.pellania.loginflow.view_domain.page.sign_in_options.domain

import javax.inject.Inject
import net.pellania.loginflow.view_domain.ErrorEffect
import net.pellania.loginflow.view_domain.LoginNavigateCommand
import net.pellania.loginflow.view_domain.page.sign_in_options.SignInOptionsArgs
import net.pellania.whitetea.core.ExecutorFactory
import net.pellania.whitetea.core.Store
import net.pellania.whitetea.core.StoreFactory

class SignInOptionsFeatureFactory @Inject constructor(
    private val storeFactory: StoreFactory,
    private val executorFactory: ExecutorFactory,
    private val navigateCommand: LoginNavigateCommand,
)
{
    /**
     * Each call builds a new store, and all of them share the fixed name SignInOptionsFeature.
     */
    fun create(
        args: SignInOptionsArgs
    ) : SignInOptionsFeature = SignInOptionsFeatureImpl(this, "SignInOptionsFeature", args)

    private class SignInOptionsFeatureImpl(
        factory: SignInOptionsFeatureFactory,
        name: String,
        args: SignInOptionsArgs
    ) : SignInOptionsFeature, Store<SignInOptionsFeature.State, SignInOptionsFeature.Message, ErrorEffect> by factory
        .storeFactory
        .create(
            name = name,
            initialState = SignInOptionsFeature.State(
                emailLp = args.email,
                personId = args.personId,
                region = args.region,
                authBaseUrl = args.authBaseUrl,
                acceptedTypes = args.acceptedTypes),
            executorFactory = { factory.executorFactory.create(name, Unit) },
            updateLogic = FeatureLogic(factory.navigateCommand)
        )
}
