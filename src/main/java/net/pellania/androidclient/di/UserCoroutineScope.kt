/*
 * Qualifier marking the CoroutineScope binding owned by one user component.
 */
package net.pellania.androidclient.di

import javax.inject.Qualifier

import kotlin.annotation.AnnotationRetention

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class UserCoroutineScope
