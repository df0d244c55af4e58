/*
 * Assembles the login flow's object graph on top of a host-supplied LoginFlowDependencies, and on
 * request hands out a new feature factory for each screen. The builder insists on the
 * dependencies. The component's constructor then wires providers once in initialize. Objects
 * wrapped by DoubleCheck live once per component: the cookie stores, the HTTP client stack, the
 * authorization repository factory and the navigate command. Commands, NextScreenUseCase and
 * feature logic are rebuilt on every call. Cached objects are made lazily on first get, so network
 * setup waits until a screen first needs the repository.
 */
package net.pellania.loginflow.di;

import android.content.Context;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import net.pellania.common.cookie.DomainCookieStore;
import net.pellania.common.coroutine.AppDispatchers;
import net.pellania.common.navigation.ZenvirenRouter;
import net.pellania.common.phone_code.CountryCodeProvider;
import net.pellania.loginflow.LoginFlowDependencies;
import net.pellania.loginflow.model.AuthorizationApiFactory;
import net.pellania.loginflow.model.AuthorizationApiFactory_Factory;
import net.pellania.loginflow.model.AuthorizationRepositoryFactory;
import net.pellania.loginflow.model.AuthorizationRepositoryFactory_Factory;
import net.pellania.loginflow.model.RecaptchaTokenStore;
import net.pellania.loginflow.model.RecaptchaTokenStore_Factory;
import net.pellania.loginflow.model.SignUpCountriesStore;
import net.pellania.loginflow.model.SignUpCountriesStore_Factory;
import net.pellania.loginflow.model.cookie.InMemoryPersonCookieStore;
import net.pellania.loginflow.model.cookie.InMemoryPersonCookieStore_Factory;
import net.pellania.loginflow.model.cookie.LoginFlowCookieJar;
import net.pellania.loginflow.model.cookie.LoginFlowCookieJar_Factory;
import net.pellania.loginflow.view_domain.CheckLoginCommand;
import net.pellania.loginflow.view_domain.LoginNavigateCommand;
import net.pellania.loginflow.view_domain.LoginNavigateCommand_Factory;
import net.pellania.loginflow.view_domain.NextScreenUseCase;
import net.pellania.loginflow.view_domain.page.about_company.domain.AboutCompanyFeatureFactory;
import net.pellania.loginflow.view_domain.page.about_company.domain.CheckSignUpCommand;
import net.pellania.loginflow.view_domain.page.about_company.domain.SignupCommandFactory;
import net.pellania.loginflow.view_domain.page.access_code.domain.AccessCodeComponentFactory;
import net.pellania.loginflow.view_domain.page.access_code.domain.AccessCodeFeatureFactory;
import net.pellania.loginflow.view_domain.page.activate_account.domain.ActivateAccountComponentFactory;
import net.pellania.loginflow.view_domain.page.activate_account.domain.ActivateAccountFeatureFactory;
import net.pellania.loginflow.view_domain.page.activate_account.domain.ActivateCommand;
import net.pellania.loginflow.view_domain.page.activate_code.domain.ActivateCodeFeatureFactory;
import net.pellania.loginflow.view_domain.page.activate_code.domain.CheckCodeCommand;
import net.pellania.loginflow.view_domain.page.add_colleagues.domain.AddColleaguesFeatureFactory;
import net.pellania.loginflow.view_domain.page.add_colleagues.domain.InviteTeammatesCommand;
import net.pellania.loginflow.view_domain.page.change_account.domain.ChangeAccountFeatureFactory;
import net.pellania.loginflow.view_domain.page.choose_org.domain.ChooseOrgComponentFactory;
import net.pellania.loginflow.view_domain.page.choose_org.domain.ChooseOrgFeatureFactory;
import net.pellania.loginflow.view_domain.page.choose_org.domain.GetAcceptedTypesCommand;
import net.pellania.loginflow.view_domain.page.confirm_access.domain.ConfirmAccessComponentFactory;
import net.pellania.loginflow.view_domain.page.confirm_access.domain.ConfirmAccessFeatureFactory;
import net.pellania.loginflow.view_domain.page.create_org.domain.CreateOrgFeatureFactory;
import net.pellania.loginflow.view_domain.page.email.domain.EmailComponentFactory;
import net.pellania.loginflow.view_domain.page.email.domain.EmailFeatureFactory;
import net.pellania.loginflow.view_domain.page.email.domain.FeatureLogic;
import net.pellania.loginflow.view_domain.page.invite.domain.InviteFeatureFactory;
import net.pellania.loginflow.view_domain.page.invite.domain.ProcessInviteLinkCommand;
import net.pellania.loginflow.view_domain.page.invite_signup.domain.InviteSignupFeatureFactory;
import net.pellania.loginflow.view_domain.page.invite_signup.domain.SignUpCommand;
import net.pellania.loginflow.view_domain.page.password.domain.PasswordFeatureFactory;
import net.pellania.loginflow.view_domain.page.saml.domain.SamlFeatureFactory;
import net.pellania.loginflow.view_domain.page.saml.domain.SignInCommand;
import net.pellania.loginflow.view_domain.page.sign_in_options.domain.SignInOptionsFeatureFactory;
import net.pellania.loginflow.view_domain.page.signin_code.domain.SignInCodeFeatureFactory;
import net.pellania.loginflow.view_domain.page.slides.domain.SlidesFeatureFactory;
import net.pellania.loginflow.view_domain.page.successful_signup.domain.ScipAddColleaguesCommand;
import net.pellania.loginflow.view_domain.page.successful_signup.domain.SuccessfulSignupFeatureFactory;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;

