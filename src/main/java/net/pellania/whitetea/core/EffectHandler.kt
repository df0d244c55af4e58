package net.pellania.whitetea.core

/**
 * Контракт для обработки эффектов вне зависимости от архитектуры реализации
 */
fun interface EffectHandler<Effect> {

    /**
     * Takes one effect, whatever architecture produced it.
     */
    fun handleEffect(effect: Effect)
}
