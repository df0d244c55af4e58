/*
 * Qualifier annotation telling one binding apart from others of the same type.
 */
package net.pellania.androidclient.di

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class SyncClient
