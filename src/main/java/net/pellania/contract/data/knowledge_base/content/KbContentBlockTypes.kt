package net.pellania.contract.data.knowledge_base.content

/**
 * The block types of a knowledge base document; the id is the exact string of the block "type"
 * field.
 */
enum class KbContentBlockTypes(val id: String) {
    Doc("doc"),
    Title("title"),
    Heading("heading"),
    Paragraph("paragraph"),
    Text("text"),
    HardBreak("hardBreak"),
    QuoteBlock("quoteBlock"),
    CodeBlock("codeBlock"),
    BulletList("bulletList"),
    OrderedList("orderedList"),
    ListItem("listItem"),
    FlatList("flatList"),
    HintBlock("hintBlock"),
    Details("details"),
    DetailsSummary("detailsSummary"),
    DetailsContent("detailsContent"),
    Image("image"),
    Video("video"),
    Tables("table"),
    TableRow("tableRow"),
    TableCell("tableCell"),
    AttachmentsGroup("attachmentsGroup"),
    ArticleLink("articleLink");

    companion object {
        /** Null for an unknown or missing type. */
        fun byId(id: String?): KbContentBlockTypes? = entries.firstOrNull { it.id == id }
    }
}
