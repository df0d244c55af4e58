/*
 * Dagger scope for bindings kept once per DomainComponent, that is per base URL.
 */
package net.pellania.androidclient.di

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention

@Scope
@Retention(AnnotationRetention.RUNTIME)
internal annotation class DomainScope
