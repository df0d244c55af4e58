/*
 * Qualifier on the OkHttpClient that follows 301s and rewrites account base URLs.
 */
package net.pellania.androidclient.di

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class OldClient
