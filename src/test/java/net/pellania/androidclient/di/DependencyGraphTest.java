/*
 * Builds the app's dependency graph through the application P under Robolectric and checks the
 * per-account user component. Storing an account through the app component's AccountController
 * comes first; then getOrCreate on the injector's user components yields a component that is kept
 * and reused, whose database really stores and reads rows, and whose remove closes that database.
 * The second test hangs a completion handler on the sync repository's coroutine job and records
 * whether the database is still open at that moment. This checks the teardown order inside remove:
 * sync cancelled first, database closed after.
 */
package net.pellania.androidclient.di;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import net.pellania.androidclient.P;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.data.db.ZenvirenDatabase;
import net.pellania.androidclient.di.tools.InjectorImpl;
import net.pellania.androidclient.di.user.UserComponent;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.common.core.account.AccountKey;

import okhttp3.Cookie;

import kotlin.Unit;
import kotlinx.coroutines.JobKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The graph P builds at its start: the app component, and for a stored account the user component
 * with the services the app takes from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DependencyGraphTest {

    /**
     * Account 1001 on host zv.test; the person cookies below are set for the same domain.
     */
    private static final AccountKey ACCOUNT = new AccountKey(1001, "zv.test");

    @Test
    public void storedAccountGetsItsUserGraph() throws Exception {
        P app = (P) RuntimeEnvironment.getApplication();
        InjectorImpl injector = app.getInjector();
        AccountController ac = injector.getAppComponent().ac();
        Cookie personCookie = new Cookie.Builder().name("person").value("p1001").domain("zv.test").build();
        // The account is stored before the user component is asked for, and isAuthorized must
        // already hold; the zero region, empty feature list and zero profile flags keep the rest
        // of the account empty.
        ac.storeAccount(ACCOUNT, personCookie, 0, Collections.emptyList(), 0L);
        assertTrue(ac.isAuthorized(ACCOUNT));

        UserComponent user = injector.getUserComponents().getOrCreate(ACCOUNT);
        // A second getOrCreate for the same key and a second cc() call must each hand back the
        // very same instance, not a rebuilt one.
        assertSame(user, injector.getUserComponents().getOrCreate(ACCOUNT));
        assertSame(user.cc(), user.cc());
        assertNotNull(user.syncRepository());
        assertNotNull(user.dirManager());
        assertNotNull(user.getLoginflowRepository());
        assertNotNull(user.taskListPresenterFactory());

        ZenvirenDatabase db = user.dataBase();
        Person person = new Person();
        person.id = 7;
        person.firstName = "Ann";
        // Room refuses the main thread, as the app's own callers keep off it.
        List<Person> stored = Executors.newSingleThreadExecutor().submit(() -> {
            // Insert and select run in one task, so the select sees the row; get() blocks the test
            // until both finish and rethrows any failure inside an ExecutionException.
            db.getPersonDAO().insertAll(Collections.singletonList(person));
            return db.getPersonDAO().selectAll();
        }).get();
        assertEquals(1, stored.size());
        assertEquals("Ann", stored.get(0).firstName);

        // Removing the account's component with a null second argument also closes the database it
        // built, which isOpen then shows.
        injector.getUserComponents().remove(ACCOUNT, null);
        assertFalse(db.isOpen());
    }

    @Test
    public void syncIsCancelledBeforeItsDatabaseCloses() throws Exception {
        P app = (P) RuntimeEnvironment.getApplication();
        InjectorImpl injector = app.getInjector();
        Cookie personCookie = new Cookie.Builder().name("person").value("p1001").domain("zv.test").build();
        injector.getAppComponent().ac().storeAccount(ACCOUNT, personCookie, 0, Collections.emptyList(), 0L);
        UserComponent user = injector.getUserComponents().getOrCreate(ACCOUNT);
        ZenvirenDatabase db = user.dataBase();
        // Room opens its database on first use, so this query makes sure it is open; otherwise the
        // later check that it was open at cancel time would be false for the wrong reason.
        Executors.newSingleThreadExecutor().submit(() -> db.getPersonDAO().selectAll()).get();
        // Set from the completion handler, which runs on whichever thread cancels the job.
        AtomicBoolean openAtCancel = new AtomicBoolean();
        // Runs in the canceller's thread the moment the sync's scope is cancelled.
        JobKt.getJob(user.syncRepository().getCoroutineContext())
                .invokeOnCompletion(true, true, cause -> { openAtCancel.set(db.isOpen()); return Unit.INSTANCE; });

        // The handler has run by the time remove returns, so true here means the job was cancelled
        // while the database was still open.
        injector.getUserComponents().remove(ACCOUNT, null);
        assertTrue(openAtCancel.get());
        assertFalse(db.isOpen());
    }
}
