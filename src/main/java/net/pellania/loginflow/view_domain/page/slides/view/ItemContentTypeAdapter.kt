/*
 * Adapts an item-based content type function to an index lookup, and passes null results through
 * unchanged.
 */
package net.pellania.loginflow.view_domain.page.slides.view

class ItemContentTypeAdapter(
    private val contentType: (item : UserIcon) -> Any?,
    private val items : List<UserIcon>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
