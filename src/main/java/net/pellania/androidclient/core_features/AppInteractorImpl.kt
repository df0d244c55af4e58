/*
 * Routes the app between splash, login-flow, account-choice and per-account screens in response to
 * intents, start actions, account switches and logout requests. updateWithAction is the hub.
 * Before appInitDone it only stores the action and shows the splash, or finishes init at once.
 * After init it handles login-flow and anonymous service-desk actions, then resolves a target
 * account and builds its screen with getUserScreen. pendingAction is the shared state: it is
 * written while uninitialized, by selectAccount and for User actions, and read when the root
 * screen is built; start must run to receive logout messages.
 */
package net.pellania.androidclient.core_features

import android.content.Intent
import com.github.terrakok.cicerone.androidx.FragmentScreen
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import net.pellania.androidclient.Screens
import net.pellania.androidclient.common._L
import net.pellania.androidclient.core_features.cache.init.InitCacheFragment
import net.pellania.androidclient.core_features.cache.load.LoadCacheScreenFragment
import net.pellania.androidclient.core_features.logout.LogoutBus
import net.pellania.androidclient.core_features.splash.SplashScreenFragment
import net.pellania.androidclient.core_features.splash.needsOpenSplashScreen
import net.pellania.androidclient.di.tools.InjectorImpl
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.ui.fragment.root.RootFragment
import net.pellania.androidclient.utils.ServiceDescIniter
import net.pellania.androidclient.utils.ServiceDeskScreenFactory
import net.pellania.common.atomic.getValue
import net.pellania.common.atomic.setValue
import net.pellania.common.core.AppInteractor
import net.pellania.common.core.StartAction
import net.pellania.common.core.account.Account
import net.pellania.common.core.account.AccountKey
import net.pellania.common.core.account.LogoutUseCaseFactory
import net.pellania.common.core.account.baseUrl
import net.pellania.common.core.account.domain
import net.pellania.common.navigation.ZenvirenRouter
import net.pellania.common.navigation.ScreenUtils
import net.pellania.common.navigation.setFadeAnimation
import net.pellania.loginflow.LfScreens