/**
 * Holds no state and is only an entry point to the builder; the private constructor keeps it from
 * being instantiated.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerLoginFlowComponent {
  private DaggerLoginFlowComponent() {
  }

  // Each call returns a new, empty builder, so components made from separate builders never share
  // their cached objects.
  public static LoginFlowComponent.Builder builder() {
    return new Builder();
  }

  // Collects the one required input. dependencies must be called before build, and a second call
  // just replaces the stored reference.
  private static final class Builder implements LoginFlowComponent.Builder {
    private LoginFlowDependencies loginFlowDependencies;

    @Override
    public Builder dependencies(LoginFlowDependencies dependencies) {
      // A null argument throws NullPointerException here at once, instead of surfacing later
      // inside some provider.
      loginFlowDependencies = Preconditions.checkNotNull(dependencies);
      return this;
    }

    @Override
    public LoginFlowComponent build() {
      // Throws IllegalStateException if dependencies was never set. build may be called more than
      // once; each call makes a new component with its own module instances and its own cached
      // objects, though all of them read the same dependencies.
      Preconditions.checkBuilderRequirement(loginFlowDependencies, LoginFlowDependencies.class);
      // Both modules are created here with no arguments, so the component never takes them from
      // outside; initialize passes these instances to the provider factories that call into them.
      return new LoginFlowComponentImpl(new LoginFlowModule(), new LoginFlowNetworkModule(), loginFlowDependencies);
    }
  }

  // Implements LoginFlowComponent by forwarding host values from loginFlowDependencies and
  // building everything else on demand. The Provider fields are set once in initialize and then
  // read by every factory method, so none of them may be used before the constructor finishes.
  private static final class LoginFlowComponentImpl implements LoginFlowComponent {
    /**
     * Read at call time by the helpers and component methods for host objects such as
     * storeFactory, executorFactory, router and accountStore. Each read goes through
     * checkNotNullFromComponent, which throws NullPointerException if the host returns null.
     */
    private final LoginFlowDependencies loginFlowDependencies;

    private final LoginFlowComponentImpl loginFlowComponentImpl = this;

    /**
     * Not cached itself, but its only consumer is the cached OkHttpClient provider, so the host
     * builder is read once per component.
     */
    private Provider<OkHttpClient.Builder> okHttpBuilderProvider;

    private Provider<DomainCookieStore> domainCookieStoreProvider;

    /**
     * Cached, so NextScreenUseCase, SignInCommand and the cookie jar all hold the same person
     * cookie store.
     */
    private Provider<InMemoryPersonCookieStore> inMemoryPersonCookieStoreProvider;

    /**
     * One jar per component, built from the host DomainCookieStore and this component's
     * InMemoryPersonCookieStore. The same instance goes into the OkHttpClient and into the SAML
     * feature factory.
     */
    private Provider<LoginFlowCookieJar> loginFlowCookieJarProvider;

    /**
     * Cached client built by LoginFlowNetworkModule from the host builder and the cookie jar. It
     * is first created when the authorization API factory is first needed.
     */
    private Provider<OkHttpClient> provideOkHttpProvider;

    private Provider<Converter.Factory> converterFactoryProvider;

    private Provider<CallAdapter.Factory> providesCallAdapterFactoryProvider;

    private Provider<AuthorizationApiFactory> authorizationApiFactoryProvider;

    /**
     * Cached, so the repository factory, every NextScreenUseCase, CheckSignUpCommand and the
     * about-company feature factory all see one store. A new instance per use would split that
     * state between screens.
     */
    private Provider<SignUpCountriesStore> signUpCountriesStoreProvider;

    /**
     * Cached for the same reason. The repository factory, NextScreenUseCase and the access-code
     * feature factory all receive this one instance.
     */
    private Provider<RecaptchaTokenStore> recaptchaTokenStoreProvider;

    /**
     * Cached and widely shared. Many commands and several feature factories receive this same
     * instance, which holds the single API factory, countries store and recaptcha token store.
     */
    private Provider<AuthorizationRepositoryFactory> authorizationRepositoryFactoryProvider;

    /**
     * Reads the host's context only when the country code provider is first built.
     */
    private Provider<Context> appContextProvider;

    private Provider<CountryCodeProvider> providesCountryCodeProvider;

    /**
     * Router and dispatchers are uncached forwards to the host; only the cached
     * LoginNavigateCommand consumes them, so each is read once per component.
     */
    private Provider<ZenvirenRouter> routerProvider;

    private Provider<AppDispatchers> dispatchersProvider;

    /**
     * One LoginNavigateCommand per component, passed to many feature logic and feature factory
     * objects, so navigation from those screens goes through the same object.
     */
    private Provider<LoginNavigateCommand> loginNavigateCommandProvider;

    private LoginFlowComponentImpl(LoginFlowModule loginFlowModuleParam,
        LoginFlowNetworkModule loginFlowNetworkModuleParam,
        LoginFlowDependencies loginFlowDependenciesParam) {
      // Stored before initialize runs; the helper methods read this field, while initialize works
      // from the parameter directly.
      this.loginFlowDependencies = loginFlowDependenciesParam;
      initialize(loginFlowModuleParam, loginFlowNetworkModuleParam, loginFlowDependenciesParam);

    }

    /**
     * Builds a new NextScreenUseCase on every call, so each command below gets its own. The state
     * behind it is shared: the person cookie store, recaptcha token store, countries store and
     * country code provider are component-wide cached instances. The app interactor, router and
     * account store are re-read from the host each time.
     */
    private NextScreenUseCase nextScreenUseCase() {
      return new NextScreenUseCase(Preconditions.checkNotNullFromComponent(loginFlowDependencies.appInteractor()), Preconditions.checkNotNullFromComponent(loginFlowDependencies.router()), inMemoryPersonCookieStoreProvider.get(), recaptchaTokenStoreProvider.get(), signUpCountriesStoreProvider.get(), providesCountryCodeProvider.get(), Preconditions.checkNotNullFromComponent(loginFlowDependencies.accountStore()));
    }

    /**
     * Used by both the email and the create-org feature logic; each call wraps the cached
     * repository factory together with a fresh NextScreenUseCase.
     */
    private CheckLoginCommand checkLoginCommand() {
      return new CheckLoginCommand(authorizationRepositoryFactoryProvider.get(), nextScreenUseCase());
    }

    /**
     * The unqualified FeatureLogic is the email page's class from the imports. Other pages'
     * FeatureLogic classes share the simple name, so they are written below with full package
     * names.
     */
    private FeatureLogic featureLogic() {
      return new FeatureLogic(checkLoginCommand(), loginNavigateCommandProvider.get());
    }

    /**
     * Takes accountStore directly as well as through the NextScreenUseCase inside featureLogic;
     * both come from the host and are null-checked separately.
     */
    private EmailFeatureFactory emailFeatureFactory() {
      return new EmailFeatureFactory(Preconditions.checkNotNullFromComponent(loginFlowDependencies.storeFactory()), featureLogic(), Preconditions.checkNotNullFromComponent(loginFlowDependencies.accountStore()), Preconditions.checkNotNullFromComponent(loginFlowDependencies.executorFactory()));
    }

    /**
     * Built the same way as the email logic but as the create-org FeatureLogic type, so the
     * create-org screen gets its own CheckLoginCommand instance.
     */
    private net.pellania.loginflow.view_domain.page.create_org.domain.FeatureLogic createOrgFeatureLogic(
        ) {
      return new net.pellania.loginflow.view_domain.page.create_org.domain.FeatureLogic(checkLoginCommand(), loginNavigateCommandProvider.get());
    }

    /**
     * Like the other commands here, built from the cached repository factory plus a fresh
     * NextScreenUseCase, so separate calls never return the same command object.
     */
    private ProcessInviteLinkCommand processInviteLinkCommand() {
      return new ProcessInviteLinkCommand(authorizationRepositoryFactoryProvider.get(), nextScreenUseCase());
    }

    private SignupCommandFactory signupCommandFactory() {
      return new SignupCommandFactory(authorizationRepositoryFactoryProvider.get(), nextScreenUseCase());
    }

    /**
     * Unlike most commands here, it also takes the countries store, the same cached instance that
     * aboutCompanyFeatureFactory passes directly.
     */
    private CheckSignUpCommand checkSignUpCommand() {
      return new CheckSignUpCommand(authorizationRepositoryFactoryProvider.get(), nextScreenUseCase(), signUpCountriesStoreProvider.get());
    }

    /**
     * Both collaborators share the repository factory but each gets its own NextScreenUseCase. For
     * example, one aboutCompanyFeatureFactory call runs signupCommandFactory and
     * checkSignUpCommand, creating two NextScreenUseCase objects in that one request.
     */
    private net.pellania.loginflow.view_domain.page.about_company.domain.FeatureLogic aboutCompanyFeatureLogic(
        ) {
      return new net.pellania.loginflow.view_domain.page.about_company.domain.FeatureLogic(signupCommandFactory(), checkSignUpCommand(), loginNavigateCommandProvider.get());
    }

    private AccessCodeFeatureFactory accessCodeFeatureFactory() {
      // Takes the repository factory and recaptcha token store directly instead of through a
      // FeatureLogic. It is the only feature factory here that also receives the router. It is
      // reached through accessCodeComponentFactory.
      return new AccessCodeFeatureFactory(Preconditions.checkNotNullFromComponent(loginFlowDependencies.storeFactory()), authorizationRepositoryFactoryProvider.get(), recaptchaTokenStoreProvider.get(), nextScreenUseCase(), Preconditions.checkNotNullFromComponent(loginFlowDependencies.executorFactory()), loginNavigateCommandProvider.get(), Preconditions.checkNotNullFromComponent(loginFlowDependencies.router()));
    }

    private InviteTeammatesCommand inviteTeammatesCommand() {
      return new InviteTeammatesCommand(authorizationRepositoryFactoryProvider.get(), nextScreenUseCase());
    }

    private net.pellania.loginflow.view_domain.page.add_colleagues.domain.FeatureLogic addColleaguesFeatureLogic(
        ) {
      return new net.pellania.loginflow.view_domain.page.add_colleagues.domain.FeatureLogic(inviteTeammatesCommand(), loginNavigateCommandProvider.get());
    }

    /**
     * This is the GetAcceptedTypesCommand nested in the change-account FeatureLogic, not the
     * choose-org one imported above. The two are built alike but are separate types.
     */
    private net.pellania.loginflow.view_domain.page.change_account.domain.FeatureLogic.GetAcceptedTypesCommand changeAccountGetAcceptedTypesCommand(
        ) {
      return new net.pellania.loginflow.view_domain.page.change_account.domain.FeatureLogic.GetAcceptedTypesCommand(authorizationRepositoryFactoryProvider.get(), nextScreenUseCase());
    }

    private net.pellania.loginflow.view_domain.page.change_account.domain.FeatureLogic changeAccountFeatureLogic(
        ) {
      // The only feature logic here that takes logoutUseCaseFactory and appInteractor from the
      // host; both are null-checked on every call.
      return new net.pellania.loginflow.view_domain.page.change_account.domain.FeatureLogic(Preconditions.checkNotNullFromComponent(loginFlowDependencies.logoutUseCaseFactory()), Preconditions.checkNotNullFromComponent(loginFlowDependencies.appInteractor()), changeAccountGetAcceptedTypesCommand(), loginNavigateCommandProvider.get());
    }

    private SignInCommand signInCommand() {
      // Gets the host's DomainCookieStore, read again here, and the same cached
      // InMemoryPersonCookieStore the cookie jar was built with.
      return new SignInCommand(Preconditions.checkNotNullFromComponent(loginFlowDependencies.domainCookieStore()), inMemoryPersonCookieStoreProvider.get(), nextScreenUseCase(), authorizationRepositoryFactoryProvider.get());
    }

    private ScipAddColleaguesCommand scipAddColleaguesCommand() {
      return new ScipAddColleaguesCommand(authorizationRepositoryFactoryProvider.get(), nextScreenUseCase());
    }

    /**
     * Wraps ScipAddColleaguesCommand, spelled as the type is declared, together with the shared
     * navigate command.
     */
    private net.pellania.loginflow.view_domain.page.successful_signup.domain.FeatureLogic successfulSignupFeatureLogic(
        ) {
      return new net.pellania.loginflow.view_domain.page.successful_signup.domain.FeatureLogic(scipAddColleaguesCommand(), loginNavigateCommandProvider.get());
    }

    /**
     * This CheckCodeCommand is the activate-code type from the imports; the sign-in code screen
     * uses a different class of the same name below.
     */
    private CheckCodeCommand checkCodeCommand() {
      return new CheckCodeCommand(authorizationRepositoryFactoryProvider.get(), nextScreenUseCase());
    }

    /**
     * Fully qualified because it clashes with the imported activate-code CheckCodeCommand; the
     * construction is the same.
     */
    private net.pellania.loginflow.view_domain.page.signin_code.domain.CheckCodeCommand signInCheckCodeCommand(
        ) {
      return new net.pellania.loginflow.view_domain.page.signin_code.domain.CheckCodeCommand(authorizationRepositoryFactoryProvider.get(), nextScreenUseCase());
    }

    private ConfirmAccessFeatureFactory confirmAccessFeatureFactory() {
      // Like the access-code factory, it takes the repository factory and a NextScreenUseCase
      // directly instead of a FeatureLogic; confirmAccessComponentFactory is its only caller.
      return new ConfirmAccessFeatureFactory(Preconditions.checkNotNullFromComponent(loginFlowDependencies.storeFactory()), authorizationRepositoryFactoryProvider.get(), nextScreenUseCase(), Preconditions.checkNotNullFromComponent(loginFlowDependencies.executorFactory()), loginNavigateCommandProvider.get());
    }

    private SignUpCommand signUpCommand() {
      return new SignUpCommand(authorizationRepositoryFactoryProvider.get(), nextScreenUseCase());
    }

    private net.pellania.loginflow.view_domain.page.invite_signup.domain.FeatureLogic inviteSignupFeatureLogic(
        ) {
      return new net.pellania.loginflow.view_domain.page.invite_signup.domain.FeatureLogic(signUpCommand(), loginNavigateCommandProvider.get());
    }

    private ActivateCommand activateCommand() {
      return new ActivateCommand(authorizationRepositoryFactoryProvider.get(), nextScreenUseCase());
    }

    /**
     * Part of a three-step chain: the component factory wraps the feature factory, which wraps
     * this logic, which wraps a new ActivateCommand.
     */
    private net.pellania.loginflow.view_domain.page.activate_account.domain.FeatureLogic activateAccountFeatureLogic(
        ) {
      return new net.pellania.loginflow.view_domain.page.activate_account.domain.FeatureLogic(activateCommand(), loginNavigateCommandProvider.get());
    }

    private ActivateAccountFeatureFactory activateAccountFeatureFactory() {
      return new ActivateAccountFeatureFactory(Preconditions.checkNotNullFromComponent(loginFlowDependencies.storeFactory()), activateAccountFeatureLogic(), Preconditions.checkNotNullFromComponent(loginFlowDependencies.executorFactory()));
    }

    /**
     * The imported choose-org GetAcceptedTypesCommand, separate from the change-account nested
     * type of the same name.
     */
    private GetAcceptedTypesCommand chooseOrgGetAcceptedTypesCommand() {
      return new GetAcceptedTypesCommand(authorizationRepositoryFactoryProvider.get(), nextScreenUseCase());
    }

    private net.pellania.loginflow.view_domain.page.choose_org.domain.FeatureLogic chooseOrgFeatureLogic(
        ) {
      return new net.pellania.loginflow.view_domain.page.choose_org.domain.FeatureLogic(chooseOrgGetAcceptedTypesCommand(), loginNavigateCommandProvider.get());
    }

    /**
     * Reached only through chooseOrgComponentFactory, which wraps it.
     */
    private ChooseOrgFeatureFactory chooseOrgFeatureFactory() {
      return new ChooseOrgFeatureFactory(Preconditions.checkNotNullFromComponent(loginFlowDependencies.storeFactory()), chooseOrgFeatureLogic(), Preconditions.checkNotNullFromComponent(loginFlowDependencies.executorFactory()));
    }

    /**
     * Order matters. Each create call receives the provider fields already assigned, so a field
     * must be set before any line that passes it. For example, putting the cookie jar line above
     * the person cookie store line would pass null in place of that provider. Nothing is
     * instantiated here: each DoubleCheck wrapper builds its object on the first get and then
     * returns that instance, with locking so concurrent first calls still get one object.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final LoginFlowModule loginFlowModuleParam,
        final LoginFlowNetworkModule loginFlowNetworkModuleParam,
        final LoginFlowDependencies loginFlowDependenciesParam) {
      // These plain wrappers around host values do no caching; each get forwards to
      // loginFlowDependencies.
      this.okHttpBuilderProvider = new OkHttpBuilderProvider(loginFlowDependenciesParam);
      this.domainCookieStoreProvider = new DomainCookieStoreProvider(loginFlowDependenciesParam);
      this.inMemoryPersonCookieStoreProvider = DoubleCheck.provider(InMemoryPersonCookieStore_Factory.create());
      this.loginFlowCookieJarProvider = DoubleCheck.provider(LoginFlowCookieJar_Factory.create(domainCookieStoreProvider, inMemoryPersonCookieStoreProvider));
      // The module instance from build is passed along so the client factory can call its method;
      // the builder and jar are only fetched when the client is first requested.
      this.provideOkHttpProvider = DoubleCheck.provider(LoginFlowNetworkModule_ProvideOkHttpFactory.create(loginFlowNetworkModuleParam, okHttpBuilderProvider, loginFlowCookieJarProvider));
      this.converterFactoryProvider = new ConverterFactoryProvider(loginFlowDependenciesParam);
      this.providesCallAdapterFactoryProvider = DoubleCheck.provider(LoginFlowNetworkModule_ProvidesCallAdapterFactoryFactory.create(loginFlowNetworkModuleParam));
      // First getting the API factory pulls in the client, which pulls in the cookie jar and the
      // host builder, in that order.
      this.authorizationApiFactoryProvider = DoubleCheck.provider(AuthorizationApiFactory_Factory.create(provideOkHttpProvider, converterFactoryProvider, providesCallAdapterFactoryProvider));
      this.signUpCountriesStoreProvider = DoubleCheck.provider(SignUpCountriesStore_Factory.create());
      this.recaptchaTokenStoreProvider = DoubleCheck.provider(RecaptchaTokenStore_Factory.create());
      // Built over the cached API factory and stores, so every holder of the repository factory
      // shares them.
      this.authorizationRepositoryFactoryProvider = DoubleCheck.provider(AuthorizationRepositoryFactory_Factory.create(authorizationApiFactoryProvider, signUpCountriesStoreProvider, recaptchaTokenStoreProvider));
      this.appContextProvider = new AppContextProvider(loginFlowDependenciesParam);
      // Only the country code provider needs the application context, so the context is read when
      // it is first built.
      this.providesCountryCodeProvider = DoubleCheck.provider(LoginFlowModule_ProvidesCountryCodeProviderFactory.create(loginFlowModuleParam, appContextProvider));
      this.routerProvider = new RouterProvider(loginFlowDependenciesParam);
      this.dispatchersProvider = new DispatchersProvider(loginFlowDependenciesParam);
      // Both inputs are host forwards; since the command is cached, later host changes to router
      // or dispatchers are not seen by it.
      this.loginNavigateCommandProvider = DoubleCheck.provider(LoginNavigateCommand_Factory.create(routerProvider, dispatchersProvider));
    }

    /**
     * Each feature factory method returns a new factory object per call; only the cached providers
     * inside it are shared. Calling this twice gives two PasswordFeatureFactory instances and two
     * NextScreenUseCase objects, but one AuthorizationRepositoryFactory and one
     * LoginNavigateCommand.
     */
    @Override
    public PasswordFeatureFactory passwordFeatureFactory() {
      return new PasswordFeatureFactory(Preconditions.checkNotNullFromComponent(loginFlowDependencies.storeFactory()), authorizationRepositoryFactoryProvider.get(), nextScreenUseCase(), Preconditions.checkNotNullFromComponent(loginFlowDependencies.executorFactory()), loginNavigateCommandProvider.get());
    }

    @Override
    public EmailComponentFactory emailComponentFactory() {
      return new EmailComponentFactory(emailFeatureFactory());
    }

    @Override
    public CreateOrgFeatureFactory createOrgFeatureFactory() {
      // The create-org screen reuses the email flow's CheckLoginCommand type, wrapped in its own
      // FeatureLogic class.
      return new CreateOrgFeatureFactory(Preconditions.checkNotNullFromComponent(loginFlowDependencies.storeFactory()), createOrgFeatureLogic(), Preconditions.checkNotNullFromComponent(loginFlowDependencies.executorFactory()));
    }

    @Override
    public InviteFeatureFactory inviteFeatureFactory() {
      // Passes the invite-link command directly together with the navigate command; there is no
      // separate FeatureLogic for this screen.
      return new InviteFeatureFactory(Preconditions.checkNotNullFromComponent(loginFlowDependencies.storeFactory()), processInviteLinkCommand(), Preconditions.checkNotNullFromComponent(loginFlowDependencies.executorFactory()), loginNavigateCommandProvider.get());
    }

    @Override
    public AboutCompanyFeatureFactory aboutCompanyFeatureFactory() {
      // Passes the countries store directly and also, through aboutCompanyFeatureLogic, into
      // CheckSignUpCommand; both are the same cached instance.
      return new AboutCompanyFeatureFactory(Preconditions.checkNotNullFromComponent(loginFlowDependencies.storeFactory()), signUpCountriesStoreProvider.get(), aboutCompanyFeatureLogic(), Preconditions.checkNotNullFromComponent(loginFlowDependencies.executorFactory()));
    }

    @Override
    public AccessCodeComponentFactory accessCodeComponentFactory() {
      return new AccessCodeComponentFactory(accessCodeFeatureFactory());
    }

    @Override
    public AddColleaguesFeatureFactory addColleaguesFeatureFactory() {
      return new AddColleaguesFeatureFactory(Preconditions.checkNotNullFromComponent(loginFlowDependencies.storeFactory()), addColleaguesFeatureLogic(), Preconditions.checkNotNullFromComponent(loginFlowDependencies.executorFactory()));
    }

    @Override
    public ChangeAccountFeatureFactory changeAccountFeatureFactory() {
      // accountStore is passed here and is also read again for the NextScreenUseCase inside the
      // change-account logic.
      return new ChangeAccountFeatureFactory(Preconditions.checkNotNullFromComponent(loginFlowDependencies.storeFactory()), changeAccountFeatureLogic(), Preconditions.checkNotNullFromComponent(loginFlowDependencies.accountStore()), Preconditions.checkNotNullFromComponent(loginFlowDependencies.executorFactory()));
    }

    @Override
    public SignInOptionsFeatureFactory signInOptionsFeatureFactory() {
      // Needs no repository or commands, only the host's store and executor factories and the
      // navigate command, so opening this screen never builds the HTTP stack.
      return new SignInOptionsFeatureFactory(Preconditions.checkNotNullFromComponent(loginFlowDependencies.storeFactory()), Preconditions.checkNotNullFromComponent(loginFlowDependencies.executorFactory()), loginNavigateCommandProvider.get());
    }

    @Override
    public SamlFeatureFactory samlFeatureFactory() {
      // Hands over the cached cookie jar itself, the object installed in the OkHttpClient, along
      // with a SignInCommand. Getting the jar here can create it before the client exists; the
      // client later receives the same instance.
      return new SamlFeatureFactory(Preconditions.checkNotNullFromComponent(loginFlowDependencies.storeFactory()), signInCommand(), loginFlowCookieJarProvider.get(), Preconditions.checkNotNullFromComponent(loginFlowDependencies.executorFactory()), loginNavigateCommandProvider.get());
    }

    @Override
    public SuccessfulSignupFeatureFactory successfulSignupFeatureFactory() {
      return new SuccessfulSignupFeatureFactory(Preconditions.checkNotNullFromComponent(loginFlowDependencies.storeFactory()), successfulSignupFeatureLogic(), Preconditions.checkNotNullFromComponent(loginFlowDependencies.executorFactory()));
    }

    @Override
    public ActivateCodeFeatureFactory activateCodeFeatureFactory() {
      // Receives the activate-code CheckCodeCommand; signInCodeFeatureFactory below is built the
      // same way with the sign-in variant.
      return new ActivateCodeFeatureFactory(Preconditions.checkNotNullFromComponent(loginFlowDependencies.storeFactory()), checkCodeCommand(), Preconditions.checkNotNullFromComponent(loginFlowDependencies.executorFactory()), loginNavigateCommandProvider.get());
    }

    @Override
    public SignInCodeFeatureFactory signInCodeFeatureFactory() {
      return new SignInCodeFeatureFactory(Preconditions.checkNotNullFromComponent(loginFlowDependencies.storeFactory()), signInCheckCodeCommand(), Preconditions.checkNotNullFromComponent(loginFlowDependencies.executorFactory()), loginNavigateCommandProvider.get());
    }

    @Override
    public SlidesFeatureFactory slidesComponentFactory() {
      // Like signInOptionsFeatureFactory, it touches only host factories and the navigate command,
      // so no network objects are created.
      return new SlidesFeatureFactory(Preconditions.checkNotNullFromComponent(loginFlowDependencies.storeFactory()), Preconditions.checkNotNullFromComponent(loginFlowDependencies.executorFactory()), loginNavigateCommandProvider.get());
    }

    @Override
    public ConfirmAccessComponentFactory confirmAccessComponentFactory() {
      return new ConfirmAccessComponentFactory(confirmAccessFeatureFactory());
    }

    @Override
    public InviteSignupFeatureFactory inviteSignupFeatureFactory() {
      return new InviteSignupFeatureFactory(Preconditions.checkNotNullFromComponent(loginFlowDependencies.storeFactory()), inviteSignupFeatureLogic(), Preconditions.checkNotNullFromComponent(loginFlowDependencies.executorFactory()));
    }

    @Override
    public ActivateAccountComponentFactory activateAccountComponentFactory() {
      return new ActivateAccountComponentFactory(activateAccountFeatureFactory());
    }

    @Override
    public ChooseOrgComponentFactory chooseOrgComponentFactory() {
      return new ChooseOrgComponentFactory(chooseOrgFeatureFactory());
    }

    @Override
    public ZenvirenRouter router() {
      // Returns the host router directly on each call, not through routerProvider; a null from the
      // host throws NullPointerException here.
      return Preconditions.checkNotNullFromComponent(loginFlowDependencies.router());
    }

    /**
     * Forwarding providers like this one are static nested classes holding only the dependencies,
     * so they keep no reference to the component and cache nothing. Each get asks the host again
     * and rejects null.
     */
    private static final class OkHttpBuilderProvider implements Provider<OkHttpClient.Builder> {
      private final LoginFlowDependencies loginFlowDependencies;

      OkHttpBuilderProvider(LoginFlowDependencies loginFlowDependencies) {
        this.loginFlowDependencies = loginFlowDependencies;
      }

      @Override
      public OkHttpClient.Builder get() {
        return Preconditions.checkNotNullFromComponent(loginFlowDependencies.okHttpBuilder());
      }
    }

    /**
     * Feeds only the cookie jar; SignInCommand reads the host store directly instead of through
     * this provider.
     */
    private static final class DomainCookieStoreProvider implements Provider<DomainCookieStore> {
      private final LoginFlowDependencies loginFlowDependencies;

      DomainCookieStoreProvider(LoginFlowDependencies loginFlowDependencies) {
        this.loginFlowDependencies = loginFlowDependencies;
      }

      @Override
      public DomainCookieStore get() {
        return Preconditions.checkNotNullFromComponent(loginFlowDependencies.domainCookieStore());
      }
    }

    /**
     * Feeds only the API factory, which is cached, so the host converter factory is read once per
     * component.
     */
    private static final class ConverterFactoryProvider implements Provider<Converter.Factory> {
      private final LoginFlowDependencies loginFlowDependencies;

      ConverterFactoryProvider(LoginFlowDependencies loginFlowDependencies) {
        this.loginFlowDependencies = loginFlowDependencies;
      }

      @Override
      public Converter.Factory get() {
        return Preconditions.checkNotNullFromComponent(loginFlowDependencies.converterFactory());
      }
    }

    /**
     * Feeds only the cached country code provider.
     */
    private static final class AppContextProvider implements Provider<Context> {
      private final LoginFlowDependencies loginFlowDependencies;

      AppContextProvider(LoginFlowDependencies loginFlowDependencies) {
        this.loginFlowDependencies = loginFlowDependencies;
      }

      @Override
      public Context get() {
        return Preconditions.checkNotNullFromComponent(loginFlowDependencies.appContext());
      }
    }

    /**
     * Feeds only the cached LoginNavigateCommand; router() and the helpers call the host directly
     * instead.
     */
    private static final class RouterProvider implements Provider<ZenvirenRouter> {
      private final LoginFlowDependencies loginFlowDependencies;

      RouterProvider(LoginFlowDependencies loginFlowDependencies) {
        this.loginFlowDependencies = loginFlowDependencies;
      }

      @Override
      public ZenvirenRouter get() {
        return Preconditions.checkNotNullFromComponent(loginFlowDependencies.router());
      }
    }

    /**
     * Feeds only the cached LoginNavigateCommand, so the host dispatchers are read once per
     * component.
     */
    private static final class DispatchersProvider implements Provider<AppDispatchers> {
      private final LoginFlowDependencies loginFlowDependencies;

      DispatchersProvider(LoginFlowDependencies loginFlowDependencies) {
        this.loginFlowDependencies = loginFlowDependencies;
      }

      @Override
      public AppDispatchers get() {
        return Preconditions.checkNotNullFromComponent(loginFlowDependencies.dispatchers());
      }
    }
  }
}
