/*
 * Builds a ViewRenderer from a DiffBuilder block; each render passes the model to every registered
 * renderer in the order they were added.
 */
package net.pellania.whitetea.utils

import net.pellania.whitetea.core.ViewRenderer

fun <Model : Any> diff(block: DiffBuilder<Model>.() -> Unit): ViewRenderer<Model> {
    return object : DiffBuilder<Model>(), ViewRenderer<Model> {
        override fun render(model: Model) {
            binders.forEach {
                it.render(model)
            }
        }
    }.apply(block)
}
