/*
 * Emits the saved user login from preferences, working on the computation scheduler. It emits ""
 * when no login is saved, or when the accounts hold both a profile with that email and a profile
 * on the saved domain. Otherwise it emits the saved login itself.
 */
package net.pellania.androidclient.loginflow.domain.use_cases;

import io.reactivex.Single;

import net.pellania.androidclient.UrlProvider;
import net.pellania.androidclient.common.schedulers.SchedulerProvider;
import net.pellania.androidclient.helpers.AcHelp;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.prefs.PreferencesManager;

final class GetSavedUserLoginUseCase implements AuthorizationSingleUseCase<String> {
    private final SchedulerProvider schedulers;
    private final AccountController accountController;
    private final PreferencesManager preferencesManager;
    private final UrlProvider urlProvider;

    GetSavedUserLoginUseCase(SchedulerProvider schedulers, AccountController accountController, PreferencesManager preferencesManager, UrlProvider urlProvider) {
        this.schedulers = schedulers;
        this.accountController = accountController;
        this.preferencesManager = preferencesManager;
        this.urlProvider = urlProvider;
    }

    @Override
    public Single<String> launch() {
        return Single.<String>create(e -> {
            // The base domain is read even when no login is saved, though only the check below
            // uses it.
            String savedUserLogin = preferencesManager.getUserLogin();
            String savedBaseDomain = preferencesManager.getUserBaseDomain();
            // A missing login gives "" rather than an error, so subscribers always receive a
            // String.
            if (savedUserLogin == null) {
                e.onSuccess("");
                return;
            }

            // сохранённый логин не предлагается, если уже есть профиль с таким email
            // и профиль на том же домене
            if (AcHelp.hasProfileWithEmail(savedUserLogin, accountController)
                && AcHelp.hasProfileWithBaseDomain(savedBaseDomain, accountController)) {
                // The two checks are separate, so the email and the domain may match on different
                // profiles.
                savedUserLogin = "";
            }
            e.onSuccess(savedUserLogin);
        }).subscribeOn(schedulers.computation());
    }
}
