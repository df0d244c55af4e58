/*
 * Lists five theme colors, each with its lowercase name.
 */
package net.pellania.contract.data.knowledge_base.content

enum class ThemeColorAttrType(val id: String) {
    RedTheme("red"),
    YellowTheme("yellow"),
    GreenTheme("green"),
    BlueTheme("blue"),
    GrayTheme("gray")
}
