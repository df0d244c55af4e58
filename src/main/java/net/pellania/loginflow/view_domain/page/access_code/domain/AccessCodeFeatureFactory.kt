/*
 * Builds the access-code screen's feature and runs auth requests that may need a recaptcha. create
 * makes one repository for the auth base URL, builds four commands that share it, and wraps a
 * store from StoreFactory in a local class that passes every call on to it. The store starts in
 * EnterCode with an empty code and a send date one minute ahead. It gets the code request command
 * as a start command only when args.needsSecretRequest is set. requestWithRecaptchaCheck fires a
 * request and returns its result unless the result has a recaptcha error. In that case it opens
 * the recaptcha screen, suspends until a result comes back, stores the token and retries.
 */
package net.pellania.loginflow.view_domain.page.access_code.domain

import javax.inject.Inject
import kotlin.coroutines.resume
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import net.pellania.common.Try2
import net.pellania.common.isSuccess
import net.pellania.common.map
import net.pellania.common.navigation.ZenvirenRouter
import net.pellania.loginflow.LfScreens
import net.pellania.loginflow.common.getRecaptchaErrorOrNull
import net.pellania.loginflow.model.AuthError
import net.pellania.loginflow.model.AuthorizationRepositoryFactory
import net.pellania.loginflow.model.RecaptchaTokenStore
import net.pellania.loginflow.model.data.api.AuthResponseBase
import net.pellania.loginflow.view_domain.Error
import net.pellania.loginflow.view_domain.ErrorEffect
import net.pellania.loginflow.view_domain.LoginNavigateCommand
import net.pellania.loginflow.view_domain.NextScreenUseCase
import net.pellania.loginflow.view_domain.page.access_code.AccessCodeArgs
import net.pellania.loginflow.view_domain.page.access_code.FirstFactor
import net.pellania.loginflow.view_domain.page.access_code.domain.AccessCodeFeature.Message
import net.pellania.loginflow.view_domain.page.access_code.domain.AccessCodeFeature.State
import net.pellania.loginflow.view_domain.page.access_code.domain.AccessCodeFeature.State.AccessState
import net.pellania.loginflow.view_domain.page.recapthca.RecaptchaFragment
import net.pellania.loginflow.view_domain.toError
import net.pellania.whitetea.core.Command
import net.pellania.whitetea.core.ExecutorFactory
import net.pellania.whitetea.core.Store
import net.pellania.whitetea.core.StoreFactory

/**
 * Holds the shared dependencies; each create call builds a separate feature with its own
 * repository, commands and timer.
 */
class AccessCodeFeatureFactory @Inject constructor(
    private val storeFactory: StoreFactory,
    private val repositoryFactory: AuthorizationRepositoryFactory,
    private val recaptchaTokenStore: RecaptchaTokenStore,
    private val nextScreenUseCase: NextScreenUseCase,
    private val executorFactory: ExecutorFactory,
    private val navigateCommand: LoginNavigateCommand,
    private val router: ZenvirenRouter,
) {

    fun create(args: AccessCodeArgs): AccessCodeFeature {
        // All four commands get this one repository instance, so they use the same base URL.
        val repository = repositoryFactory(args.authBaseUrl)

        val checkCodeCommand = with(args) {
            CheckCodeCommand(
                authBaseUrl = authBaseUrl,
                repository = repository,
                nextScreenUseCase = nextScreenUseCase,
                email = email,
                region = region,
                personId = personId,
            )
        }

        val requestSmsCommand = with(args) {
            RequestSmsCommand(
                authBaseUrl = authBaseUrl,
                router = router,
                repository = repository,
                recaptchaTokenStore = recaptchaTokenStore,
                email = email,
                region = region,
                personId = personId,
            )
        }

        val check2faCommand = with(args) {
            Check2faCommand(
                repository = repository,
                authBaseUrl = authBaseUrl,
                nextScreenUseCase = nextScreenUseCase,
                email = email,
                region = region,
                personId = personId
            )
        }

        val requestCodeCommand = with(args) {
            RequestCodeCommand(
                router = router,
                authBaseUrl = authBaseUrl,
                repository = repository,
                recaptchaTokenStore = recaptchaTokenStore,
                email = email,
                region = region,
                personId = personId
            )
        }

        // A new timer for each feature, handed only to FeatureLogic through successTimer.
        val successAnimationTimer = SuccessAnimationTimer()

        // The local class takes everything through its parameters. Its init block builds the store
        // once, so delegate is assigned exactly once. Every AccessCodeFeature method then just
        // passes its call on to that store.
        class CreatedAccessCodeFeature(
            factory: AccessCodeFeatureFactory,
            args: AccessCodeArgs,
            firstFactor: FirstFactor?,
            sendDate: Long,
            checkCodeCommand: CheckCodeCommand,
            requestSmsCommand: RequestSmsCommand,
            check2faCommand: Check2faCommand,
            requestCodeCommand: RequestCodeCommand,
            successTimer: SuccessAnimationTimer,
            name: String,
            commands: List<Command<Unit, Message>>,
        ) : AccessCodeFeature {

            private val delegate: Store<State, Message, ErrorEffect>

            init {
                // Through factory this reaches the private members of the enclosing class, which a
                // local class may do. The executor lambda reuses the same name as the store, with
                // Unit as its second argument.
                delegate = factory.storeFactory.create(
                    initialState = State(
                        emailLp = args.email,
                        codeLp = "",
                        phone2faLp = args.phoneNumber,
                        firstFactorLp = firstFactor,
                        accessState = AccessState.EnterCode,
                        sendDate = sendDate,
                        isCodeResending = false,
                    ),
                    name = name,
                    initialCommands = commands,
                    executorFactory = { factory.executorFactory.create(name, Unit) },
                    updateLogic = FeatureLogic(
                        checkCodeCommand = checkCodeCommand,
                        requestSmsCommand = requestSmsCommand,
                        check2faCommand = check2faCommand,
                        requestCodeCommand = requestCodeCommand,
                        successAnimationTimer = successTimer,
                        navigateCommand = factory.navigateCommand
                    )
                )
            }

            override fun init() = delegate.init()

            override fun cancel() = delegate.cancel()

            override fun dispatch(message: Message) = delegate.dispatch(message)

            override fun states(): StateFlow<State> = delegate.states()

            override fun effects(): Flow<ErrorEffect> = delegate.effects()
        }

        return CreatedAccessCodeFeature(
            factory = this,
            args = args,
            firstFactor = args.firstFactor,
            sendDate = createSendDate(),
            checkCodeCommand = checkCodeCommand,
            requestSmsCommand = requestSmsCommand,
            check2faCommand = check2faCommand,
            requestCodeCommand = requestCodeCommand,
            successTimer = successAnimationTimer,
            name = "AccessCodeFeature",
            commands = when {
                // requestCodeCommand() calls the command object to produce the start command.
                // Without the flag, the store begins with no commands.
                args.needsSecretRequest -> listOf(
                    requestCodeCommand()
                )
                else -> emptyList()
            }
        )
    }

}

