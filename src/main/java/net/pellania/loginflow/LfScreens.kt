/*
 * Builds the Cicerone navigation targets for the login flow: each function packs its arguments
 * into an args object and returns a FragmentScreen or ActivityScreen whose creator lambda makes
 * the fragment or Intent. The lambdas only capture the arguments; the fragment or Intent is
 * created later, when the navigator handles the screen. Every screen but InviteScreen takes its
 * key from ScreenUtils.generateKey with a fixed name, and two of them pass false for
 * clearContainer.
 */
package net.pellania.loginflow

import android.content.Intent
import android.net.Uri
import com.github.terrakok.cicerone.androidx.ActivityScreen
import com.github.terrakok.cicerone.androidx.FragmentScreen
import net.pellania.common.navigation.ScreenUtils
import net.pellania.loginflow.model.data.api.OrganizationAccountDto
import net.pellania.loginflow.view_domain.page.about_company.AboutCompanyArgs
import net.pellania.loginflow.view_domain.page.about_company.AboutCompanyScreenFragment
import net.pellania.loginflow.view_domain.page.access_code.AccessCodeArgs
import net.pellania.loginflow.view_domain.page.access_code.AccessCodeDialogFragment
import net.pellania.loginflow.view_domain.page.access_code.AccessCodeScreenFragment
import net.pellania.loginflow.view_domain.page.access_code.FirstFactor
import net.pellania.loginflow.view_domain.page.activate_account.ActivateAccountFragment
import net.pellania.loginflow.view_domain.page.activate_account.domain.ActivateAccountArgs
import net.pellania.loginflow.view_domain.page.activate_code.ActivateCodeArgs
import net.pellania.loginflow.view_domain.page.activate_code.ActivateCodeFragment
import net.pellania.loginflow.view_domain.page.add_colleagues.AddColleaguesArgs
import net.pellania.loginflow.view_domain.page.add_colleagues.AddColleaguesFragment
import net.pellania.loginflow.view_domain.page.change_account.ChangeAccountFragment
import net.pellania.loginflow.view_domain.page.choose_org.ChooseOrgArgs
import net.pellania.loginflow.view_domain.page.choose_org.ChooseOrgScreenFragment
import net.pellania.loginflow.view_domain.page.confirm_access.ConfirmAccessFragment
import net.pellania.loginflow.view_domain.page.confirm_access.domain.ConfirmAccessArgs
import net.pellania.loginflow.view_domain.page.create_org.CreateOrgArgs
import net.pellania.loginflow.view_domain.page.create_org.CreateOrgScreenFragment
import net.pellania.loginflow.view_domain.page.email.EmailArgs
import net.pellania.loginflow.view_domain.page.email.EmailScreenFragment
import net.pellania.loginflow.view_domain.page.invite.InviteArgs
import net.pellania.loginflow.view_domain.page.invite.InviteCodeScreenFragment
import net.pellania.loginflow.view_domain.page.invite_signup.InviteSignupArgs
import net.pellania.loginflow.view_domain.page.invite_signup.InviteSignupFragment
import net.pellania.loginflow.view_domain.page.password.PasswordArgs
import net.pellania.loginflow.view_domain.page.password.PasswordScreenFragment
import net.pellania.loginflow.view_domain.page.recapthca.RecaptchaArgs
import net.pellania.loginflow.view_domain.page.recapthca.RecaptchaFragment
import net.pellania.loginflow.view_domain.page.saml.SamlArgs
import net.pellania.loginflow.view_domain.page.saml.SamlFragment
import net.pellania.loginflow.view_domain.page.sign_in_options.SignInOptionsArgs
import net.pellania.loginflow.view_domain.page.sign_in_options.SignInOptionsScreenFragment
import net.pellania.loginflow.view_domain.page.signin_code.SignInCodeArgs
import net.pellania.loginflow.view_domain.page.signin_code.SignInCodeFragment
import net.pellania.loginflow.view_domain.page.slides.SlidesScreenFragment
import net.pellania.loginflow.view_domain.page.successful_signup.SuccessfulSignupArgs
import net.pellania.loginflow.view_domain.page.successful_signup.SuccessfulSignupFragment

object LfScreens {

    /**
     * Has no inputs and calls newInstance() with no arguments, like Slides below.
     */
    fun ChangeAccount() = FragmentScreen(ScreenUtils.generateKey("ChangeAccountScreen")) {
        ChangeAccountFragment.newInstance()
    }


