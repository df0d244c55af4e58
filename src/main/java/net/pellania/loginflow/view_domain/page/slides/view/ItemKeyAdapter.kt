/*
 * Adapts an item-only key function so it takes a list index instead.
 */
package net.pellania.loginflow.view_domain.page.slides.view

class ItemKeyAdapter(private val key : (item : UserIcon) -> Any, private val items : List<UserIcon>) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
