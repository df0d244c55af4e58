/*
 * Lists mark kinds, each with the lowercase string it is known by.
 */
package net.pellania.contract.data.knowledge_base.content

enum class KbContentMarkTypes(val id: String) {
    Strike("strike"),
    Italic("italic"),
    Bold("bold"),
    Code("code"),
    Link("link"),
    Highlight("highlight")
}
