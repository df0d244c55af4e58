/*
 * Qualifier marking the String injected as a domain component's base URL.
 */
package net.pellania.androidclient.di

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class BaseUrl
