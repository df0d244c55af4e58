/*
 * Creates the use cases of the login, sign-up, upload, cache and sync steps, passing each the
 * shared schedulers and the collaborators it needs. Use cases that talk to the authorization
 * server take a repository from getOrCreateAuthRepository, so calls for the same domain reuse one
 * ZenvirenAuthorizationRepository. Per-user objects come from the injected lambdas, each invoked
 * with the user id at call time. Most methods build a new use case on every call; the repository
 * map is the only mutable state the provider keeps.
 */
package net.pellania.androidclient.loginflow.domain.use_cases

import com.fasterxml.jackson.core.JsonFactory

import java.io.File

import net.pellania.androidclient.UrlProvider
import net.pellania.androidclient.common.schedulers.SchedulerProvider
import net.pellania.androidclient.data.Profile
import net.pellania.androidclient.factory.TaskListCalculatorFactory
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.loginflow.data.AuthorizationRepository
import net.pellania.androidclient.loginflow.data.retrofit_auth_repository.ZenvirenAuthorizationRepository
import net.pellania.androidclient.loginflow.domain.SignUpParams
import net.pellania.androidclient.loginflow.domain.actions.LoginFlowAction
import net.pellania.androidclient.loginflow.domain.actions.UploadFileLoginFlowAction
import net.pellania.androidclient.network.requests.invite_to_org.ContactEntry
import net.pellania.androidclient.network.syncV2.rep.SystemInfo
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.prefs.PreferencesManager
import net.pellania.androidclient.service.AppStateInteractor
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.service.ConnectionManager
import net.pellania.androidclient.service.ServerCookieStore

/**
 * Both preferencesManager and pm are PreferencesManager instances: the first feeds the saved-login
 * use cases, the second only signOut.
 */
