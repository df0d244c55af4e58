/*
 * Runs a login-flow request and, when the server demands a recaptcha, opens the recaptcha screen
 * and repeats the request with the token. It then maps the response's nextUrl to the screens to
 * show next. Each typed response is flattened into one AllResponse and paired with the AllRequest
 * that produced it, so lookups such as email or person id can fall back from one to the other.
 * Every failure becomes an Error whose dialog code is built from LoginflowErrorCodes. Reaching a
 * logged-in state stores the account and switches to it before the destination is returned.
 */
package net.pellania.loginflow.view_domain

import android.net.Uri
import com.github.terrakok.cicerone.Screen
import kotlinx.coroutines.suspendCancellableCoroutine
import net.pellania.common.TextProvider
import net.pellania.common.Try2
import net.pellania.common.core.AppInteractor
import net.pellania.common.core.account.AccountKey
import net.pellania.common.core.account.AccountStore
import net.pellania.common.isSuccess
import net.pellania.common.navigation.ZenvirenRouter
import net.pellania.common.navigation.setFadeAnimation
import net.pellania.common.navigation.setSlideRightAnimation
import net.pellania.common.phone_code.CountryCodeProvider
import net.pellania.common.textRes
import net.pellania.loginflow.LfScreens
import net.pellania.loginflow.common.getRecaptchaErrorOrNull
import net.pellania.loginflow.common.parseFeatureFlags
import net.pellania.loginflow.common.with
import net.pellania.loginflow.model.AuthError
import net.pellania.loginflow.model.RecaptchaTokenStore
import net.pellania.loginflow.model.SignUpCountriesStore
import net.pellania.loginflow.model.cookie.InMemoryPersonCookieStore
import net.pellania.loginflow.model.data.api.ActivateCodeResponse
import net.pellania.loginflow.model.data.api.AddColleaguesResponse
import net.pellania.loginflow.model.data.api.AuthResponseBase
import net.pellania.loginflow.model.data.api.CheckCodeLinkResponse
import net.pellania.loginflow.model.data.api.CheckCodeResponse
import net.pellania.loginflow.model.data.api.CheckLoginResponse
import net.pellania.loginflow.model.data.api.CheckPwdResponse
import net.pellania.loginflow.model.data.api.RequestCodeResponse
import net.pellania.loginflow.model.data.api.RequestSmsResponse
import net.pellania.loginflow.model.data.api.SignupResponse
import net.pellania.loginflow.model.data.api.VerifyLoginResponse
import net.pellania.loginflow.view_domain.page.access_code.FirstFactor
import net.pellania.loginflow.view_domain.page.recapthca.RecaptchaFragment
import net.pellania.loginflow.view_domain.page.sign_in_options.SignInOptionsArgs
import net.pellania.resources.R
import javax.inject.Inject

/**
 * Maps each AuthError kind to a failed Error. A server code becomes a dialog with code
 * "825.<code>", so server code 42 gives "825.42". A lost connection becomes a snackbar, a
 * recaptcha demand becomes Suspend, a service error becomes a dialog with an optional title, and
 * validation errors become the generic 800 dialog.
 */
internal fun AuthError.toError() = when(this) {
    is AuthError.ServerCodeError -> serverErrorWithCode("${LoginflowErrorCodes.SERVER_CODE_ERROR}.$code", description, data)
    is AuthError.ConnectionError -> Error.SnackBar(textRes(R.string.no_connection)).toFailed()
    is AuthError.Recaptcha -> Error.Suspend.toFailed()
    is AuthError.ServiceError -> Error.Dialog(title?.let(TextProvider::Simple), TextProvider.Simple(description)).toFailed()
    is AuthError.ValidationErrors -> errorWithCode(LoginflowErrorCodes.NOT_SUPPORTED_VALIDATION_ERROR)
}

/**
 * Uses the server's description and data when they are present. Otherwise it falls back to the
 * unknown_error title and the server_error text formatted with the code.
 */
private fun serverErrorWithCode(code: String, description: String?, data: String?) =
    Error.Dialog(
        description?.let(::textRes) ?: textRes(R.string.unknown_error),
        data?.let(::textRes) ?: TextProvider.Format(R.string.server_error, code),
    ).toFailed()

/**
 * Integer codes and dotted "reason.case" strings share the same dialog, and the code is shown
 * through the server_error format.
 */
private fun errorWithCode(code: Int) = errorWithCode(code.toString())

private fun errorWithCode(code: String) = Error.Dialog(
    TextProvider.Res(R.string.unknown_error),
    TextProvider.Format(R.string.server_error, code),
).toFailed()