class AppInteractorImpl(
    private val ac: AccountController,
    private val coroutineScope: CoroutineScope,
    private val logoutUseCaseFactory: LogoutUseCaseFactory,
    private val router: ZenvirenRouter,
    private val logoutBus: LogoutBus,
    private val injector: InjectorImpl,
    private val serviceDescIniter: ServiceDescIniter,
    private val sdScreenFactory: ServiceDeskScreenFactory
) : AppInteractor {

    /**
     * Action held back for a later update; the AtomicReference delegate makes reads and writes
     * atomic, though check-then-set sequences across calls are not.
     */
    private var pendingAction by AtomicReference<StartAction?>()
    /**
     * Stays false until appInitDone, and while false updateWithAction only records the action and
     * shows the splash.
     */
    private var appInitialized by AtomicBoolean(false)

    override fun start() {
        // Each message from the bus is turned into a logoutUser call; collection runs in
        // coroutineScope and lasts as long as that scope.
        logoutBus
            .logoutFlow
            .onEach { message -> logoutUser(message.accountKey, message.shadow) }
            .launchIn(coroutineScope)
    }

    override fun update(intent: Intent?) {
        // A null intent maps to a null action, so update(null) re-routes using whatever
        // pendingAction holds.
        updateWithAction(intent?.let { StartActionMapper.map(it) })
    }

    override fun updateWithAction(action: StartAction?) {
        _L.fd(TAG, "updateWithAction, authorizedAccountKeys: ${ac.authorizedAccountKeys}")

        if (!appInitialized) {
            // A newer action replaces any earlier pending one, so only the last action given
            // before init survives.
            pendingAction = action

            if (needsOpenSplashScreen(ac)) {
                _L.fd(TAG, "open SplashScreen")
                router.newRootScreen(FragmentScreen {
                    SplashScreenFragment.newInstance()
                })
            } else {
                _L.fd(TAG, "skip splash screen")
                // appInitDone sets the flag and calls update(null), which re-enters this method
                // past the gate and replays the stored action.
                appInitDone()
            }

            return
        }

        // An explicit action takes priority; a null one falls back to the stored action.
        val action = action ?: pendingAction

        // 1 means a login flow action was handled
        val actionHandled = when (val a = action) {
            is StartAction.Loginflow -> {
                when (a) {
                    is StartAction.Loginflow.OpenAppNotification -> {
                        _L.fd(TAG, "StartAction, OpenAppNotification")
                        // A notification for another account switches to it first; the user
                        // screen of the notification's account is then opened, or kept if shown.
                        if (a.accountKey != ac.currentAccountKey) {
                            ac.switchAccount(a.accountKey)
                        }
                        router.newRootScreenOrUpdate(getUserScreen(a.accountKey), null)
                        1
                    }

                    is StartAction.Loginflow.SignIn -> {
                        _L.fd(TAG, "StartAction, SignIn")
                        val signInCodeScreen = LfScreens.SignInCode(a.baseUrl, a.code)
                        // With at least one authorized account the code screen sits above
                        // ChangeAccount; with none it sits above Slides. ActivateCode and Invite
                        // below follow the same rule.
                        if (ac.authorizedAccountKeys.isNotEmpty()) {
                            router.newRootChain(
                                LfScreens.ChangeAccount(),
                                signInCodeScreen
                            )
                        } else {
                            router.newRootChain(
                                LfScreens.Slides(),
                                signInCodeScreen
                            )
                        }
                        1
                    }
                    is StartAction.Loginflow.ActivateCode -> {
                        _L.fd(TAG, "StartAction, ActivateCode")
                        val activateCodeScreen = LfScreens.ActivateCode(a.baseUrl, a.code)
                        if (ac.authorizedAccountKeys.isNotEmpty()) {
                            router.newRootChain(
                                LfScreens.ChangeAccount(),
                                activateCodeScreen
                            )
                        } else {
                            router.newRootChain(
                                LfScreens.Slides(),
                                activateCodeScreen
                            )
                        }
                        1
                    }
                    is StartAction.Loginflow.Invite -> {
                        _L.fd(TAG, "StartAction, Invite")
                        val inviteScreen = LfScreens.InviteScreen(a.baseUrl, a.code)
                        if (ac.authorizedAccountKeys.isNotEmpty()) {
                            router.newRootChain(
                                LfScreens.ChangeAccount(),
                                inviteScreen
                            )
                        } else {
                            router.newRootChain(
                                LfScreens.Slides(),
                                inviteScreen
                            )
                        }
                        1
                    }
                }
            }
            else -> 0
        }

        if (actionHandled == 1) {
            // Cleared so the handled login-flow action is not replayed by a later update(null).
            clearPendingAction()
            return
        }

        if (action is StartAction.OpenAnonymousServiceDesk) {
            // Pushed onto the current stack with null arguments, so no account lookup is needed.
            router.navigateTo(sdScreenFactory.create(null, null))
            clearPendingAction()
            return
        }

        val accounts = ac.getAccounts()

        // With no accounts Slides becomes the root and pendingAction is left in place for a later
        // update.
        if (accounts.isEmpty()) {
            _L.fd(TAG, "accounts is empty open Slides screen")
            router.newRootScreen(LfScreens.Slides())
            return
        }

        // A null action, or one that carries neither key nor domain, passes nulls, so the lookup
        // falls back to the current or first account.
        val targetAccount: Account? = findTargetAccount(
            accounts = accounts,
            accountKey = action?.extractTargetAccountKey(),
            domain = action?.extractTargetDomain()
        )

        if (action is StartAction.User) {
            // Storing User actions lets getUserScreen hand them to RootFragment; for other action
            // types any earlier pending action stays in place.
            pendingAction = action
        }

        if (targetAccount == null) {
            _L.fd(TAG, "targetAccount is null")
            router.newRootScreen(LfScreens.ChangeAccount())
        } else {
            // Passes pendingAction rather than the local action, so an older stored action can
            // reach the screen when this call had none.
            router.newRootScreenOrUpdate(
                screen = getUserScreen(targetAccount.accountKey),
                action = pendingAction
            )
        }
    }

    override fun clearPendingAction() {
        pendingAction = null
    }

    override fun addAccount(email: String?, baseUrl: String?) {
        // Pushes the email step on top of the current stack instead of replacing the root.
        router.navigateTo(setFadeAnimation(LfScreens.Email(email, baseUrl)))
    }

    override fun changeAccount(accountKey: AccountKey) {
        ac.switchAccount(accountKey)
        // With no pending action the key and domain given to findTargetAccount are null, so it
        // normally settles on the account just made current.
        update(null)
    }

    /**
     * Switches and only builds the screen; the caller is left to navigate to it.
     */
    override fun changeAccountAndGetScreen(accountKey: AccountKey): FragmentScreen {
        ac.switchAccount(accountKey)
        return getUserScreen(accountKey)
    }

    override fun selectAccount(startAction: StartAction?) {
        // Stored so that the next updateWithAction after the user picks an account can pass it to
        // that account's screen.
        pendingAction = startAction
        router.navigateTo(
            setFadeAnimation(
                LfScreens.ChangeAccount()
            )
        )
    }

    override fun logoutUser(accountKey: AccountKey, shadow: Boolean) {
        // Keys that are unknown or no longer authorized are ignored.
        if (!ac.authorizedAccountKeys.contains(accountKey)) {
            _L.fd(TAG, "logoutUser, userId: $accountKey not authorized")
            return
        }
        if (accountKey == ac.currentAccountKey) {
            // The current key is cleared before the Logout screen replaces the stack; any other
            // account is logged out in the background with no navigation.
            ac.currentAccountKey = null
            router.newRootScreen(setFadeAnimation(Screens.Logout(accountKey, shadow)))
        } else {
            coroutineScope.launch {
                val luc = logoutUseCaseFactory(accountKey)
                luc.trueLogout(shadow)
            }
        }
    }

    override fun logoutAll() {
        // Logging out all accounts is left to the LogoutAll screen, shown as the new root.
        router.newRootScreen(setFadeAnimation(Screens.LogoutAll()))
    }

    override fun appInitDone() {
        // The flag must be set before update(null), otherwise the call would hit the init gate
        // again.
        appInitialized = true
        update(null)
    }

    /**
     * Picks the screen for the account from its authorization, sync and cache state.
     */
    private fun getUserScreen(accountKey: AccountKey): FragmentScreen {
        // Null when no user component is registered for this key, which leads to the init-cache
        // branch.
        val cc = injector.userComponents[accountKey]?.cc()
        val account = ac.getAccount(accountKey)
        val profile = account?.profile

        return when {
            account == null -> {
                _L.fd(TAG, "account: $accountKey is null")
                setFadeAnimation(LfScreens.ChangeAccount())
            }
            !account.isAuthorized -> {
                _L.fd(TAG, "account: $accountKey is not authorized")
                // Without an email the ConfirmAccess screen cannot be built, so getUserScreen
                // returns ChangeAccount early; a missing organization name becomes an empty
                // string.
                val email = profile?.eMail ?: run {
                    return setFadeAnimation(LfScreens.ChangeAccount())
                }
                setFadeAnimation((LfScreens.ConfirmAccess(
                    orgLogoUrl = profile.orgLogoUrl,
                    companyName = profile.organizationName ?: "",
                    email = email,
                    personId = account.accountKey.userId,
                    region = account.region,
                    baseUrl = account.accountKey.baseUrl()
                )))
            }
            // Zero or a negative value means no successful sync yet; this check comes before the
            // cache check, so an unsynced account never reaches RootFragment.
            account.lastSuccessfulSync <= 0L -> {
                _L.fd(TAG, "account: $accountKey load cache")
                setFadeAnimation(
                    FragmentScreen(ScreenUtils.generateKey("LoadCacheScreen")) {
                        LoadCacheScreenFragment.newInstance(accountKey)
                    }
                )
            }
            cc != null && cc.isInitialized -> {
                // A frozen profile gets the PayBlock screen even when the cache is ready.
                if (profile?.isFrozen() == true) {
                    _L.fd(TAG, "account: $accountKey pay block")
                    setFadeAnimation(
                        Screens.PayBlock(
                            accountKey = accountKey,
                            profileFlags = profile.profileFlags,
                            orgFlags = profile.organizationFlags
                        )
                    )
                } else {
                    _L.fd(TAG, "account: $accountKey open root fragment")
                    // Runs every time a root screen is built for the account.
                    serviceDescIniter.init(accountKey)

                    // Only User actions reach RootFragment; any other pending type gives null.
                    val userAction = pendingAction as? StartAction.User

                    setFadeAnimation(
                        FragmentScreen(RootFragment.getScreenKey(accountKey)) {
                            RootFragment.newInstance(accountKey, userAction)
                        }
                    )
                }
            }
            else -> {
                _L.fd(TAG, "account: $accountKey init cache")
                setFadeAnimation(
                    FragmentScreen(ScreenUtils.generateKey("InitCacheScreen")) {
                        InitCacheFragment.newInstance(accountKey)
                    }
                )
            }
        }
    }

    /**
     * Matches the action's key or domain, then falls back to the current account, then to the
     * first account. For example, with A current on domain x, an action with domain x and no key
     * finds nothing by key and ends at A; an action with key B returns B. It returns null only for
     * an empty list.
     */
    private fun findTargetAccount(
        accounts: List<Account>,
        accountKey: AccountKey?,
        domain: String?
    ): Account? {
        val currentAK = ac.currentAccountKey

        // When the key equals the current key, or the domain equals the current domain, only an
        // exact key match counts; the domain-only search runs only in the last branch.
        var accountInternal = if (currentAK != null && accountKey == currentAK) {
            accounts.firstOrNull { it.accountKey == accountKey }
        } else if (currentAK != null && domain == currentAK.domain()) {
            accounts.firstOrNull { it.accountKey == accountKey }
        } else {
            val candidate = accounts.firstOrNull { it.accountKey == accountKey }
            candidate ?: accounts.firstOrNull { it.accountKey.domain() == domain }
        }

        accountInternal = accountInternal ?: accounts.firstOrNull { it.accountKey == currentAK }
        accountInternal = accountInternal ?: accounts.firstOrNull()

        return accountInternal
    }

    private fun StartAction.extractTargetDomain(): String? {
        // Actions that do not implement WithDomain give null, so they are routed by key or by the
        // fallbacks.
        return (this as? StartAction.Type.WithDomain)?.domain
    }

    private fun StartAction.extractTargetAccountKey(): AccountKey? {
        // Actions that do not implement WithAccountKey give null here.
        return (this as? StartAction.Type.WithAccountKey)?.accountKey
    }
}

/**
 * Log tag used by the _L.fd calls.
 */
private const val TAG = "AppInteractorImpl"
