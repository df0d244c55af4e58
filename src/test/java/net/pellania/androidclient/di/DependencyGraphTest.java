package net.pellania.androidclient.di;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;

import net.pellania.androidclient.P;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.data.db.ZenvirenDatabase;
import net.pellania.androidclient.di.app.AppComponent;
import net.pellania.androidclient.di.tools.InjectorImpl;
import net.pellania.androidclient.di.user.UserComponent;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.common.core.account.AccountKey;

import okhttp3.Cookie;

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

    private static final AccountKey ACCOUNT = new AccountKey(1001, "zv.test");

    @Test
    public void appGraphHandsOutItsScopedServices() {
        P app = (P) RuntimeEnvironment.getApplication();
        AppComponent appComponent = app.getInjector().getAppComponent();

        assertSame(appComponent.cm(), appComponent.cm());
        assertSame(appComponent.logoutBus(), appComponent.logoutBus());
        assertSame(appComponent.ac(), appComponent.ac());
        assertNotNull(appComponent.logoutUseCaseFactory());
        assertNotNull(appComponent.appInteractor());
        assertNotNull(appComponent.updateUnreadCountBadgeUseCase());
    }

    @Test
    public void storedAccountGetsItsUserGraph() {
        P app = (P) RuntimeEnvironment.getApplication();
        InjectorImpl injector = app.getInjector();
        AccountController ac = injector.getAppComponent().ac();
        Cookie personCookie = new Cookie.Builder().name("person").value("p1001").domain("zv.test").build();
        ac.storeAccount(ACCOUNT, personCookie, 0, Collections.emptyList(), 0L);
        assertTrue(ac.isAuthorized(ACCOUNT));

        UserComponent user = injector.getUserComponents().getOrCreate(ACCOUNT);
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
        db.getPersonDAO().insertAll(Collections.singletonList(person));
        List<Person> stored = db.getPersonDAO().selectAll();
        assertEquals(1, stored.size());
        assertEquals("Ann", stored.get(0).firstName);

        injector.getUserComponents().remove(ACCOUNT, null);
        assertFalse(db.isOpen());
    }
}
