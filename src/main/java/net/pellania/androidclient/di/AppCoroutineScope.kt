/*
 * A qualifier annotation that tells apart one injected binding from others of its type, kept
 * visible at runtime.
 */
package net.pellania.androidclient.di

import javax.inject.Qualifier

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class AppCoroutineScope
