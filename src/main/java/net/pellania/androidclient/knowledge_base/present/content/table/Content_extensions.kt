/*
 * Folds a non-empty array of paragraphs into one by joining their texts with the spans plus. An
 * empty array throws, and one element is returned as it is.
 */
package net.pellania.androidclient.knowledge_base.present.content.table

import net.pellania.androidclient.knowledge_base.present.content.ContentEntry
import net.pellania.androidclient.knowledge_base.present.content.spans.plus

fun Array<ContentEntry.Paragraph>.reduce(): ContentEntry.Paragraph {
    if (this.isEmpty())
        throw UnsupportedOperationException("Empty array can't be reduced.")
    var result: ContentEntry.Paragraph = this[0]
    for (i in 1..this.lastIndex) {
        result = ContentEntry.Paragraph(result.text + this[i].text, null)
    }
    return result
}
