/*
 * Dagger scope: bindings marked with it are kept once per scoped component.
 */
package net.pellania.androidclient.di

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention

@Scope
@Retention(AnnotationRetention.RUNTIME)
internal annotation class AppScope