    fun ConfirmAccess(
        orgLogoUrl: String?,
        companyName: String,
        email: String,
        personId: Int,
        region: Int?,
        baseUrl: String
    ) = FragmentScreen(ScreenUtils.generateKey("ConfirmAccessScreen")) {
        // ConfirmAccessArgs gets its values positionally in a different order from the parameters,
        // baseUrl first and orgLogoUrl and companyName after personId; baseUrl, email and
        // companyName are all Strings, so a reorder of the ConfirmAccessArgs fields would swap
        // them without a compile error.
        ConfirmAccessFragment.newInstance(
            ConfirmAccessArgs(
                baseUrl,
                email,
                personId,
                orgLogoUrl,
                companyName,
                region
            )
        )
    }

    /**
     * Same two String inputs as SignInCode below; only the fragment, the args type and the key
     * name differ.
     */
    fun ActivateCode(authBaseUrl: String, code: String) =
        FragmentScreen(ScreenUtils.generateKey("ActivateCodeScreen")) {
            ActivateCodeFragment.newInstance(ActivateCodeArgs(authBaseUrl, code))
        }

    fun SignInCode(authBaseUrl: String, code: String) =
        FragmentScreen(ScreenUtils.generateKey("SignInCodeScreen")) {
            SignInCodeFragment.newInstance(SignInCodeArgs(authBaseUrl, code))
        }

    /**
     * The only screen here that passes no key, so Cicerone falls back to its default screen key;
     * it shows the same EmailScreenFragment as Email, but with email null and the invite code set.
     */
    fun InviteScreen(authBaseUrl: String, orgInviteCode: String) = FragmentScreen {
        EmailScreenFragment.newInstance(
            EmailArgs(
                email = null,
                baseUrl = authBaseUrl,
                orgInviteCode = orgInviteCode
            )
        )
    }

    /**
     * The counterpart of InviteScreen: orgInviteCode is always null here, and both email and
     * baseUrl may be null.
     */
    fun Email(email: String?, baseUrl: String?) =
        FragmentScreen(ScreenUtils.generateKey("EmailScreen")) {
            EmailScreenFragment.newInstance(
                EmailArgs(
                    email = email,
                    baseUrl = baseUrl,
                    orgInviteCode = null
                )
            )
        }

    fun Slides() = FragmentScreen(ScreenUtils.generateKey("SlidesScreen")) {
        SlidesScreenFragment.newInstance()
    }

    /**
     * This and every screen after it are internal, so only code in this module can build them; the
     * ones above are public.
     */
    internal fun Saml(authBaseUrl: String, personId: Int, samlUrl: String) =
        FragmentScreen(ScreenUtils.generateKey("SamlScreen")) {
            SamlFragment.newInstance(SamlArgs(authBaseUrl, personId, samlUrl))
        }

    internal fun YourAccountInvite(
        authBaseUrl: String,
        email: String,
        region: Int?,
        orgInviteCode: String
    ) =
        FragmentScreen(ScreenUtils.generateKey("YourAccountInviteScreen")) {
            // Builds an InviteSignupFragment under the YourAccountInviteScreen key; region is the
            // only optional input.
            InviteSignupFragment.newInstance(
                InviteSignupArgs(
                    authBaseUrl,
                    email,
                    region,
                    orgInviteCode
                )
            )
        }

    /**
     * firstName, personId and region may be null; only the base URL and the code are required.
     */
    internal fun ActivateAccount(
        authBaseUrl: String,
        code: String,
        firstName: String?,
        personId: Int?,
        region: Int?
    ) =
        FragmentScreen(ScreenUtils.generateKey("ActivateAccountScreen")) {
            ActivateAccountFragment.newInstance(
                ActivateAccountArgs(
                    authBaseUrl, code, firstName, personId, region
                )
            )
        }

    /**
     * Only defaultPhonePrefix is optional, and the fragment gets it as passed, null included.
     */
    internal fun AboutCompany(authBaseUrl: String, email: String, defaultPhonePrefix: String?) =
        FragmentScreen(ScreenUtils.generateKey("AboutCompanyScreen")) {
            AboutCompanyScreenFragment.newInstance(
                AboutCompanyArgs(
                    authBaseUrl,
                    email,
                    defaultPhonePrefix
                )
            )
        }

