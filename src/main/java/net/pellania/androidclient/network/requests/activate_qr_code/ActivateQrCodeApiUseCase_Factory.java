/*
 * A Dagger factory that builds ActivateQrCodeApiUseCase from nine providers. create only wraps the
 * given providers in a new factory. get asks each provider for one value, in a fixed order, and
 * passes them to newInstance. newInstance calls the use-case constructor directly, so code that
 * already holds the dependencies can build an instance without providers. The factory keeps no
 * state besides the providers. Whether successive get calls share dependency objects depends on
 * each provider's own scope.
 */
package net.pellania.androidclient.network.requests.activate_qr_code;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.core_features.logout.LogoutBus;
import net.pellania.androidclient.factory.FormDataCalculatorFactory;
import net.pellania.androidclient.factory.TaskListCalculatorFactory;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.network.api.data.RestApiFactory;
import net.pellania.androidclient.network.syncV2.rep.SystemInfo;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public final class ActivateQrCodeApiUseCase_Factory implements Factory<ActivateQrCodeApiUseCase> {
	/**
	 * Each provider is final, set once in the constructor and kept for the factory's lifetime.
	 */
	private final Provider<AccountKey> accountKeyProvider;

	private final Provider<CacheController> ccProvider;

	private final Provider<AccountController> acProvider;

	private final Provider<LogoutBus> logoutBusProvider;

	private final Provider<FormDataCalculatorFactory> formDataCalculatorFactoryProvider;

	private final Provider<TaskListCalculatorFactory> taskListCalculatorFactoryProvider;

	private final Provider<RestApiFactory> restApiFactoryProvider;

	private final Provider<SystemInfo> systemInfoProvider;

	private final Provider<Broadcaster> broadcasterProvider;

	public ActivateQrCodeApiUseCase_Factory(Provider<AccountKey> accountKeyProvider,
			Provider<CacheController> ccProvider, Provider<AccountController> acProvider,
			Provider<LogoutBus> logoutBusProvider,
			Provider<FormDataCalculatorFactory> formDataCalculatorFactoryProvider,
			Provider<TaskListCalculatorFactory> taskListCalculatorFactoryProvider,
			Provider<RestApiFactory> restApiFactoryProvider, Provider<SystemInfo> systemInfoProvider,
			Provider<Broadcaster> broadcasterProvider) {
		this.accountKeyProvider = accountKeyProvider;
		this.ccProvider = ccProvider;
		this.acProvider = acProvider;
		this.logoutBusProvider = logoutBusProvider;
		this.formDataCalculatorFactoryProvider = formDataCalculatorFactoryProvider;
		this.taskListCalculatorFactoryProvider = taskListCalculatorFactoryProvider;
		this.restApiFactoryProvider = restApiFactoryProvider;
		this.systemInfoProvider = systemInfoProvider;
		this.broadcasterProvider = broadcasterProvider;
	}

	@Override
	public ActivateQrCodeApiUseCase get() {
		// Every call queries all nine providers again. The nine types are all different, so
		// putting the arguments in the wrong order here or in newInstance fails to compile rather
		// than silently swapping dependencies.
		return newInstance(accountKeyProvider.get(), ccProvider.get(), acProvider.get(), logoutBusProvider.get(), formDataCalculatorFactoryProvider.get(), taskListCalculatorFactoryProvider.get(), restApiFactoryProvider.get(), systemInfoProvider.get(), broadcasterProvider.get());
	}

	/**
	 * Returns a new factory on each call and does no caching or null checks.
	 */
	public static ActivateQrCodeApiUseCase_Factory create(Provider<AccountKey> accountKeyProvider,
			Provider<CacheController> ccProvider, Provider<AccountController> acProvider,
			Provider<LogoutBus> logoutBusProvider,
			Provider<FormDataCalculatorFactory> formDataCalculatorFactoryProvider,
			Provider<TaskListCalculatorFactory> taskListCalculatorFactoryProvider,
			Provider<RestApiFactory> restApiFactoryProvider, Provider<SystemInfo> systemInfoProvider,
			Provider<Broadcaster> broadcasterProvider) {
		return new ActivateQrCodeApiUseCase_Factory(accountKeyProvider, ccProvider, acProvider, logoutBusProvider, formDataCalculatorFactoryProvider, taskListCalculatorFactoryProvider, restApiFactoryProvider, systemInfoProvider, broadcasterProvider);
	}

	/**
	 * Passes its arguments straight to the constructor with no checks or defaults.
	 */
	public static ActivateQrCodeApiUseCase newInstance(AccountKey accountKey, CacheController cc,
			AccountController ac, LogoutBus logoutBus,
			FormDataCalculatorFactory formDataCalculatorFactory,
			TaskListCalculatorFactory taskListCalculatorFactory, RestApiFactory restApiFactory,
			SystemInfo systemInfo, Broadcaster broadcaster) {
		return new ActivateQrCodeApiUseCase(accountKey, cc, ac, logoutBus, formDataCalculatorFactory, taskListCalculatorFactory, restApiFactory, systemInfo, broadcaster);
	}
}
