/*
 * Maps four mark colors to CSS custom-property references used as color values.
 */
package net.pellania.contract.data.knowledge_base.content

enum class MarkColorAttrType(val id: String) {
    Red("var(--color-trix-text-red-background)"),
    Yellow("var(--color-trix-text-yellow-background)"),
    Green("var(--color-trix-text-green-background)"),
    Blue("var(--color-trix-text-blue-background)")
}
