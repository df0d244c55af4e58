package net.pellania.common.dagger

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention

/**
 * При смене пользователя соответствующие объекты должны уничтожаться.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class UserScope
