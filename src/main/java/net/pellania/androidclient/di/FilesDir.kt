/*
 * Qualifier selecting the app's private files directory among File bindings.
 */
package net.pellania.androidclient.di

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class FilesDir
