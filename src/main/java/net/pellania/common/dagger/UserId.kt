/*
 * Declares a javax.inject qualifier; bindings of one type marked @UserId stay separate from
 * unmarked ones.
 */
package net.pellania.common.dagger

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention

/**
 * Runtime retention keeps the qualifier visible to reflection when the app runs.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class UserId
