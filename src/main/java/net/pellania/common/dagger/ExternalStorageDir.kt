package net.pellania.common.dagger

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention

/**
 * Зависимость, которая является externalStorageDir
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class ExternalStorageDir
