/*
 * Access levels for knowledge base items, each with a fixed numeric id.
 */
package net.pellania.contract.data.knowledge_base

enum class KbAccessRight(val id: Int) {
    None(0),
    Read(1),
    Write(2),
    ReadWrite(3)
}
