/*
 * Turns an (index, item) key function into an index-only one by list lookup.
 */
package net.pellania.loginflow.view_domain.page.slides.view

class IndexedKeyAdapter(private val key : (index : Int, item : UserIcon) -> Any, private val items : List<UserIcon>) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
