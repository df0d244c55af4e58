/*
 * Wraps each step of the login, two-factor, sign-up and activation flow in a suspend call that
 * builds a request DTO, sends it through AuthorizationApi and hands the Try result to
 * checkResponse. checkResponse turns that result into a Try2 whose failure side is always an
 * AuthError. Most calls attach a recaptcha token that RecaptchaTokenStore looks up by authBaseUrl;
 * checkResponse reads the same store again to decide whether an invisible-recaptcha key in a reply
 * should become a failure. checkLogin also writes the sign-up countries and the detected country
 * into SignUpCountriesStore, which later sign-up screens read.
 */
package net.pellania.loginflow.model

import java.io.InterruptedIOException
import java.net.UnknownHostException

import net.pellania.common.Try
import net.pellania.common.Try2
import net.pellania.common.getOrNull
import net.pellania.common.isSuccess
import net.pellania.common.toTry2
import net.pellania.contract.data.ErrorCodes
import net.pellania.loginflow.model.data.api.ActivateCodeResponse
import net.pellania.loginflow.model.data.api.ActivateRequest
import net.pellania.loginflow.model.data.api.AddColleaguesRequest
import net.pellania.loginflow.model.data.api.AddColleaguesResponse
import net.pellania.loginflow.model.data.api.AuthResponseBase
import net.pellania.loginflow.model.data.api.Check2FaRequest
import net.pellania.loginflow.model.data.api.CheckCodeLinkResponse
import net.pellania.loginflow.model.data.api.CheckCodeRequest
import net.pellania.loginflow.model.data.api.CheckCodeResponse
import net.pellania.loginflow.model.data.api.CheckLoginRequest
import net.pellania.loginflow.model.data.api.CheckLoginResponse
import net.pellania.loginflow.model.data.api.CheckPwdRequest
import net.pellania.loginflow.model.data.api.CheckPwdResponse
import net.pellania.loginflow.model.data.api.RequestCodeRequest
import net.pellania.loginflow.model.data.api.RequestCodeResponse
import net.pellania.loginflow.model.data.api.RequestSmsRequest
import net.pellania.loginflow.model.data.api.RequestSmsResponse
import net.pellania.loginflow.model.data.api.SignUpOrgProfileDto
import net.pellania.loginflow.model.data.api.SignUpProfileDto
import net.pellania.loginflow.model.data.api.SignUpRequest
import net.pellania.loginflow.model.data.api.SignupColleagueDto
import net.pellania.loginflow.model.data.api.SignupResponse
import net.pellania.loginflow.model.data.api.VerifyLoginRequest
import net.pellania.loginflow.model.data.api.VerifyLoginResponse
import net.pellania.loginflow.view_domain.page.about_company.view.Country

import retrofit2.HttpException

/**
 * authBaseUrl is only used as the lookup key for recaptcha tokens, so every token-bearing request
 * and the recaptcha check in checkResponse share one token per base URL.
 */
