package net.pellania.androidclient.knowledge_base.present

import net.pellania.androidclient.knowledge_base.present.access.AccessScreenModel
import net.pellania.whitetea.core.ViewRenderer
import net.pellania.whitetea.utils.DiffBuilder

/**
 * Each renderC call in the block registers a binder in the diff builder.
 */
@Suppress("FunctionName")
class AccessScreenDiff(block: AccessScreenDiff.() -> Unit) : DiffBuilder<AccessScreenModel>(), ViewRenderer<AccessScreenModel> {

    /**
     * The block runs at construction, so every binder is registered before the first render.
     */
    init {
        block()
    }

    /**
     * Registers a binder: set runs on the first render and whenever the selected value changes.
     */
    fun <T> renderC(get: (AccessScreenModel) -> T, set: (T) -> Unit) = diff(get, set = set)

    // Passes the model to every registered binder
    override fun render(model: AccessScreenModel) {
        binders.forEach { it.render(model) }
    }
}
