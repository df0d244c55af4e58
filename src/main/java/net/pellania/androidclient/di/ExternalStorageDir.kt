/*
 * Qualifier selecting the external storage root among injected File bindings.
 */
package net.pellania.androidclient.di

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class ExternalStorageDir
