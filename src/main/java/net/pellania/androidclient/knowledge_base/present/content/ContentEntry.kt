/*
 * Defines the closed set of display entries that ContentMapper builds from a knowledge base
 * document. There are spanned paragraphs, tables, images, videos, attachment rows or grids,
 * collapsible spoilers and hint blocks. Spoiler and Hint hold further entries, so a document
 * becomes a tree rather than a flat list.
 */
package net.pellania.androidclient.knowledge_base.present.content

import android.text.Spannable
import java.util.UUID
import net.pellania.androidclient.knowledge_base.data.KbAttach
import net.pellania.androidclient.knowledge_base.present.content.table.KbTableEntry
import net.pellania.contract.data.knowledge_base.content.KbContentBlockTypes

sealed interface ContentEntry {
    data class Paragraph(val text: Spannable, val headerNumber: Int?) : ContentEntry {
        /**
         * type and level are mutable body properties, so equals, hashCode and copy ignore them.
         * ContentMapper assigns both right after construction.
         */
        var type: KbContentBlockTypes = KbContentBlockTypes.Paragraph
        var level = -1
    }
    data class Table(val table: KbTableEntry<Spannable>) : ContentEntry
    data class Image(val link: String?, val altName: String?, val width: Int?, val height: Int?, val align: Align) : ContentEntry {
        enum class Align { Left, Right, Center }
    }
    data class Video(val link: String?, val width: Int?, val height: Int?) : ContentEntry
    /**
     * uid defaults to a fresh random UUID, so two views built from equal attachment lists are
     * still unequal.
     */
    data class LineAttachmentView(val attachmentList: List<KbAttach>, val uid: String = UUID.randomUUID().toString()) : ContentEntry
    data class GridAttachmentView(val attachmentList: List<KbAttach>, val uid: String = UUID.randomUUID().toString()) : ContentEntry
    data class Spoiler(
        var isExpanded: Boolean,
        val spoilerSummary: Paragraph,
        val spoilerContent: List<ContentEntry>
    ) : ContentEntry
    data class Hint(val theme: String?, val hintBlock: List<ContentEntry>) : ContentEntry
}
