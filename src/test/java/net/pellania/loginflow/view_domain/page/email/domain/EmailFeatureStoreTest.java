/*
 * Builds the login Email page's store through EmailFeatureFactory with test collaborators: an
 * OkHttp client whose interceptor records each request and then throws an IOException, a router
 * that logs its calls, an empty account store, and executors whose dispatchers all run in place.
 * Because everything runs unconfined or in the calling thread, state and navigation can be
 * asserted right after dispatch; only the check-login outcome is waited for, by polling effects.
 * setUp binds the view lists before each test, and tearDown stops the binder before cancelling the
 * store.
 */
package net.pellania.loginflow.view_domain.page.email.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;
import com.github.terrakok.cicerone.ResultListener;
import com.github.terrakok.cicerone.ResultListenerHandler;
import com.github.terrakok.cicerone.Screen;
import com.github.terrakok.cicerone.androidx.FragmentScreen;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;
import net.pellania.common.core.AppInteractor;
import net.pellania.common.core.StartAction;
import net.pellania.common.core.account.Account;
import net.pellania.common.core.account.AccountKey;
import net.pellania.common.core.account.AccountStore;
import net.pellania.common.coroutine.AppDispatchers;
import okhttp3.Cookie;
import net.pellania.common.navigation.ZenvirenRouter;
import net.pellania.common.network.calladapter.TryCallAdapterFactory;
import net.pellania.common.phone_code.CountryCodeProvider;
import net.pellania.loginflow.model.AuthorizationApiFactory;
import net.pellania.loginflow.model.AuthorizationRepositoryFactory;
import net.pellania.loginflow.model.RecaptchaTokenStore;
import net.pellania.loginflow.model.SignUpCountriesStore;
import net.pellania.loginflow.model.cookie.InMemoryPersonCookieStore;
import net.pellania.loginflow.view_domain.CheckLoginCommand;
import net.pellania.loginflow.view_domain.LoginNavigateCommand;
import net.pellania.loginflow.view_domain.NextScreenUseCase;
import net.pellania.loginflow.view_domain.UiError;
import net.pellania.loginflow.view_domain.page.email.EmailArgs;
import net.pellania.whitetea.bind.Binder;
import net.pellania.whitetea.core.DefaultExecutor;
import net.pellania.whitetea.core.DefaultStoreFactory;
import net.pellania.whitetea.core.EffectHandler;
import net.pellania.whitetea.core.Executor;
import net.pellania.whitetea.core.ExecutorFactory;
import net.pellania.whitetea.core.ViewRenderer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * The login Email page driven through whitetea as the app joins it: EmailFeatureFactory builds the
 * store (DefaultStoreFactory, DefaultExecutor) over the page's FeatureLogic; a Binder plays the
 * view. A message goes through the logic to a new state and commands; the commands run and send
 * their messages back; effects reach the view. The network under the check-login command is an
 * OkHttp interceptor that records the request and fails it as a lost connection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class EmailFeatureStoreTest {

    /**
     * One entry per router call: the method name, plus the screen key where there is one screen.
     */
    private final List<String> routerCalls = Collections.synchronizedList(new ArrayList<>());
    /**
     * Every request that reached the interceptor, checked later for its URL and body.
     */
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private final List<EmailFeature.State> rendered = Collections.synchronizedList(new ArrayList<>());
    private final List<EmailFeature.Effect> effects = Collections.synchronizedList(new ArrayList<>());
    /**
     * Errors caught by the executors' exception handler; the test requires it to stay empty, so a
     * crash inside a command cannot go unseen.
     */
    private final List<Throwable> failures = Collections.synchronizedList(new ArrayList<>());

    private EmailFeature store;
    private Binder binder;

    @Before
    public void setUp() {
        // Shared by the next-screen use case and the navigation command, so all navigation ends up
        // in routerCalls.
        ZenvirenRouter router = new RecordingRouter();
        OkHttpClient offline = new OkHttpClient.Builder()
            .addInterceptor(chain -> {
                requests.add(chain.request());
                throw new IOException("no connection in this test");
            })
            .build();
        AuthorizationRepositoryFactory repositoryFactory = new AuthorizationRepositoryFactory(
            new AuthorizationApiFactory(offline, JacksonConverterFactory.create(), new TryCallAdapterFactory()),
            new SignUpCountriesStore(),
            new RecaptchaTokenStore()
        );
        // The use case gets its own cookie, recaptcha and country stores; the interactor throws on
        // every call, so moving on to an account would fail the test.
        NextScreenUseCase nextScreenUseCase = new NextScreenUseCase(
            new NoAppInteractor(),
            router,
            new InMemoryPersonCookieStore(),
            new RecaptchaTokenStore(),
            new SignUpCountriesStore(),
            new CountryCodeProvider(new ContextWrapper(null)),
            new EmptyAccountStore()
        );
        // The logic holds both commands: check-login, run on Next, and navigation, run on Back.
        FeatureLogic logic = new FeatureLogic(
            new CheckLoginCommand(repositoryFactory, nextScreenUseCase),
            new LoginNavigateCommand(router, new TestDispatchers())
        );
        // Every executor this factory builds runs messages, rendering and commands on the
        // unconfined dispatcher, so work runs in the caller's thread until its first suspension;
        // errors go to the failures list instead of being thrown.
        ExecutorFactory executorFactory = new ExecutorFactory() {
            @Override
            public <State, Message, Effect, Dependencies> Executor<State, Message, Effect, Dependencies> create(
                String name, Dependencies dependencies) {
                return new DefaultExecutor<>(
                    dependencies,
                    Dispatchers.getUnconfined(),
                    Dispatchers.getUnconfined(),
                    Dispatchers.getUnconfined(),
                    CoroutineExceptionHandlerKt.CoroutineExceptionHandler((context, error) -> {
                        failures.add(error);
                        return kotlin.Unit.INSTANCE;
                    })
                );
            }
        };
        // An empty email and no other arguments give the initial state checked at the start of the
        // test.
        store = new EmailFeatureFactory(new DefaultStoreFactory(), logic, new EmptyAccountStore(), executorFactory)
            .create(new EmailArgs("", null, null));

        // The binder delivers on the unconfined dispatcher too, so rendered and effects are
        // updated before dispatch returns.
        binder = new Binder(Dispatchers.getUnconfined());
        binder.bindTo(store.states(), (ViewRenderer<EmailFeature.State>) rendered::add);
        binder.bindTo(store.effects(), (EffectHandler<EmailFeature.Effect>) effects::add);
        binder.start();
    }

    @After
    public void tearDown() {
        // The binder is stopped first, so cancelling the store sends nothing more into the view
        // lists.
        binder.stop();
        store.cancel();
    }

    @Test
    public void messageGoesThroughTheLogicToTheStateAndTheCommandsItRuns() throws Exception {
        // The empty email comes from the args, and with it Next is disabled.
        EmailFeature.State initial = store.states().getValue();
        assertEquals("", initial.getEmailLp());
        assertFalse(initial.getNextEnabled());

        // A message: the logic makes the new state, which the view renders.
        store.dispatch(new EmailFeature.Message.EmailChanged("user@example.com"));
        // A non-empty email enables Next.
        EmailFeature.State changed = store.states().getValue();
        assertEquals("user@example.com", changed.getEmailLp());
        assertTrue(changed.getNextEnabled());
        // The last rendered state equals the store's current value, so rendering kept up with the
        // dispatch.
        assertEquals(changed, rendered.get(rendered.size() - 1));

        // Back: the logic adds the navigation command, which runs and leaves the screen.
        store.dispatch(EmailFeature.Message.BackClick.INSTANCE);
        // Back leaves the screen through exactly one router call, exit.
        assertEquals(Collections.singletonList("exit"), routerCalls);

        // Next: the state shows loading and the check-login command runs; its request goes out to
        // the default accounts host with the email, fails, and the message it sends back ends the
        // loading and shows the error on the view.
        store.dispatch(EmailFeature.Message.NextClick.INSTANCE);
        // Loading must appear in some rendered state, not necessarily the last, since the failed
        // request may already have ended it.
        assertTrue(rendered.stream().anyMatch(EmailFeature.State::isLoading));
        // Waits up to ten seconds, 20 ms at a time, for the error effect; if it never comes, the
        // assertions below report what went wrong.
        long deadline = System.currentTimeMillis() + 10_000;
        while (effects.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(Collections.emptyList(), failures);
        // One request only: the check ran once and was not retried.
        assertEquals(1, requests.size());
        Request request = requests.get(0);
        // Compared as a whole string, so scheme, host and path must all match.
        assertEquals("https://accounts.service.example/auth/check-login", request.url().toString());
        // The request body is written into an okio Buffer to read it as UTF-8 text; it must hold
        // the email as a quoted JSON string.
        okio.Buffer body = new okio.Buffer();
        request.body().writeTo(body);
        String json = body.readUtf8();
        assertTrue(json, json.contains("\"user@example.com\""));
        // Exactly one effect: the error is shown once.
        assertEquals(1, effects.size());
        EmailFeature.Effect effect = effects.get(0);
        assertTrue(effect instanceof EmailFeature.Effect.ShowError);
        UiError.DialogDestination.Error error = (UiError.DialogDestination.Error) ((EmailFeature.Effect.ShowError) effect).getError();
        // The IOException's message reaches the dialog's description unchanged, as a simple text
        // provider.
        assertEquals("no connection in this test", ((net.pellania.common.TextProvider.Simple) error.getDescription()).getText());
        // The message the failed command sent back has ended loading in the final state.
        assertFalse(store.states().getValue().isLoading());
    }

    /** Records the router calls the navigation commands make. */
    private class RecordingRouter implements ZenvirenRouter {
        /**
         * Each navigation method logs its name with the screen key, or just its name where it has
         * no single screen; setResultListener throws, since the page is not expected to register
         * one.
         */
        @Override public void newRootScreenOrUpdate(FragmentScreen screen, Object action) { routerCalls.add("newRootScreenOrUpdate " + screen.getScreenKey()); }
        @Override public void navigateTo(Screen screen) { routerCalls.add("navigateTo " + screen.getScreenKey()); }
        @Override public void newRootScreen(Screen screen) { routerCalls.add("newRootScreen " + screen.getScreenKey()); }
        @Override public void replaceScreen(Screen screen) { routerCalls.add("replaceScreen " + screen.getScreenKey()); }
        @Override public void backTo(Screen screen) { routerCalls.add("backTo"); }
        @Override public void newChain(Screen... screens) { routerCalls.add("newChain"); }
        @Override public void newRootChain(Screen... screens) { routerCalls.add("newRootChain"); }
        @Override public void finishChain() { routerCalls.add("finishChain"); }
        @Override public void exit() { routerCalls.add("exit"); }
        @Override public ResultListenerHandler setResultListener(String key, ResultListener listener) { throw new UnsupportedOperationException(key); }
        @Override public void sendResult(String key, Object data) { routerCalls.add("sendResult " + key); }
    }

    /** The page's commands switch to the main dispatcher; here it runs them in place. */
    private static class ImmediateMain extends MainCoroutineDispatcher {
        /**
         * Returns itself, since it already runs everything at once.
         */
        @Override public MainCoroutineDispatcher getImmediate() { return this; }
        /**
         * False lets coroutines resume in place without being dispatched.
         */
        @Override public boolean isDispatchNeeded(CoroutineContext context) { return false; }
        /**
         * Runs the block at once in the caller's thread.
         */
        @Override public void dispatch(CoroutineContext context, Runnable block) { block.run(); }
    }

    private static class TestDispatchers implements AppDispatchers {
        /**
         * One instance, so getMain always hands out the same dispatcher.
         */
        private final MainCoroutineDispatcher main = new ImmediateMain();
        @Override public MainCoroutineDispatcher getMain() { return main; }
        /**
         * The other dispatchers are all unconfined, keeping command work in the calling thread.
         */
        @Override public CoroutineDispatcher getDefault() { return Dispatchers.getUnconfined(); }
        @Override public CoroutineDispatcher getIo() { return Dispatchers.getUnconfined(); }
        @Override public CoroutineDispatcher getUnconfined() { return Dispatchers.getUnconfined(); }
    }

    /** No account is stored. */
    private static class EmptyAccountStore implements AccountStore {
        /**
         * No accounts, no last base URL and an empty last email; the two writes throw, so the page
         * must not store an account or a login in these tests.
         */
        @Override public List<Account> getAccounts() { return Collections.emptyList(); }
        @Override public String getLastBaseUrl() { return null; }
        @Override public String getLastEmail() { return ""; }
        @Override public void storeAccount(AccountKey accountKey, Cookie personCookie, int region, List<Integer> featureFlags, long profileFlags) { throw new UnsupportedOperationException(); }
        @Override public void setLastLogin(String email, String baseDomain) { throw new UnsupportedOperationException(); }
    }

    /** Nothing on this page talks to the app interactor. */
    private static class NoAppInteractor implements AppInteractor {
        /**
         * Every method throws, so any call from the page to the interactor fails the test.
         */
        @Override public void start() { throw new UnsupportedOperationException(); }
        @Override public void update(android.content.Intent intent) { throw new UnsupportedOperationException(); }
        @Override public void updateWithAction(StartAction action) { throw new UnsupportedOperationException(); }
        @Override public void appInitDone() { throw new UnsupportedOperationException(); }
        @Override public void logoutUser(AccountKey accountKey, boolean shadow) { throw new UnsupportedOperationException(); }
        @Override public void logoutAll() { throw new UnsupportedOperationException(); }
        @Override public void selectAccount(StartAction startAction) { throw new UnsupportedOperationException(); }
        @Override public void changeAccount(AccountKey accountKey) { throw new UnsupportedOperationException(); }
        @Override public FragmentScreen changeAccountAndGetScreen(AccountKey accountKey) { throw new UnsupportedOperationException(); }
        @Override public void addAccount(String email, String baseUrl) { throw new UnsupportedOperationException(); }
        @Override public void clearPendingAction() { throw new UnsupportedOperationException(); }
    }
}