class AuthorizationUseCaseProvider(
    private val schedulers: SchedulerProvider,
    private val jsonFactory: JsonFactory,
    private val accountController: AccountController,
    private val preferencesManager: PreferencesManager,
    private val connectionManager: ConnectionManager,
    private val urlProvider: UrlProvider,
    private val serverCookieStore: ServerCookieStore,
    private val appStateInteractor: AppStateInteractor,
    private val systemInfo: SystemInfo,
    private val broadcaster: Broadcaster,
    private val pm: PreferencesManager,
    private val ccProvider: (Int) -> CacheController,
    private val tlc2Factory: (Int) -> TaskListCalculatorFactory,
    private val syncV1Factory: (Int) -> OneSyncLoopUseCase.SyncV1UseCase,
    private val syncV2Factory: (Int) -> OneSyncLoopUseCase.SyncV2UseCase
) {
    /**
     * Keyed by the URL after the null fallback, so a null baseUrl and DEFAULT_DOMAIN share one
     * entry; nothing removes entries, so repositories last as long as the provider.
     */
    private val authRepositories = HashMap<String, AuthorizationRepository>()

    fun getSavedUserLogin(): AuthorizationSingleUseCase<String> = GetSavedUserLoginUseCase(schedulers, accountController, preferencesManager, urlProvider)

    fun getSavedUserBaseDomain(): AuthorizationSingleUseCase<String> = GetSavedUserBaseDomainUseCase(schedulers, accountController, preferencesManager, urlProvider)

    /**
     * baseUrl is given to the use case itself as well as used to pick the repository.
     */
    fun checkOrganizationsList(baseUrl: String?, email: String): AuthorizationSingleUseCase<LoginFlowAction>
            = CheckOrganizationsListUseCase(baseUrl, schedulers, getOrCreateAuthRepository(baseUrl), accountController, email)

    fun proceedWithCertainOrg(baseUrl: String?, email: String, personId: Int?): AuthorizationSingleUseCase<LoginFlowAction>
            = ProceedWithCertainOrgUseCase(baseUrl, schedulers, getOrCreateAuthRepository(baseUrl), accountController, urlProvider, email, personId)

    fun checkEmail(baseUrl: String?, email: String, personId: Int?): AuthorizationSingleUseCase<LoginFlowAction>
            = CheckEmailUseCase(schedulers, getOrCreateAuthRepository(baseUrl), accountController, baseUrl, email, personId, urlProvider)

    fun inviteTeammates(userId: Int, teammatesList: List<ContactEntry>): AuthorizationSingleUseCase<LoginFlowAction>
            = InviteTeammatesUseCase(schedulers, connectionManager, userId, teammatesList, broadcaster)

    /**
     * Uses connectionManager instead of an authorization repository, so no base URL is involved;
     * the cookie value and start time go to the use case unchanged.
     */
    fun uploadFile(userId: Int, file: File, cookieValue: String, uploadStartTime: Long): AuthorizationSingleUseCase<UploadFileLoginFlowAction>
            = UploadFileUseCase(schedulers, userId, connectionManager, file, cookieValue, uploadStartTime, broadcaster)

    /**
     * fileGuid is nullable and forwarded as is, together with both the cookie value and the person
     * cookie value.
     */
    fun setAvatar(baseUrl: String?, userId: Int, cookieValue: String, personCookieValue: String, fileGuid: String?, size: Int): AuthorizationSingleUseCase<Boolean>
            = SetAvatarUseCase(schedulers, getOrCreateAuthRepository(baseUrl), cookieValue, personCookieValue, userId, fileGuid, size)

    @JvmOverloads
    fun signUpWithEmail(baseUrl: String?, email: String, recaptcha: String? = null): AuthorizationSingleUseCase<LoginFlowAction>
            = SignUpWithEmailUseCase(schedulers, getOrCreateAuthRepository(baseUrl), accountController, baseUrl, email, recaptcha, urlProvider)

    fun easyLogin(baseUrl: String?, loginToken: String): AuthorizationSingleUseCase<LoginFlowAction>
            = EasyLoginUseCase(schedulers, getOrCreateAuthRepository(baseUrl), accountController, baseUrl, loginToken)

    /**
     * ccProvider and tlc2Factory are invoked with this userId on each call, so the use case gets
     * objects for that user.
     */
    fun initializeCache(userId: Int): AuthorizationProgressUseCase
            = CacheInitializationUseCase(schedulers, userId, ccProvider.invoke(userId), broadcaster, tlc2Factory.invoke(userId))

    /**
     * Chooses the sync loop from feature flag 1010 of the profile behind the user's first account:
     * when Profile.hasFlag reports it set the syncV2 factory is used, otherwise syncV1. A missing
     * profile passes null flags, and the outcome then depends on Profile.hasFlag.
     */
    fun sync(userId: Int): OneSyncLoopUseCase
            = if (!Profile.hasFlag(accountController.getUserProfile(accountController.getFirstAccount(userId).accountKey)?.featureFlags, 1010)) {
                syncV1Factory.invoke(userId)
            } else syncV2Factory.invoke(userId)

    fun createAccessCode(baseUrl: String?, email: String, personId: Int?, recaptchaToken: String?): AuthorizationSingleUseCase<LoginFlowAction>
            = CreateAccessCodeUseCase(schedulers, getOrCreateAuthRepository(baseUrl), accountController, baseUrl, email, personId, recaptchaToken)

    /**
     * The three sign-in methods all go through SignInWithCodeUseCase and differ only in the
     * companion factory: access code, password with an optional recaptcha token, or a second
     * factor described by type and sfSecret.
     */
    fun signInWithAccessCode(baseUrl: String?, email: String, code: String, personId: Int?): AuthorizationSingleUseCase<LoginFlowAction>
            = SignInWithCodeUseCase.forSigningInWithAccessCode(schedulers, getOrCreateAuthRepository(baseUrl), accountController, urlProvider, baseUrl, email, code, personId)

    fun signInWithPassword(baseUrl: String?, email: String, password: String, personId: Int?, recaptchaToken: String?): AuthorizationSingleUseCase<LoginFlowAction>
            = SignInWithCodeUseCase.forSigningInWithLoginPassword(schedulers, getOrCreateAuthRepository(baseUrl), accountController, urlProvider, baseUrl, email, password, personId, recaptchaToken)

    fun signInWithCodeSecondFactor(baseUrl: String?, email: String, password: String, personId: Int?, type: String, sfSecret: String?, resend: Boolean? = null): AuthorizationSingleUseCase<LoginFlowAction>
            = SignInWithCodeUseCase.forSigningInWithPushUseCase(schedulers, getOrCreateAuthRepository(baseUrl), accountController, urlProvider, baseUrl, email, password, personId, type, sfSecret, resend)

    fun recoverPassword(baseUrl: String?, email: String, personId: Int?): AuthorizationSingleUseCase<LoginFlowAction>
            = RecoverPasswordUseCase(schedulers, getOrCreateAuthRepository(baseUrl), baseUrl, email, personId)

    /**
     * Both completion methods build CompleteSignUpUseCase; this one passes null for the
     * organization name and phone in SignUpParams, while completeSignUpWithOrgName fills those two
     * slots.
     */
    fun completeSignUpWithUserName(baseUrl: String?, userId: Int, firstName: String, lastName: String, isMarketingChecked: Boolean, cookieValue: String, personCookieValue: String): AuthorizationSingleUseCase<LoginFlowAction>
            = CompleteSignUpUseCase(baseUrl, schedulers, getOrCreateAuthRepository(baseUrl), accountController, urlProvider, SignUpParams(userId, firstName, lastName, isMarketingChecked, null, null, cookieValue, personCookieValue))

    fun completeSignUpWithOrgName(baseUrl: String?, userId: Int, firstName: String, lastName: String, isMarketingChecked: Boolean, orgName: String, orgPhone: String, cookieValue: String, personCookieValue: String): AuthorizationSingleUseCase<LoginFlowAction>
            = CompleteSignUpUseCase(baseUrl, schedulers, getOrCreateAuthRepository(baseUrl), accountController, urlProvider, SignUpParams(userId, firstName, lastName, isMarketingChecked, orgName, orgPhone, cookieValue, personCookieValue))

    /**
     * Needs no base URL or repository; it works through appStateInteractor, broadcaster and pm.
     */
    fun signOut(userId: Int) : AuthorizationSingleUseCase<LoginFlowAction> =
        SignOutUseCase(schedulers, userId, appStateInteractor, broadcaster, pm)

    // One repository is cached per base URL; a missing URL falls back to the default domain
    private fun getOrCreateAuthRepository(baseUrl: String?): AuthorizationRepository
            = (baseUrl ?: DEFAULT_DOMAIN).let { url -> authRepositories.getOrPut(url) { ZenvirenAuthorizationRepository(url, jsonFactory, serverCookieStore, systemInfo) } }
}

/**
 * Used by getOrCreateAuthRepository whenever baseUrl is null; internal keeps it visible across the
 * module.
 */
internal const val DEFAULT_DOMAIN = "https://zenviren.com"
