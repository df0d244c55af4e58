package net.pellania.common.dagger

import java.util.concurrent.ConcurrentHashMap

/**
 * Класс с которого начинается время жизни существования компонента Даггер. Он хранится в каком-то
 * единственном экземпляре и умеет создавать и лениво отдавать компоненты.
 */
class SingleTypeComponentsHolder {

    private val components = ConcurrentHashMap<Class<*>, Any>()

    inline fun <reified T : Any> getOrCreate(crossinline factory: () -> T): T {
        return getOrCreate(T::class.java) {
            factory.invoke()
        } as T
    }

    fun <T : Any> getOrCreate(key: Class<T>, factory: () -> T): Any {

        // Two threads can both miss and both run the factory. putIfAbsent keeps the first
        // instance, and every caller gets that one.
        return components[key] ?: run {

            val created = factory()
            val exists = components.putIfAbsent(key, created)

            exists ?: created
        }
    }
}
