/*
 * Exposes the authorization use-case provider to code needing only that.
 */
package net.pellania.androidclient.di;

import net.pellania.androidclient.loginflow.domain.use_cases.AuthorizationUseCaseProvider;

public interface AuthorizationDependencyInjector {
    AuthorizationUseCaseProvider getAuthorizationUseCaseProvider();
}