/**
 * Runs fireRequest and turns an AuthError result into an Error result. Success values go through
 * map() and failures through toError(). If the response has a recaptcha error, the user is routed
 * through the recaptcha screen before the result is decided.
 */
internal suspend fun <T : AuthResponseBase> requestWithRecaptchaCheck(
    authBaseUrl: String,
    router: ZenvirenRouter,
    recaptchaTokenStore: RecaptchaTokenStore,
    fireRequest: suspend () -> Try2<T, AuthError>,
): Try2<T, Error> {
    // Each call fires the request exactly once. Retries happen only through the recursive call
    // below.
    val request = fireRequest()
    val recaptchaError = request.getRecaptchaErrorOrNull()
    // Without a recaptcha error the result is returned at once, with no navigation.
    if (recaptchaError == null) {
        return if (request.isSuccess()) {
            (request as Try2.Success).map()
        } else {
            (request as Try2.Failure).error.toError()
        }
    }
    // The key in the recaptcha error is passed on so the captcha screen can show the matching
    // challenge.
    router.navigateTo(
        LfScreens.Recaptcha(
            authBaseUrl = authBaseUrl,
            recaptchaKey = recaptchaError.recaptcha
        )
    )
    // Wait for the captcha screen to report its result
    val result = suspendCancellableCoroutine<RecaptchaFragment.RecaptchaResult> { cont ->
        val listener = router.setResultListener("RECAPTCHA_TOKEN_KEY") { token ->
            if (token is RecaptchaFragment.RecaptchaResult) {
                // Results of any other type are ignored, and the coroutine stays suspended until a
                // RecaptchaResult arrives.
                cont.resume(token)
            }
        }

        // If the caller is cancelled while waiting, the listener is disposed so it no longer holds
        // the continuation.
        cont.invokeOnCancellation {
            listener.dispose()
        }
    }
    // With a token, it is saved for this base URL and the whole request is fired again. For
    // example, a first call gets a recaptcha error, the user solves it, token "t" is stored, and a
    // second call succeeds, so its success is returned after two requests. This repeats for as
    // long as each retry hits another recaptcha error and a token is supplied.
    return if (result.token != null) {
        recaptchaTokenStore.setToken(authBaseUrl, result.token)
        requestWithRecaptchaCheck(authBaseUrl, router, recaptchaTokenStore, fireRequest)
    } else {
        // With no token, the first result of this call is converted in the same way as a result
        // without a recaptcha error.
        if (request.isSuccess()) {
            (request as Try2.Success).map()
        } else {
            (request as Try2.Failure).error.toError()
        }
    }
}

/**
 * Current time plus 60,000 ms. For example, a clock reading of 1,000,000 gives 1,060,000.
 */
internal fun createSendDate(): Long = System.currentTimeMillis() + 1000 * 60