class AuthorizationRepository(
    private val authBaseUrl: String,
    private val api: AuthorizationApi,
    private val countriesStore: SignUpCountriesStore,
    private val recaptchaTokenStore: RecaptchaTokenStore
) {

    /**
     * Unlike the other request-building calls, no recaptcha token is set here; email, personId and
     * region may all be null and go out as given.
     */
    suspend fun verifyLogin(email: String?, personId: Int?, region: Int?): Try2<VerifyLoginResponse, AuthError> {
        val verifyLoginRequest = VerifyLoginRequest(region).apply {
            this.email = email
            this.personId = personId
        }

        return checkResponse(api.verifyLogin(verifyLoginRequest))
    }

    suspend fun checkLogin(email: String? = null, orgInviteCode: String? = null, userCreationCheckOnly: Boolean? = null): Try2<CheckLoginResponse, AuthError> {
        val checkLoginRequest = CheckLoginRequest(orgInviteCode, userCreationCheckOnly).apply {
            this.recaptchaToken = recaptchaTokenStore.getToken(authBaseUrl)
            this.email = email
        }
        // The also block leaves the returned result unchanged and only fills the country store
        // when checkResponse produced a success.
        return checkResponse(api.checkLogin(checkLoginRequest)).also { tryResult ->
            tryResult.getOrNull()?.let {
                // A null list leaves the stored countries as they were, but an empty list replaces
                // them with an empty list. Entries without selfName are dropped, so [ {id 1, "X"},
                // {id 2, null} ] stores a single Country(1, "X").
                it.availableSignUpCountries
                    ?.mapNotNull { dto -> dto.selfName?.let { selfName -> Country(dto.id, selfName) } }
                    ?.let { countries ->
                        countriesStore.countries = countries
                    }
                // detectedCountry is only overwritten when present, so a value from an earlier
                // call survives a reply that omits it.
                it.detectedCountry?.let { country -> countriesStore.detectedCountry = country }
            }
        }
    }

    /**
     * personId is required here, unlike verifyLogin, while email stays nullable; the region goes
     * into the constructor and the identity fields are set afterwards.
     */
    suspend fun requestCode(email: String?, personId: Int, region: Int?): Try2<RequestCodeResponse, AuthError> {
        val requestCodeRequest = RequestCodeRequest(region).apply {
            this.recaptchaToken = recaptchaTokenStore.getToken(authBaseUrl)
            this.email = email
            this.personId = personId
        }
        return checkResponse(api.requestCode(requestCodeRequest))
    }

    /**
     * The code the user entered is sent together with the same identity fields and a fresh token
     * lookup.
     */
    suspend fun checkCode(code: String, email: String?, personId: Int, region: Int?): Try2<CheckCodeResponse, AuthError> {
        val checkCodeRequest = CheckCodeRequest(code, region).apply {
            this.recaptchaToken = recaptchaTokenStore.getToken(authBaseUrl)
            this.email = email
            this.personId = personId
        }
        return checkResponse(api.checkCode(checkCodeRequest))
    }

    /**
     * Both code and password are optional and go into the request constructor as given.
     */
    suspend fun requestSms(email: String?, personId: Int, region: Int?, code: String?, password: String?): Try2<RequestSmsResponse, AuthError> {
        val requestSmsRequest = RequestSmsRequest(code, password, region).apply {
            this.recaptchaToken = recaptchaTokenStore.getToken(authBaseUrl)
            this.email = email
            this.personId = personId
        }
        return checkResponse(api.requestSms(requestSmsRequest))
    }

    /**
     * The answer is typed as CheckPwdResponse and still passes through checkResponse, so a
     * password reply carrying validation or service errors comes back as a failure.
     */
    suspend fun checkPassword(password: String, email: String?, personId: Int, region: Int?): Try2<CheckPwdResponse, AuthError> {
        val checkPwdRequest = CheckPwdRequest(password, region).apply {
            this.recaptchaToken = recaptchaTokenStore.getToken(authBaseUrl)
            this.email = email
            this.personId = personId
        }
        return checkResponse(api.checkPassword(checkPwdRequest))
    }

    /**
     * Each second-factor input (code, password, push, sms) defaults to null, so a caller passes
     * only the ones it has; the reply is typed only as AuthResponseBase.
     */
    suspend fun check2Fa(email: String?, personId: Int, region: Int?, code: String? = null, password: String? = null, push: String? = null, sms: String? = null): Try2<AuthResponseBase, AuthError> {
        val check2FaRequest = Check2FaRequest(code, password, push, sms, region).apply {
            this.recaptchaToken = recaptchaTokenStore.getToken(authBaseUrl)
            this.email = email
            this.personId = personId
        }
        return checkResponse(api.check2Fa(check2FaRequest))
    }

    /**
     * Sign-up sets neither email nor personId on the request; identity travels inside the profile
     * DTO.
     */
    suspend fun newSignup(profile: SignUpProfileDto, organization: SignUpOrgProfileDto?, agreeToReceiveEmailNotifications: Boolean, orgInviteCode: String?, region: Int?): Try2<SignupResponse, AuthError> {
        val signUpRequest = SignUpRequest(profile, organization, orgInviteCode, agreeToReceiveEmailNotifications, region).apply {
            this.recaptchaToken = recaptchaTokenStore.getToken(authBaseUrl)
        }
        return checkResponse(api.newSignup(signUpRequest))
    }

    /**
     * The colleague list is sent as is; an empty list is not rejected here.
     */
    suspend fun addColleagues(personId: Int, colleagues: List<SignupColleagueDto>, region: Int?): Try2<AddColleaguesResponse, AuthError> {
        val addColleaguesRequest = AddColleaguesRequest(colleagues, region).apply {
            this.personId = personId
            this.recaptchaToken = recaptchaTokenStore.getToken(authBaseUrl)
        }
        return checkResponse(api.addColleagues(addColleaguesRequest))
    }

    /**
     * Activation takes the code from an invitation or activation link along with the consent
     * flags, and attaches a token like the other sign-up calls.
     */
    suspend fun activate(firstName: String?, lastName: String?, acceptPrivacyPolicy: Boolean, agreeWithEmailNotifications: Boolean, code: String, region: Int?): Try2<AuthResponseBase, AuthError> {
        val activateRequest = ActivateRequest(firstName, lastName, acceptPrivacyPolicy, agreeWithEmailNotifications, code, region).apply {
            this.recaptchaToken = recaptchaTokenStore.getToken(authBaseUrl)
        }
        return checkResponse(api.activate(activateRequest))
    }

    /**
     * The link code is passed straight to the API with no request object and no recaptcha token.
     */
    suspend fun checkCodeLink(code: String): Try2<CheckCodeLinkResponse, AuthError> {
        return checkResponse(api.checkCodeLink(code))
    }

    /**
     * Same as checkCodeLink but answers with an ActivateCodeResponse; no token is attached.
     */
    suspend fun checkCodeLinkValidity(code: String): Try2<ActivateCodeResponse, AuthError> {
        return checkResponse(api.checkCodeLinkValidity(code))
    }

    // Turns transport failures and error payloads (recaptcha, validation, service errors) into AuthError failures.
    private fun <T : AuthResponseBase> checkResponse(response: Try<T>): Try2<T, AuthError> {
        // The checks run in a fixed order: recaptcha key, then validation errors, then service
        // error, and only when none apply is the reply returned as success.
        return when {
            response.isSuccess -> {
                // The cast relies on the isSuccess check above.
                val success = response as Try.Success
                (success.value.recaptchaV2InvisibleKey?.takeIf { recaptchaTokenStore.getToken(authBaseUrl) == null }?.let { publicKey ->
                    Try2.Failure(AuthError.Recaptcha(publicKey))
                } ?: run {
                    // A recaptcha key only becomes a failure when the store still has no token for
                    // authBaseUrl. An empty validation list counts as no errors. Field names map
                    // exactly and are case-sensitive, so "Phone" becomes Phone while "phone" or
                    // any unknown name becomes Undefined.
                    success.value.validationErrors?.takeIf { it.isNotEmpty() }?.map { errorDto ->
                        AuthError.ValidationError(
                            when (errorDto.field) {
                                "LastName" -> AuthError.ValidationField.LastName
                                "Email" -> AuthError.ValidationField.Email
                                "Profile" -> AuthError.ValidationField.Profile
                                "OrganizationName" -> AuthError.ValidationField.OrganizationName
                                "FirstName" -> AuthError.ValidationField.FirstName
                                "AcceptPrivacyPolicy" -> AuthError.ValidationField.AcceptPrivacyPolicy
                                "Phone" -> AuthError.ValidationField.Phone
                                else -> AuthError.ValidationField.Undefined
                            },
                            errorDto.error
                        )
                    }?.let { validationErrors ->
                        Try2.Failure(AuthError.ValidationErrors(validationErrors))
                    } ?: run {
                        // The numeric code is mapped through ErrorCodes.toCodeError, and the
                        // description and data go along unchanged.
                        success.value.serviceError?.let { serviceError ->
                            Try2.Failure(AuthError.ServerCodeError(ErrorCodes.toCodeError(serviceError.code), serviceError.description, serviceError.data))
                        } ?: success.toTry2()
                    }
                })
            }
            else -> {
                // On the failure side no payload exists, so only the thrown exception is examined.
                val failure = response as Try.Failure
                failure.toTry2 {
                    // DNS failures, HttpException and interrupted or timed-out IO are all reported
                    // as ConnectionError. Any other exception becomes ServiceError, carrying the
                    // exception's simple class name and its message, or a fixed text when the
                    // message is null.
                    when (val error = failure.error) {
                        is UnknownHostException,
                        is HttpException,
                        is InterruptedIOException -> AuthError.ConnectionError

                        else -> AuthError.ServiceError(
                            error.javaClass.simpleName,
                            error.message ?: "Cannot get stacktrace"
                        )
                    }
                }
            }
        }
    }
}
