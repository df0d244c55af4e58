/*
 * Ignores its argument and returns null for any input.
 */
package net.pellania.loginflow.view_domain.page.slides.view

object NullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
