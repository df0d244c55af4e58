/*
 * Names three integer codes: Article is 0, Topic is 1 and Undefined is -1.
 */
package net.pellania.contract.data.knowledge_base

enum class KbEntityType(val id: Int) {
    Article(0),
    Topic(1),
    Undefined(-1)
}
