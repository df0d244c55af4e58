/*
 * Declares the feature-scoped Dagger graph for the login flow. Its external bindings come from
 * LoginFlowDependencies, and its own bindings come from LoginFlowModule and
 * LoginFlowNetworkModule. Callers create it through the nested Builder, passing the dependencies
 * before calling build. They then read the router and one factory per screen through provision
 * methods. Bindings marked @FeatureScope in the modules, such as the OkHttpClient and
 * CountryCodeProvider, are created once per component instance and shared by every factory that
 * needs them.
 */
package net.pellania.loginflow.di

import dagger.Component
import net.pellania.common.dagger.FeatureScope
import net.pellania.common.navigation.ZenvirenRouter
import net.pellania.loginflow.LoginFlowDependencies
import net.pellania.loginflow.view_domain.page.about_company.domain.AboutCompanyFeatureFactory
import net.pellania.loginflow.view_domain.page.access_code.domain.AccessCodeComponentFactory
import net.pellania.loginflow.view_domain.page.activate_account.domain.ActivateAccountComponentFactory
import net.pellania.loginflow.view_domain.page.activate_code.domain.ActivateCodeFeatureFactory
import net.pellania.loginflow.view_domain.page.add_colleagues.domain.AddColleaguesFeatureFactory
import net.pellania.loginflow.view_domain.page.change_account.domain.ChangeAccountFeatureFactory
import net.pellania.loginflow.view_domain.page.choose_org.domain.ChooseOrgComponentFactory
import net.pellania.loginflow.view_domain.page.confirm_access.domain.ConfirmAccessComponentFactory
import net.pellania.loginflow.view_domain.page.create_org.domain.CreateOrgFeatureFactory
import net.pellania.loginflow.view_domain.page.email.domain.EmailComponentFactory
import net.pellania.loginflow.view_domain.page.invite.domain.InviteFeatureFactory
import net.pellania.loginflow.view_domain.page.invite_signup.domain.InviteSignupFeatureFactory
import net.pellania.loginflow.view_domain.page.password.domain.PasswordFeatureFactory
import net.pellania.loginflow.view_domain.page.saml.domain.SamlFeatureFactory
import net.pellania.loginflow.view_domain.page.sign_in_options.domain.SignInOptionsFeatureFactory
import net.pellania.loginflow.view_domain.page.signin_code.domain.SignInCodeFeatureFactory
import net.pellania.loginflow.view_domain.page.slides.domain.SlidesFeatureFactory
import net.pellania.loginflow.view_domain.page.successful_signup.domain.SuccessfulSignupFeatureFactory

@[FeatureScope Component(
    dependencies = [
        LoginFlowDependencies::class
    ],
    modules = [
        LoginFlowModule::class,
        LoginFlowNetworkModule::class
    ]
)]
interface LoginFlowComponent {

    /**
     * Dagger generates this builder as DaggerLoginFlowComponent.builder(). Calling build without
     * first calling dependencies makes the generated code throw IllegalStateException, because the
     * component dependency is required.
     */
    @Component.Builder
    interface Builder {
        fun dependencies(dependencies: LoginFlowDependencies): Builder
        fun build(): LoginFlowComponent
    }

    /**
     * Provision methods take no arguments. Dagger resolves each return type from the modules or
     * from LoginFlowDependencies, and fails the build if a type cannot be resolved.
     */
    fun router(): ZenvirenRouter
    /**
     * The factory accessors from here to the end have no qualifiers, so each one must have exactly
     * one binding for its type in the graph.
     */
    fun slidesComponentFactory(): SlidesFeatureFactory
    fun emailComponentFactory(): EmailComponentFactory
    fun createOrgFeatureFactory(): CreateOrgFeatureFactory
    fun inviteFeatureFactory(): InviteFeatureFactory
    fun addColleaguesFeatureFactory(): AddColleaguesFeatureFactory
    fun inviteSignupFeatureFactory(): InviteSignupFeatureFactory
    fun activateCodeFeatureFactory(): ActivateCodeFeatureFactory
    fun signInOptionsFeatureFactory(): SignInOptionsFeatureFactory
    fun samlFeatureFactory(): SamlFeatureFactory
    fun chooseOrgComponentFactory(): ChooseOrgComponentFactory
    fun changeAccountFeatureFactory(): ChangeAccountFeatureFactory
    fun accessCodeComponentFactory(): AccessCodeComponentFactory
    fun confirmAccessComponentFactory(): ConfirmAccessComponentFactory
    fun aboutCompanyFeatureFactory(): AboutCompanyFeatureFactory
    fun activateAccountComponentFactory(): ActivateAccountComponentFactory
    fun signInCodeFeatureFactory(): SignInCodeFeatureFactory
    fun passwordFeatureFactory(): PasswordFeatureFactory
    fun successfulSignupFeatureFactory(): SuccessfulSignupFeatureFactory
}
