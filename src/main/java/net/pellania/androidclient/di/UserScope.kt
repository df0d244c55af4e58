/*
 * Dagger scope: scoped bindings exist once per UserComponent instance.
 */
package net.pellania.androidclient.di

import javax.inject.Scope

import kotlin.annotation.AnnotationRetention

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class UserScope
