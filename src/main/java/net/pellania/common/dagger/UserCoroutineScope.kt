package net.pellania.common.dagger

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention

/**
 * Область жизни зависимостей [kotlinx.coroutines.CoroutineScope] соответствует UserSession, для специфических задач.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class UserCoroutineScope
