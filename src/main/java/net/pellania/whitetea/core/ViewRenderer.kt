package net.pellania.whitetea.core

/**
 * Shows a model (a state of a store) on a view.
 */
fun interface ViewRenderer<in Model> {
    fun render(model: Model)
}
