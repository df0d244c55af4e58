/*
 * Collects per-field renderers that call set only when the extracted value changed since the
 * previous render.
 */
package net.pellania.whitetea.utils

import net.pellania.whitetea.core.ViewRenderer

open class DiffBuilder<Model : Any> {

    @PublishedApi
    internal val binders = arrayListOf<ViewRenderer<Model>>()

    fun <T> diff(
        get: (Model) -> T,
        compare: (T, T) -> Boolean = { first: T, second: T -> first == second },
        set: (T) -> Unit
    ) {
        this.binders.add(object : ViewRenderer<Model> {
            private var oldValue: T? = null

            override fun render(model: Model) {
                val value = get(model)
                // The first render always sets; values 3 then 3 call set once. A null value leaves
                // oldValue null, so set runs on every such render.
                val shouldUpdateValue = (oldValue == null) || !compare(value, oldValue!!)
                oldValue = value
                if (shouldUpdateValue) set(value)
            }
        })
    }
}
