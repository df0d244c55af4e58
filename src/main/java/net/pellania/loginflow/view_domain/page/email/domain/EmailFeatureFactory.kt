/*
 * Builds the email login page's feature from saved account data and navigation arguments. It
 * chooses a starting email and server URL, derives validation and visibility flags for the initial
 * state, then creates a store from the injected update logic and a named executor. The returned
 * feature hands every Store call to that store.
 */
package net.pellania.loginflow.view_domain.page.email.domain

import android.net.Uri
import javax.inject.Inject
import net.pellania.common.Constant
import net.pellania.common.core.account.AccountStore
import net.pellania.common.core.account.baseUrl
import net.pellania.loginflow.common.emailIsOk
import net.pellania.loginflow.common.normalizeUrl
import net.pellania.loginflow.view_domain.page.email.EmailArgs
import net.pellania.whitetea.core.ExecutorFactory
import net.pellania.whitetea.core.Store
import net.pellania.whitetea.core.StoreFactory

class EmailFeatureFactory @Inject constructor(
    private val storeFactory: StoreFactory,
    private val logic: FeatureLogic,
    private val accountStore: AccountStore,
    private val executorFactory: ExecutorFactory
) {
    fun create(args: EmailArgs): EmailFeature {
        val accounts = accountStore.getAccounts()
        val initialEmail = accountStore.getLastEmail()
        val initialBaseUrl = accountStore.getLastBaseUrl()
        // True when a saved account already has the last email on the last base URL; in that case
        // the saved values are not prefilled.
        val haveAccount: Boolean = accounts.any {
            it.accountKey.baseUrl() == initialBaseUrl && it.emailLp != null && it.emailLp == initialEmail
        }

        // Saved values are used only when the arguments carry no email, URL or invite code, a last
        // email exists and haveAccount is false; otherwise the arguments are used.
        val emailLp: String
        val baseUrl: String?
        if (args.email == null && args.baseUrl == null && args.orgInviteCode == null && initialEmail != null && !haveAccount) {
            //если не пришли email, урл и инвайт код, берем сохраненые данные
            emailLp = initialEmail
            var urlTmp: String? = initialBaseUrl

            //не подставляем урл, если хост не разобран или это сервер zenviren.com
            try {
                val host: String? = Uri.parse(urlTmp).host
                // A null host or one ending in "zenviren.com" leaves the URL empty, so the server
                // field stays closed.
                if (host == null || host.endsWith("zenviren.com")) {
                    urlTmp = null
                }
            } catch (e: Exception) {
                urlTmp = null
            }

            baseUrl = urlTmp

        } else {
            //иначе сохраненые данные не берем, используем аргументы
            emailLp = args.email ?: ""
            baseUrl = args.baseUrl
        }

        // Next is enabled when emailIsOk passes and either no URL was chosen or the normalized URL
        // is blank or matches the link pattern.
        val isNextEnabled = emailIsOk(emailLp) && (baseUrl == null || dcIsOk(normalizeUrl(baseUrl)))

        // With an invite code, the server tab and registration button are hidden. The server field
        // starts open only when a URL was chosen, and icVisibility is true for a null or blank
        // URL.
        val state =
            EmailFeature.State(
                emailLp = emailLp,
                emailError = null,
                dcUrl = baseUrl ?: "",
                hasDcError = false,
                dcIsOk = baseUrl == null || dcIsOk(normalizeUrl(baseUrl)),
                dcFieldIsOpen = baseUrl != null,
                dcTabIsVisible = args.orgInviteCode == null,
                nextEnabled = isNextEnabled,
                isLoading = false,
                registrationButtonIsVisible = args.orgInviteCode == null,
                registrationButtonIsEnabled = true,
                icVisibility = baseUrl.isNullOrBlank(),
                orgInviteCodeLp = args.orgInviteCode,
                pendingDestination = null,
                restoreText = null
            )

        val store = storeFactory.create(
            name = "EmailFeature",
            initialState = state,
            updateLogic = logic,
            executorFactory = { executorFactory.create("EmailFeature", Unit) }
        )

        // The anonymous object gets its Store members by delegation to store.
        return object :
            EmailFeature,
            Store<EmailFeature.State, EmailFeature.Message, EmailFeature.Effect> by store {

        }
    }

}

/**
 * Without the JVM name, this extension and the private function below would both compile to a
 * static dcIsOk(String) and clash.
 */
@JvmName("dcIsOkExt")
internal fun String.dcIsOk(): Boolean = dcIsOk(this)

/**
 * A blank URL counts as valid, so an empty server field does not disable Next.
 */
private fun dcIsOk(dcUrl: String): Boolean =
    dcUrl.isBlank() || Constant.httpLinkPattern.matcher(dcUrl).matches()