    internal fun ShareInvite(link: String) =
        ActivityScreen(ScreenUtils.generateKey("ShareInviteScreen")) {
            // A plain-text ACTION_SEND Intent with the link as EXTRA_TEXT; the MIME type is what
            // receivers' intent filters match against.
            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, link)
                type = "text/plain"
            }
            // Wrapping it in a chooser makes the system ask each time instead of using a default
            // app; the null title leaves the chooser's heading to the system.
            Intent.createChooser(sendIntent, null)
        }

    internal fun WebBrowser(link: Uri) =
        ActivityScreen(ScreenUtils.generateKey("WebBrowserScreen")) {
            // Hands the Uri to whatever activity handles ACTION_VIEW for it, usually a browser for
            // http or https links.
            Intent(Intent.ACTION_VIEW, link)
        }

    /**
     * personId is a plain Int here but region may be null, the same split used by Password and
     * AccessCode.
     */
    internal fun AddColleagues(authBaseUrl: String, personId: Int, region: Int?) =
        FragmentScreen(ScreenUtils.generateKey("AddColleaguesScreen")) {
            AddColleaguesFragment.newInstance(AddColleaguesArgs(authBaseUrl, personId, region))
        }

    internal fun Recaptcha(authBaseUrl: String, recaptchaKey: String) =
        FragmentScreen(ScreenUtils.generateKey("RecaptchaScreen"), false) {
            RecaptchaFragment.newInstance(RecaptchaArgs(authBaseUrl, recaptchaKey))
        }

    /**
     * inviteLink is required, while expirationDate is a nullable Long passed through as is.
     */
    internal fun SuccessfulSignup(
        authBaseUrl: String,
        personId: Int,
        region: Int?,
        inviteLink: String,
        expirationDate: Long?
    ) =
        FragmentScreen(ScreenUtils.generateKey("SuccessfulSignupScreen")) {
            SuccessfulSignupFragment.newInstance(
                SuccessfulSignupArgs(
                    authBaseUrl,
                    personId,
                    region,
                    inviteLink,
                    expirationDate
                )
            )
        }

    /**
     * The empty-string default means callers without an email still get a CreateOrgArgs with a
     * non-null value; InviteLink below does the same for its link.
     */
    internal fun CreateOrg(email: String = "") =
        FragmentScreen(ScreenUtils.generateKey("CreateOrgScreen")) {
            CreateOrgScreenFragment.newInstance(CreateOrgArgs(email))
        }

    internal fun InviteLink(inviteLink: String = "") =
        FragmentScreen(ScreenUtils.generateKey("InviteLinkScreen")) {
            InviteCodeScreenFragment.newInstance(InviteArgs(inviteLink))
        }

    /**
     * The list is captured by the lambda and passed into ChooseOrgArgs when the fragment is
     * created; an empty list is not checked for here.
     */
    internal fun ChooseOrganization(
        authBaseUrl: String,
        email: String,
        organizations: List<OrganizationAccountDto>
    ) =
        FragmentScreen(ScreenUtils.generateKey("ChooseOrganizationScreen")) {
            ChooseOrgScreenFragment.newInstance(
                ChooseOrgArgs(
                    authBaseUrl,
                    email,
                    organizations
                )
            )
        }

    internal fun SignInOptions(
        authBaseUrl: String,
        email: String,
        personId: Int,
        region: Int?,
        acceptedTypes: List<SignInOptionsArgs.AcceptedType>
    ) =
        FragmentScreen(ScreenUtils.generateKey("SignInOptionsScreen")) {
            SignInOptionsScreenFragment.newInstance(
                SignInOptionsArgs(
                    email,
                    personId,
                    authBaseUrl,
                    region,
                    acceptedTypes
                )
            )
        }

    /**
     * canGoBack and needsSecretRequest are forwarded unchanged; the same eight values build
     * AccessCodeDialog below.
     */
    internal fun AccessCode(
        authBaseUrl: String,
        email: String,
        personId: Int,
        region: Int?,
        canGoBack: Boolean,
        needsSecretRequest: Boolean,
        phoneNumber: String?,
        firstFactor: FirstFactor?
    ) =
        FragmentScreen(ScreenUtils.generateKey("AccessCodeScreen")) {
            AccessCodeScreenFragment.newInstance(
                AccessCodeArgs(
                    authBaseUrl,
                    email,
                    personId,
                    region,
                    canGoBack,
                    needsSecretRequest,
                    phoneNumber,
                    firstFactor
                )
            )
        }

    internal fun AccessCodeDialog(
        authBaseUrl: String,
        email: String,
        personId: Int,
        region: Int?,
        canGoBack: Boolean,
        needsSecretRequest: Boolean,
        phoneNumber: String?,
        firstFactor: FirstFactor?
    ) =
        FragmentScreen(ScreenUtils.generateKey("AccessCodeDialogScreen"), false) {
            AccessCodeDialogFragment.newInstance(
                AccessCodeArgs(
                    authBaseUrl,
                    email,
                    personId,
                    region,
                    canGoBack,
                    needsSecretRequest,
                    phoneNumber,
                    firstFactor
                )
            )
        }

    /**
     * Passes its four values positionally, in the same order it receives them.
     */
    internal fun Password(authBaseUrl: String, email: String, personId: Int, region: Int?) =
        FragmentScreen(ScreenUtils.generateKey("PasswordScreen")) {
            PasswordScreenFragment.newInstance(
                PasswordArgs(
                    authBaseUrl,
                    email,
                    personId,
                    region
                )
            )
        }
}
