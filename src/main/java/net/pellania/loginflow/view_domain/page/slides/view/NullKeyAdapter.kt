package net.pellania.loginflow.view_domain.page.slides.view

// Default content type for indexed items: the item is read, but no type is given.
class NullKeyAdapter(private val items : List<UserIcon>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