private fun Error.toFailed() = Try2.Failure(this)

internal fun Error.SnackBar.toSnackBar() = UiError.SnackBar(title = text)

internal fun Error.Dialog.toDialog() = UiError.DialogDestination.Error(title = title, description = description)

internal fun Error.Dialog.toDialogWithRetry() = UiError.DialogDestination.ErrorWithRetry(title = title, description = description)

/**
 * The snackbar's text becomes the title of the retry dialog.
 */
internal fun Error.SnackBar.toDialogWithRetry() = UiError.DialogDestination.ErrorWithRetry(
    title = text,
    description = TextProvider.Simple("")
)

/**
 * Invokes given request function and tries to determine next destination screen and its parameters.
 * If the request fails or an invalid nextUrl presents, then fail
 *
 * @return success if valid screen is found
 */
class NextScreenUseCase @Inject constructor(
    private val appInteractor: AppInteractor,
    private val router: ZenvirenRouter,
    private val personCookieStore: InMemoryPersonCookieStore,
    private val recaptchaTokenStore: RecaptchaTokenStore,
    private val countriesStore: SignUpCountriesStore,
    private val countryCodeProvider: CountryCodeProvider,
    private val accountStore: AccountStore
) {

    // Fires the request once; if the result is a recaptcha demand, it suspends until the recaptcha
    // screen reports back. A returned token is stored per authBaseUrl and the whole call repeats,
    // so a second demand goes through the screen again.
    suspend operator fun <T : AuthResponseBase> invoke(authBaseUrl: String, request: AllRequest, fireRequest: suspend ()-> Try2<T, AuthError>): Result<T> {
        val requestResult = fireRequest()
        val requestData = requestResult.let {
            val recaptchaError = getRecaptchaErrorOrNull(it)
            if (recaptchaError != null) {
                router.navigateTo(LfScreens.Recaptcha(authBaseUrl, recaptchaError.recaptcha))
                // Waits until the recaptcha screen delivers its result
                val result = suspendCancellableCoroutine<RecaptchaFragment.RecaptchaResult> { continuation ->
                    val handler = router.setResultListener("RECAPTCHA_TOKEN_KEY", RecaptchaResultListener(continuation))
                    // Cancelling the waiting coroutine passes the listener registration to
                    // RecaptchaCancellationHandler.
                    continuation.invokeOnCancellation(RecaptchaCancellationHandler(handler))
                }
                // A result with no token skips the retry, and the original result goes on to
                // routing.
                result.token?.let {
                    recaptchaTokenStore.setToken(authBaseUrl, it)
                    // Returns the retried call's Result as it is, so this call's requestResult is
                    // dropped.
                    return invoke(authBaseUrl, request, fireRequest)
                }
            }
            // Pairs the response with the request that produced it, so that getNextDestination can
            // read both.
            it.with(request)
        }

        val nextDestinationResult = getNextDestination(requestData, authBaseUrl)

        // Returns the request result beside the destination, so callers can still read response
        // fields or the raw AuthError.
        return Result(nextDestinationResult, requestResult)
    }

    /**
     * Tries to determine next destination screen and its parameters from a succeeded response
     * Returns error if an invalid nextUrl occurred
     */
    private fun getNextDestination(requestDataTry: Try2<out Pair<AuthResponseBase, AllRequest>, AuthError>, authBaseUrl: String): Try2<Destination, Error> {
        // The !! casts rely on isSuccess being true exactly for Try2.Success and false for
        // Try2.Failure.
        return when (requestDataTry.isSuccess()) {
            true -> getNextDestination(authBaseUrl, (requestDataTry as? Try2.Success)!!.value)
            else -> {
                val error = ((requestDataTry as? Try2.Failure)!!.error)
                return error.toError()
            }
        }
    }

    // Resolves a successful response into a Destination. Otherwise it returns a failed Error whose
    // code says which field was missing and in which step.
    private fun getNextDestination(authBaseUrl: String, requestData: Pair<AuthResponseBase, AllRequest>): Try2<Destination, Error> {
        val response = requestData.first.toAllResponse()
        val request = requestData.second
        // A response without a nextUrl cannot be routed, so it fails with MISS_NEXT_URL.
        val nextUrl = response.nextUrl ?: return errorWithCode(801)
        // The response's region wins over the request's region, and the result may still be null.
        val region = response.region ?: request.region

        // Branches are checked from top to bottom, and their order decides the screen: first the
        // exact and prefix matches, then any response with a samlLoginUrl, then the recognised but
        // unsupported URLs, and last 824. For example, "/login" with a samlLoginUrl present opens
        // Saml instead of failing with 822.
        return when {
            nextUrl == "/t" -> {
                getNextDestinationTCase(authBaseUrl, request, response, region, nextUrl)
            }

            // An absolute URL ending in "t" is handled like "/t", but the account host is taken
            // from nextUrl itself instead of from authBaseUrl.
            nextUrl.startsWith("http") && nextUrl.endsWith("t") -> {
                getNextDestinationTCase(nextUrl, request, response, region, nextUrl)
            }

            nextUrl == "/welcome" -> {
                LfScreens.Slides().setSlideRightAnimation().toScreenTryDestination(true, nextUrl)
            }

            nextUrl == "/login/choose-org" -> {
                val accounts = response.accounts
                // A null account list and an empty account list both fail with 805.2.
                if (accounts.isNullOrEmpty()) {
                    return errorWithCode("805.2")
                }

                val email = findEmail(request, response) ?: return errorWithCode("806.2")
                LfScreens.ChooseOrganization(authBaseUrl, email, response.accounts).setSlideRightAnimation().toScreenTryDestination(false, nextUrl)
            }

            nextUrl == "/verify-code" -> {
                val email = findEmail(request, response) ?: return errorWithCode("806.8")
                val personId = findPersonId(request, response) ?: return errorWithCode("803.8")
                LfScreens.AccessCodeDialog(authBaseUrl, email, personId, region, true, false, null, null).toScreenTryDestination(false, nextUrl)
            }

            nextUrl == "/verify-password" -> {
                val email = findEmail(request, response) ?: return errorWithCode("806.9")
                val personId = findPersonId(request, response) ?: return errorWithCode("803.9")
                LfScreens.Password(authBaseUrl, email, personId, region).setSlideRightAnimation().toScreenTryDestination(false, nextUrl)
            }

            nextUrl == "/verify-2fa" -> {
                val email = findEmail(request, response) ?: return errorWithCode("806.10")
                val personId = findPersonId(request, response) ?: return errorWithCode("803.10")
                val password = request.password
                val code = response.code ?: request.code
                // A password from the request is preferred. Next comes a code from the response,
                // then a code from the request; with none of them the step fails with 810.10.
                val firstFactor = when {
                    password != null -> FirstFactor.Password(password)
                    code != null -> FirstFactor.Code(code)
                    else -> return errorWithCode("810.10")
                }
                LfScreens.AccessCode(authBaseUrl, email, personId, region, true, false, response.phoneNumber, firstFactor).toScreenTryDestination(false, nextUrl)
            }

            nextUrl == "/signup" -> {
                // Unlike the verify steps, the signup step does not fail when no email is found.
                val email = findEmail(request, response) ?: ""
                LfScreens.CreateOrg(email).setSlideRightAnimation().toScreenTryDestination(false, nextUrl)
            }

            nextUrl == "/signup/info" -> {
                val email = findEmail(request, response) ?: ""
                // The phone prefix comes from the country stored in countriesStore.
                val phonePrefix = countryCodeProvider.getPhonePrefixByCountryCode(countriesStore.detectedCountry)
                LfScreens.AboutCompany(authBaseUrl, email, phonePrefix).setSlideRightAnimation().toScreenTryDestination(false, nextUrl)
            }

            nextUrl == "/signup/team" -> {
                // A base URL that cannot be parsed, or that has no host, fails with 802.5.
                val host = try { Uri.parse(authBaseUrl).host } catch (e: Exception) { null } ?: return errorWithCode("802.5")
                // The person cookie for the host only has to exist here; this branch does not use
                // its value.
                personCookieStore.get(host) ?: return errorWithCode("804.5")
                val organizationInviteLink = response.organizationInviteLink ?: return errorWithCode("808.5")
                val orgInviteUrlExpireTime = response.orgInviteUrlExpireTime ?: return errorWithCode("809.5")
                val personId = findPersonId(request, response) ?: return errorWithCode("803.5")
                // Builds a two-screen root chain with SuccessfulSignup on top. The screen below it
                // is Slides when no account is stored yet, and ChangeAccount otherwise.
                listOf(
                    if (accountStore.getAccounts().isEmpty()) {
                        LfScreens.Slides().setFadeAnimation()
                    } else {
                        LfScreens.ChangeAccount().setFadeAnimation()
                    },
                    LfScreens.SuccessfulSignup(authBaseUrl, personId, region, organizationInviteLink, orgInviteUrlExpireTime).setSlideRightAnimation()
                ).toScreenTryDestination(true, nextUrl)
            }

            nextUrl == "/signup/verify-email" -> {
                val email = findEmail(request, response) ?: return errorWithCode("806.6")
                val personId = findPersonId(request, response) ?: return errorWithCode("803.6")
                LfScreens.AccessCode(authBaseUrl, email, personId, region, true, false, null, null).setSlideRightAnimation().toScreenTryDestination(false, nextUrl)
            }

            nextUrl.startsWith("/invite/confirm/") -> {
                val email = findEmail(request, response) ?: return errorWithCode("806.7")
                // The invite token is the last path segment, so "/invite/confirm/abc" yields
                // "abc".
                val token = nextUrl.split("/").last()
                LfScreens.YourAccountInvite(authBaseUrl, email, region, token).setSlideRightAnimation().toScreenTryDestination(false, nextUrl)
            }

            nextUrl.startsWith("/login/saml/") -> {
                val samlUrl = response.samlLoginUrl ?: return errorWithCode("807.4")
                val personId = findPersonId(request, response) ?: return errorWithCode("803.4")
                val email = findEmail(request, response) ?: return errorWithCode("806.4")
                val acceptedTypes = mutableListOf<SignInOptionsArgs.AcceptedType>()
                // Saml is listed first and marked true. Code is always offered, and Password is
                // offered only when hasPassword is true.
                acceptedTypes.add(SignInOptionsArgs.AcceptedType.Saml(true, samlUrl))
                acceptedTypes.add(SignInOptionsArgs.AcceptedType.Code(false))
                if (response.hasPassword == true) acceptedTypes.add(SignInOptionsArgs.AcceptedType.Password(false))
                LfScreens.SignInOptions(authBaseUrl, email, personId, region, acceptedTypes).setSlideRightAnimation().toScreenTryDestination(false, nextUrl)
            }

            nextUrl == "/something-went-wrong" -> {
                somethingWentWrongError()
            }

            // The text after the last slash becomes the reason, so "SomethingWentWrong/805" shows
            // "805.3".
            nextUrl.startsWith("SomethingWentWrong/") -> {
                val code = nextUrl.split("/").last()
                errorWithCode("$code.3")
            }

            // Any URL not matched above opens the Saml screen whenever the response carries a
            // samlLoginUrl, and this includes the unsupported URLs below.
            response.samlLoginUrl != null -> {
                val personId = findPersonId(request, response) ?: return errorWithCode("803.4")
                LfScreens.Saml(authBaseUrl, personId, response.samlLoginUrl!!).setSlideRightAnimation().toScreenTryDestination(false, nextUrl)
            }


            // Each recognised URL without a screen fails with its own code from 811 to 823.
            nextUrl == "/login/other" -> {
                errorWithCode(811)
            }
            nextUrl == "/verify-sms" -> {
                errorWithCode(812)
            }
            nextUrl == "/activate-code" -> {
                errorWithCode(813)
            }
            nextUrl == "/invite" -> {
                errorWithCode(814)
            }
            nextUrl == "/verify" -> {
                errorWithCode(816)
            }
            nextUrl == "/cannot-use-domain" -> {
                errorWithCode(817)
            }
            nextUrl == "/auth-model" -> {
                errorWithCode(818)
            }
            nextUrl == "/verify-login" -> {
                errorWithCode(819)
            }
            nextUrl == "/choose-account" -> {
                errorWithCode(820)
            }
            nextUrl == "/manage-accounts" -> {
                errorWithCode(821)
            }
            nextUrl == "/login" -> {
                errorWithCode(822)
            }
            nextUrl == "/login-test" -> {
                errorWithCode(823)
            }


            else -> {
                errorWithCode(824)
            }
        }
    }

    // Finishes a login. It derives the host from baseUrl and stores the account under that host
    // with its cookie, its region (0 when unknown) and its parsed feature flags. It records the
    // last-login email when one is found, then asks AppInteractor for the screen of the switched
    // account, which opens as a new root.
    private fun getNextDestinationTCase(
        baseUrl: String,
        request: AllRequest,
        response: AllResponse,
        region: Int?,
        nextUrl: String
    ): Try2<Destination, Error> {
        // Each lookup fails with its own code, in this order: host 802.1, person id 803.1, cookie
        // 804.1.
        val host = try { Uri.parse(baseUrl).host } catch (e: Exception) { null } ?: return errorWithCode("802.1")
        val personId = findPersonId(request, response) ?: return errorWithCode("803.1")
        val personCookie = personCookieStore.get(host) ?: return errorWithCode("804.1")
        // Missing feature flags are stored as an empty list.
        val featureFlags = response.featureFlags?.parseFeatureFlags() ?: emptyList()
        findEmail(request, response)?.let {
            accountStore.setLastLogin(it, host)
        }
        val accountKey = AccountKey(personId, host)
        // The account is stored under accountKey before changeAccountAndGetScreen receives that
        // same key.
        accountStore.storeAccount(accountKey, personCookie, region ?: 0, featureFlags, 0L)
        val screen = appInteractor.changeAccountAndGetScreen(accountKey)
        return screen.toScreenTryDestination(true, nextUrl)
    }

    // Checks the request first, then the response, then the first listed account, and returns null
    // only when all three lack a person id.
    private fun findPersonId(request: AllRequest, response: AllResponse): Int? {
        return request.personId
            ?: response.personId
            ?: response.accounts?.firstOrNull()?.personId
    }

    // Checks the request's email first, then the request profile's email, then the response's
    // email.
    private fun findEmail(allRequest: AllRequest, allResponse: AllResponse): String? {
        return allRequest.email
            ?: allRequest.profile?.email
            ?: allResponse.email
    }

    // Builds a dialog that, unlike errorWithCode, shows no code.
    private fun somethingWentWrongError(): Try2.Failure<Error> {
        return Error.Dialog(
            TextProvider.Res(R.string.unknown_error),
            TextProvider.Res(R.string.unknown_server_error)
        ).toFailed()
    }

    // Wraps a single screen; the list overload below is used when several screens form one chain.
    private fun Screen.toScreenTryDestination(setAsRoot: Boolean, nextUrl: String): Try2.Success<Destination> {
        return Try2.Success(Destination(listOf(this), setAsRoot, nextUrl))
    }

    private fun List<Screen>.toScreenTryDestination(setAsRoot: Boolean, nextUrl: String): Try2.Success<Destination> {
        return Try2.Success(Destination(this, setAsRoot, nextUrl))
    }


    // Copies only the fields that each response type carries into a shared AllResponse; response
    // types not listed here start empty.
    private fun AuthResponseBase.toAllResponse(): AllResponse {
        val base = when (this) {
            is CheckLoginResponse -> {
                AllResponse(
                    accounts = this.accounts,
                    detectedCountry = this.detectedCountry,
                    availableLoginTypes = this.availableLoginTypes,
                    availableSignUpCountries = this.availableSignUpCountries,
                    samlLoginUrl = this.samlLoginUrl,
                    hasPassword = this.hasPassword,
                    region = this.region
                )
            }

            is AddColleaguesResponse -> AllResponse(
                invalidColleagues = this.invalidColleagues
            )

            is CheckCodeLinkResponse -> AllResponse(
                email = this.email,
                personId = this.personId,
                result = this.result,
                code = this.code,
                phoneNumber = this.phoneNumber,
                organizationInviteLink = this.organizationInviteLink,
                orgInviteUrlExpireTime = this.orgInviteUrlExpireTime,
                region = this.region
            )

            is ActivateCodeResponse -> AllResponse(
                personId = this.personId,
                firstName = this.firstName
            )

            is CheckCodeResponse -> AllResponse(
                email = this.email,
                personId = this.personId,
                result = this.result,
                phoneNumber = this.phoneNumber,
                isCodeCheck = this.isCodeCheck,
                organizationInviteLink = this.organizationInviteLink,
                orgInviteUrlExpireTime = this.orgInviteUrlExpireTime
            )

            is CheckPwdResponse -> AllResponse(
                result = this.result,
                phoneNumber = this.phoneNumber
            )

            is RequestCodeResponse -> AllResponse()
            is RequestSmsResponse -> AllResponse(
                phoneNumber = this.phoneNumber
            )

            is SignupResponse -> AllResponse(
                personId = this.personId,
                country = this.country,
                validationErrors = this.validationErrors,
                region = this.region
            )

            is VerifyLoginResponse -> AllResponse(
                personId = this.personId,
                email = this.email,
                hasPassword = this.hasPassword,
                samlLoginUrl = this.samlLoginUrl
            )

            else -> AllResponse()
        }

        // The shared base fields are copied onto every result, so nextUrl and featureFlags are
        // present whatever the response type.
        return base.copy(
            serviceError = serviceError,
            nextUrl = nextUrl,
            recaptchaV2InvisibleKey = recaptchaV2InvisibleKey,
            featureFlags = featureFlags
        )
    }

}
