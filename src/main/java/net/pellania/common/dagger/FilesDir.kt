package net.pellania.common.dagger

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention

/**
 * Зависимость, которая является filesDir
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class FilesDir
