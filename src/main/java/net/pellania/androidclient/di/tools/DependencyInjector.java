package net.pellania.androidclient.di;

public interface DependencyInjector {
    /**
     * Access to the authorization-side dependencies.
     */
    AuthorizationDependencyInjector getAuthorizationDependencyInjector();
    
    /**
     * Access to the shared tool dependencies.
     */
    CommonToolsDependencyInjector getCommonToolsDependencyInjector();
}
