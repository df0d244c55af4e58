/*
 * Converts a knowledge base document tree of KbContentBlockDto nodes into the ContentEntry list
 * that the screen renders. mapContent accepts only a Doc root and routes each top-level child
 * through mapDocChild. mapDocChild sends text-like blocks to mapAsParagraph and other blocks to
 * dedicated mappers, and hints and spoilers recurse back into it. Paragraph text comes from the
 * recursive toPlainText pair, which flattens inline children into a SpannableStringBuilder and
 * wraps whole ranges in spans whose priority drops with nesting depth; a ParentContext tells list
 * items and nested lists where they sit. currentHeaderNumber is mutable state shared by every call
 * on the instance, so heading numbers keep rising across calls.
 */
package net.pellania.androidclient.knowledge_base.present.content

import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.URLSpan
import net.pellania.androidclient.common._L
import net.pellania.androidclient.common.rich_text.span.BoldSpan
import net.pellania.androidclient.common.rich_text.span.ItalicSpan
import net.pellania.androidclient.helpers.ImageHelper
import net.pellania.androidclient.helpers.MediaHelper
import net.pellania.androidclient.knowledge_base.data.KbAttach
import net.pellania.androidclient.knowledge_base.present.content.spans.BulletSpan
import net.pellania.androidclient.knowledge_base.present.content.spans.FlatListBulletSpan
import net.pellania.androidclient.knowledge_base.present.content.spans.FlatListNumericSpan
import net.pellania.androidclient.knowledge_base.present.content.spans.MonospaceSpan
import net.pellania.androidclient.knowledge_base.present.content.spans.NumericSpan
import net.pellania.androidclient.knowledge_base.present.content.spans.ParagraphCodeSpan
import net.pellania.androidclient.knowledge_base.present.content.spans.ParagraphSpacingSpan
import net.pellania.androidclient.knowledge_base.present.content.spans.QuoteSpan
import net.pellania.androidclient.knowledge_base.present.content.spans.RoundedBackSpan
import net.pellania.androidclient.knowledge_base.present.content.spans.URLSpanWithoutUnderline
import net.pellania.androidclient.knowledge_base.present.content.table.TableContentBlock
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.contract.data.knowledge_base.KbEntityType
import net.pellania.contract.data.knowledge_base.KbLinkedEntityDto
import net.pellania.contract.data.knowledge_base.content.KbAttachmentDto
import net.pellania.contract.data.knowledge_base.content.KbContentBlockAttributesDto
import net.pellania.contract.data.knowledge_base.content.KbContentBlockDto
import net.pellania.contract.data.knowledge_base.content.KbContentBlockTypes
import net.pellania.contract.data.knowledge_base.content.KbContentMarkDto
import net.pellania.contract.data.knowledge_base.content.KbContentMarkTypes
import net.pellania.contract.data.knowledge_base.content.MarkColorAttrType
import net.pellania.resources.R

private const val TAG = "ContentMapper"

/**
 * baseUrl prefixes generated article and topic links. linkedEntities supplies titles for those
 * links by id. attachmentDtoMap resolves the attachment ids that AttachmentsGroup blocks
 * reference; ids missing from it are dropped.
 */
class ContentMapper(
    private val baseUrl: String,
    private val linkedEntities: Map<String, KbLinkedEntityDto>,
    private val attachmentDtoMap: Map<String, KbAttachmentDto>
) {

    /**
     * Starts at 1 and is never reset, so Headings are numbered 1, 2, 3 in the order mapAsParagraph
     * sees them, across all calls on this instance.
     */
    private var currentHeaderNumber = 1

    /**
     * Returns an empty list when the root is not a Doc or has no children. Children that map to
     * null are skipped, so order is kept but the result can be shorter than children. Examples are
     * unsupported types, hints without children, incomplete spoilers and empty attachment groups.
     */
    fun mapContent(content: KbContentBlockDto): List<ContentEntry> {
        if (content.type != KbContentBlockTypes.Doc.id) return emptyList()

        val children = content.content ?: return emptyList()
        return children.mapNotNull { mapDocChild(it) }
    }

    /**
     * Types outside the listed ones, including ids byId cannot resolve, are logged and give null.
     * The inferred return type is therefore ContentEntry?, and callers use mapNotNull.
     */
    private fun mapDocChild(content: KbContentBlockDto) =
            when (KbContentBlockTypes.byId(content.type)) {
                // Every text-like block, lists and quotes included, becomes one Paragraph whose
                // spans carry all of its formatting.
                KbContentBlockTypes.Title,
                KbContentBlockTypes.Heading,
                KbContentBlockTypes.Paragraph,
                KbContentBlockTypes.QuoteBlock,
                KbContentBlockTypes.CodeBlock,
                KbContentBlockTypes.BulletList,
                KbContentBlockTypes.OrderedList,
                KbContentBlockTypes.FlatList -> mapAsParagraph(content)
                KbContentBlockTypes.HintBlock -> mapAsHint(content)
                KbContentBlockTypes.Details -> mapAsSpoiler(content)
                KbContentBlockTypes.Image -> mapImage(content)
                KbContentBlockTypes.Video -> mapVideo(content)
                KbContentBlockTypes.Tables -> mapTable(content)
                KbContentBlockTypes.AttachmentsGroup -> mapAttachments(content)
                else -> {
                    _L.d("ContentMapper", "mapDocChild, not supported type: ${content.type}")
                    null
                }
            }

    /**
     * A hint with no children list gives null. Otherwise unsupported children are dropped, and the
     * theme passes through unchanged, possibly null.
     */
    private fun mapAsHint(content: KbContentBlockDto): ContentEntry.Hint? {
        val children = content.content ?: return null
        return ContentEntry.Hint(
                content.attributes?.theme,
                children.mapNotNull { mapDocChild(it) })
    }

    /**
     * Pairs each referenced attachment with its DTO, skipping ids unknown to attachmentDtoMap.
     * Returns null when viewMode is missing or nothing resolves. viewMode "line" gives a line view
     * and any other value a grid. Example: viewMode "grid" referencing a and b, with only a in the
     * map, gives a grid holding one attachment.
     */
    private fun mapAttachments(content: KbContentBlockDto): ContentEntry? {
        val viewOption = content.attributes?.viewMode
        val list = content.attributes?.attachments?.mapNotNull {
            if (!attachmentDtoMap.containsKey(it.id)) null
            else attachmentDtoMap[it.id]!! to it
        }
        return viewOption?.let {
            // This return leaves mapAsParagraph's sibling mapAttachments itself, not only the let
            // lambda.
            if (list.isNullOrEmpty()) return null
            // Only the resolved DTO half of each pair feeds toAttachmentEntry.
            val entryList: List<KbAttach> = list.map { toAttachmentEntry(it.first) }
            if (viewOption == "line") ContentEntry.LineAttachmentView(entryList)
            else ContentEntry.GridAttachmentView(entryList)
        }
    }

    /**
     * The first detailsSummary child becomes the summary paragraph. The children of the first
     * detailsContent child become the body. If either is missing, the spoiler is dropped. Spoilers
     * always start collapsed.
     */
    private fun mapAsSpoiler(content: KbContentBlockDto): ContentEntry.Spoiler? {
        val summary = content.content?.firstOrNull { it.type == "detailsSummary" }
            ?.let { mapAsParagraph(it) }
        val contentBlocks = content.content?.firstOrNull { it.type == "detailsContent" }
            ?.content

        summary ?: return null
        contentBlocks ?: return null
        // A body of exactly one paragraph with no inline content counts as empty. The spoiler then
        // gets no content entries instead of one blank paragraph.
        if (contentBlocks.size == 1 &&
            contentBlocks[0].type == "paragraph" &&
            contentBlocks[0].content.isNullOrEmpty()
        ) {
            return ContentEntry.Spoiler(false, spoilerSummary = summary, spoilerContent = emptyList())
        }
        return ContentEntry.Spoiler(
            false,
            spoilerSummary = summary,
            spoilerContent = contentBlocks.mapNotNull { mapDocChild(it) }
        )
    }

    /**
     * Renders with the top priority 255 and no parent context, so top-level paragraphs and lists
     * get their outer spacing. An unknown type falls back to Paragraph, and level falls back to
     * -1. Only Heading blocks consume a header number; Title does not.
     */
    private fun mapAsParagraph(content: KbContentBlockDto): ContentEntry.Paragraph {
        val text = toPlainText(content, priority = 255, parentContext = null)
        val type = KbContentBlockTypes.byId(content.type)

        val headerNumber = if (type == KbContentBlockTypes.Heading) currentHeaderNumber++ else null

        return ContentEntry.Paragraph(
            text = text,
            headerNumber = headerNumber
        ).apply {
            level = content.attributes?.level ?: -1
            this.type = type ?: KbContentBlockTypes.Paragraph
        }
    }

    /**
     * Missing attributes give null link, alt and sizes, and a missing className aligns left.
     */
    private fun mapImage(content: KbContentBlockDto): ContentEntry.Image {
        return ContentEntry.Image(
            link = content.attributes?.src,
            altName = content.attributes?.alt,
            width = content.attributes?.width?.toInt(),
            height = content.attributes?.height?.toInt(),
            align = getImageAlign(content.attributes?.className))
    }

    /**
     * TableContentBlock is handed mapAsParagraph as its mapper, so whatever it maps that way
     * shares this instance's formatting and header counter.
     */
    private fun mapTable(content: KbContentBlockDto) =
        ContentEntry.Table(TableContentBlock(content, ::mapAsParagraph))

    /**
     * Missing attributes give an empty Video rather than null, so the entry is never dropped.
     */
    private fun mapVideo(content: KbContentBlockDto): ContentEntry.Video {
        val attributes = content.attributes ?: return ContentEntry.Video(null, null, null)
        return ContentEntry.Video(
            link = attributes.src,
            width = attributes.width?.toInt(),
            height = attributes.height?.toInt())
    }

    /**
     * Recursively renders one block and its descendants into spanned text. Each block calls down
     * with priority - 1, and the list overload subtracts one more. For example, a heading at 255
     * renders its text children at 253, so inner spans rank below those of enclosing blocks.
     * parentContext is null at top level, Header under headings, and Bullets or Numerics inside
     * list items.
     */
    private fun toPlainText(
        content: KbContentBlockDto,
        priority: Int,
        parentContext: ParentContext?
    ): Spannable {
        val textLines = SpannableStringBuilder()
        val type = KbContentBlockTypes.byId(content.type)
        when (type) {
            KbContentBlockTypes.Title, KbContentBlockTypes.Heading -> {
                val spannable =
                    toPlainText(content.content ?: emptyList(), priority - 1, ParentContext.Header)

                // Bold goes on with priority 0, while size and spacing use this block's priority.
                val level = content.attributes?.level ?: -1
                spannable.addSpan(BoldSpan(), 0)
                spannable.addSpan(
                    AbsoluteSizeSpan(getTextSizeProportion(level)),
                    priority
                )

                // Only a Title passes the extra inner spacing as the third spacing value; a
                // Heading passes 0.
                val topMarging =
                    if (type == KbContentBlockTypes.Title) {
                        ResourceUtils.dimension(R.dimen.header_inner_spacing)
                    } else 0
                val topMargin = ResourceUtils.dimension(R.dimen.header_top_margin)
                val bottomMargin = ResourceUtils.dimension(R.dimen.paragraph_margin)
                spannable.addSpan(ParagraphSpacingSpan(topMargin, bottomMargin, topMarging), priority)

                textLines.append(spannable)
            }
            KbContentBlockTypes.Paragraph -> {
                val spannable =
                    toPlainText(content.content ?: emptyList(), priority - 1, null)
                // A paragraph reached with a non-null context, such as inside a list item, adds no
                // spacing and relies on the item's own spacing.
                if (parentContext == null) {
                    val topMargin = ResourceUtils.dimension(R.dimen.paragraph_margin)
                    val bottomMargin = ResourceUtils.dimension(R.dimen.paragraph_margin)
                    spannable.addSpan(ParagraphSpacingSpan(topMargin, bottomMargin, 0), priority)
                }
                textLines.append(spannable)
            }
            KbContentBlockTypes.QuoteBlock -> {
                // Children render with a null context, so paragraphs inside the quote still get
                // paragraph spacing.
                val spannable =
                    toPlainText(content.content ?: emptyList(), priority - 1, null)
                val color = ResourceUtils.getColor(R.color.text_primary)
                val strokeWidth = ResourceUtils.dimension(R.dimen.dp_2)
                val bulletGapWidth = ResourceUtils.dimension(R.dimen.dp_8)
                spannable.addSpan(QuoteSpan(color, strokeWidth, bulletGapWidth), priority)
                textLines.append(spannable)
            }
            KbContentBlockTypes.CodeBlock -> {
                // The leading newline and the trailing newline plus space fall inside the range
                // that the code background span covers.
                val spannable = SpannableStringBuilder("\n").append(
                    toPlainText(content.content ?: emptyList(), priority - 1, null)
                ).append("\n ")
                val color = ResourceUtils.getColor(R.color.bg_2)
                val horizontalPadding = ResourceUtils.dimensionF(R.dimen.dp_16)
                val verticalPadding = ResourceUtils.dimensionF(R.dimen.dp_8)
                spannable.addSpan(
                    ParagraphCodeSpan(color, horizontalPadding, verticalPadding),
                    priority
                )
                textLines.append(spannable)
            }
            KbContentBlockTypes.BulletList -> {
                // A nested list, meaning one with a non-null context, starts on a new line after
                // the parent item's text. Items are joined with newlines and rendered with
                // Bullets, so each ListItem draws a bullet. Only a top-level list gets outer
                // spacing.
                if (parentContext != null) textLines.append("\n")
                val spannable = (content.content ?: emptyList()).joinTo(
                    SpannableStringBuilder(),
                    "\n"
                ) { toPlainText(it, priority - 1, ParentContext.Bullets) }
                if (parentContext == null) {
                    val topMargin = ResourceUtils.dimension(R.dimen.paragraph_margin)
                    val bottomMargin = ResourceUtils.dimension(R.dimen.paragraph_margin)
                    spannable.addSpan(ParagraphSpacingSpan(topMargin, bottomMargin, 0), priority)
                }
                textLines.append(spannable)
            }
            KbContentBlockTypes.OrderedList -> {
                if (parentContext != null) textLines.append("\n")
                // Numbering starts at the start attribute, or 1, and rises by one per item. Inside
                // a numbered item, the parent's label becomes a prefix. A list nested in item 2
                // gets parentIndex "2", so its items read 2.1., 2.2.; one level deeper under 2.1
                // gives 2.1.1. Under a bullet item the context is not Numerics, so numbering
                // restarts without a prefix.
                var startIndex = content.attributes?.start ?: 1
                val parentIndex = (parentContext as? ParentContext.Numerics)?.let {
                    if (it.parentIndex == null) {
                        it.index.toString()
                    } else {
                        "${it.parentIndex}.${it.index}"
                    }
                }
                val spannable = (content.content ?: emptyList()).joinTo(
                    SpannableStringBuilder(),
                    "\n"
                ) { toPlainText(it, priority - 1, ParentContext.Numerics(parentIndex, startIndex++)) }
                if (parentContext == null) {
                    val topMargin = ResourceUtils.dimension(R.dimen.paragraph_margin)
                    val bottomMargin = ResourceUtils.dimension(R.dimen.paragraph_margin)
                    spannable.addSpan(ParagraphSpacingSpan(topMargin, bottomMargin, 0), priority)
                }
                textLines.append(spannable)
            }
            // Flat list blocks carry their own marker data. Kind "bullet" draws a bullet at the
            // given level, defaulting to 1. Kind "ordered" builds a label from posInSet,
            // defaulting to 1, prefixed by ancestors; for example ancestors "1.2" with posInSet 3
            // gives "1.2.3.". Any other kind gets no marker. Item spacing is added whatever the
            // context.
            KbContentBlockTypes.FlatList -> {
                val spannable =
                    toPlainText(content.content ?: emptyList(), priority - 1, null)

                val kind = content.attributes?.kind
                if (kind == "bullet") {
                    val bulletRadius = ResourceUtils.dimension(R.dimen.dp_8)
                    val strokeWidth = ResourceUtils.dimension(R.dimen.dp_2)
                    val color = ResourceUtils.getColor(R.color.text_primary)
                    val level = content.attributes?.level ?: 1
                    spannable.addSpan(
                        FlatListBulletSpan(bulletRadius, strokeWidth, color, level),
                        priority
                    )
                } else if (kind == "ordered") {
                    var text = "${content.attributes?.posInSet ?: 1}."
                    content.attributes?.ancestors?.let {
                        text = "$it.$text"
                    }
                    val padding = ResourceUtils.dimension(R.dimen.dp_8)
                    val level = content.attributes?.level ?: 1
                    spannable.addSpan(FlatListNumericSpan(padding, text, level), priority)
                }
                val topMargin = ResourceUtils.dimension(R.dimen.list_item_margin)
                val bottomMargin = ResourceUtils.dimension(R.dimen.list_item_margin)
                spannable.addSpan(ParagraphSpacingSpan(topMargin, bottomMargin, 0), priority)
                textLines.append(spannable)
            }
            // A Text leaf turns its marks into spans via toText.
            KbContentBlockTypes.Text -> textLines.append(content.toText())
            KbContentBlockTypes.ListItem -> {
                // Children inherit the list context. A nested list can then build its numbering
                // prefix, and inner paragraphs skip their own spacing.
                val spannable =
                    toPlainText(content.content ?: emptyList(), priority - 1, parentContext)

                // Bullets draws a bullet, and Numerics builds a label from index and parentIndex.
                // Any other context, including null, gets only the item spacing.
                if (parentContext is ParentContext.Bullets) {
                    val rBullet = ResourceUtils.dimension(R.dimen.dp_8)
                    val bulletGap = ResourceUtils.dimension(R.dimen.dp_2)
                    val colorBullet = ResourceUtils.getColor(R.color.text_primary)
                    spannable.addSpan(BulletSpan(rBullet, bulletGap, colorBullet), priority)
                } else if (parentContext is ParentContext.Numerics) {
                    var text = "${parentContext.index}."
                    parentContext.parentIndex?.let {
                        text = "$it.$text"
                    }
                    spannable.addSpan(
                        NumericSpan(
                            ResourceUtils.dimension(R.dimen.dp_8),
                            text
                        ), priority
                    )
                }
                val topMargin = ResourceUtils.dimension(R.dimen.list_item_margin)
                val bottomMargin = ResourceUtils.dimension(R.dimen.list_item_margin)
                spannable.addSpan(ParagraphSpacingSpan(topMargin, bottomMargin, 0), priority)
                textLines.append(spannable)
            }
            // The summary renders with a null context, so paragraphs inside it get paragraph
            // spacing.
            KbContentBlockTypes.DetailsSummary ->
                textLines.append(
                toPlainText(
                    content.content ?: emptyList(),
                    priority - 1,
                    null))
            KbContentBlockTypes.ArticleLink -> {
                // Adds nothing when attributes are missing or createArticleLink returns null.
                content.attributes?.let { attrs ->
                    createArticleLink(attrs)?.let { textLines.append(it) }
                }
            }
            KbContentBlockTypes.HardBreak ->
                textLines.append("\n")
            else -> _L.d("ContentMapper", "toPlainText, not supported type: ${content.type}")
        }
        return textLines
    }

    /**
     * Concatenates each child's rendering in order, passing the context unchanged and lowering
     * priority by one more. An empty list gives empty text.
     */
    private fun toPlainText(
        children: List<KbContentBlockDto>,
        priority: Int,
        parentContext: ParentContext?
    ): Spannable {
        val textLines = SpannableStringBuilder()
        children.forEach {
            textLines.append(toPlainText(it, priority - 1, parentContext))
        }
        return textLines
    }

    /**
     * Null or empty text gives an empty string. Strike, italic, bold, link and highlight spans
     * stack on one SpannableString. A code mark instead returns a new space-padded string with
     * only monospace and a rounded background. This non-local return from the inline forEach
     * discards spans from earlier marks and never reads later ones.
     */
    private fun KbContentBlockDto.toText(): CharSequence {
        if (text.isNullOrEmpty()) {
            return ""
        }

        val text_ = text
        val marks_ = marks ?: emptyList()

        return SpannableString(text_).apply {
            marks_.forEach { item ->
                when (item.type) {
                    KbContentMarkTypes.Strike.id -> addSpan(StrikethroughSpan(), 0)
                    KbContentMarkTypes.Italic.id -> addSpan(ItalicSpan(), 0)
                    KbContentMarkTypes.Bold.id -> addSpan(BoldSpan(), 0)
                    KbContentMarkTypes.Code.id -> {
                        return SpannableString(" $text_ ").apply {
                            addSpan(MonospaceSpan(), 0)
                            addSpan(
                                RoundedBackSpan(
                                    color = ResourceUtils.getColor(R.color.bg_2),
                                    radius = ResourceUtils.dimensionF(R.dimen.dp_4),
                                    0,
                                    verticalPadding = ResourceUtils.dimension(R.dimen.text_back_vertical_padding)
                                ),
                                0
                            )
                        }
                    }
                    KbContentMarkTypes.Link.id -> {
                        // A link mark without href adds nothing.
                        item.attrs?.href?.let { addSpan(URLSpan(it), 0) }
                    }
                    KbContentMarkTypes.Highlight.id -> {
                        // Highlight backgrounds have no corner radius, unlike code backgrounds.
                        val color = getColorRes(item)
                        addSpan(
                            RoundedBackSpan(
                                color = ResourceUtils.getColor(color),
                                radius = 0f,
                                0,
                                verticalPadding = ResourceUtils.dimension(R.dimen.text_back_vertical_padding)
                            ),
                            0
                        )
                    }
                }
            }
        }
    }

    private fun getColorRes(mark: KbContentMarkDto): Int {
        val color = mark.attrs?.color
        return when (color) {
            MarkColorAttrType.Red.id -> R.color.red_span
            MarkColorAttrType.Green.id -> R.color.green_span
            MarkColorAttrType.Blue.id -> R.color.blue_span
            MarkColorAttrType.Yellow.id -> R.color.yellow_span
            else -> R.color.yellow_span // set Default yellow
        }
    }

    // The priority, clamped to 0..255, goes into the priority bits of the span flags
    private fun Spannable.addSpan(span: Any, priority: Int) {
        // Each span covers the whole current text, from 0 to length, using mark-mark flags. For
        // example, priority 254 gives SPAN_MARK_MARK or 0xFE0000. Spans are set before the text is
        // appended to a parent builder, so in the parent each one spans exactly this block's
        // range.
        this.setSpan(
            span,
            0,
            this.length,
            Spannable.SPAN_MARK_MARK or (0xff0000 and (priority.coerceIn(0, 255) shl 16))
        )
    }

    private fun getTextSizeProportion(level: Int): Int {
        // Only levels 1 to 4 get distinct size dimensions. Any other level, including the -1
        // default, uses text_16.
        val textSizeRes = when (level) {
            1 -> R.dimen.text_32
            2 -> R.dimen.text_24
            3 -> R.dimen.text_20
            4 -> R.dimen.text_18
            else -> R.dimen.text_16
        }
        return ResourceUtils.dimension(textSizeRes)
    }

    /**
     * Only the end of className is matched, so the class list must end with one of these phrases.
     * leftText and rightText map to plain Left and Right, and null or unmatched values fall back
     * to Left.
     */
    private fun getImageAlign(className: String?) =
        when {
            className == null -> ContentEntry.Image.Align.Left
            className.endsWith("imageBlock center") -> ContentEntry.Image.Align.Center
            className.endsWith("imageBlock left") -> ContentEntry.Image.Align.Left
            className.endsWith("imageBlock right") -> ContentEntry.Image.Align.Right
            className.endsWith("imageBlock leftText") -> ContentEntry.Image.Align.Left
            className.endsWith("imageBlock rightText") -> ContentEntry.Image.Align.Right
            else -> ContentEntry.Image.Align.Left
        }

    /**
     * Builds the href from baseUrl, an entity-type path and the id; for baseUrl B and topic id 7
     * this gives B/t#kb/topic/7. A missing id or an entity type other than article or topic gives
     * null. Without a known title the href itself becomes the label. The label is padded with
     * spaces and thin spaces inside an outlined rounded background.
     */
    private fun createArticleLink(attr: KbContentBlockAttributesDto): Spannable? {
        val text = createArticleTitle(attr)

        val articleId = attr.id ?: return null

        var href = ""
        when (attr.articleType) {
            KbEntityType.Article.id -> href = "${baseUrl}/t#kb/article/${articleId}"
            KbEntityType.Topic.id -> href = "${baseUrl}/t#kb/topic/${articleId}"
            else -> return null
        }

       return SpannableString(" \u2009${text ?: href}\u2009 ").apply {
            addSpan(URLSpanWithoutUnderline(href), 0)
            addSpan(
                RoundedBackSpan(
                    color = ResourceUtils.getColor(R.color.kb_bg_link),
                    radius = ResourceUtils.dimensionF(R.dimen.dp_16),
                    0,
                    verticalPadding = ResourceUtils.dimension(R.dimen.dp_4),
                    outlineColor = ResourceUtils.getColor(R.color.kb_outline_link),
                    borderWidth = ResourceUtils.dimension(R.dimen.thin_line)
                ),
                0
            )
        }
    }

    /**
     * Returns null when the id is missing or not in linkedEntities, and the link then shows its
     * href. Topics get a circle glyph and a thin space before the title.
     */
    private fun createArticleTitle(attr: KbContentBlockAttributesDto): String? {
        val articleId = attr.id
        val text = articleId?.let { linkedEntities[it]?.title } ?: return null

        when (attr.articleType) {
            KbEntityType.Topic.id -> return "◯\u2009$text"
            KbEntityType.Article.id -> return text
            else -> return text
        }
    }

    /**
     * Copies DTO fields into a KbAttach keyed by kbEntityFileId. Image preview depends only on the
     * extension taken from the name, and PDF preview is always off. isReference is overwritten
     * only when the DTO supplies it; otherwise KbAttach keeps its own value.
     */
    private fun toAttachmentEntry(attachment: KbAttachmentDto): KbAttach {
        val attach = KbAttach(attachment.kbEntityFileId)
        attach.id = attachment.id
        attach.url = attachment.url
        attach.hasPreviewImg =
            ImageHelper.canPreviewImage(
                MediaHelper.getFileExtension(
                    attachment.name
                )
            )
        attach.hasPreviewPdf = false
        attach.name = attachment.name
        attach.size = attachment.size
        attach.isText = attachment.isText
        val reference = attachment.isReference
        if (reference != null) attach.isReference = reference
        return attach
    }

    /**
     * Tells nested blocks what encloses them. Header marks heading text, and Bullets marks
     * bulleted items. Numerics marks numbered items and carries their index plus the dotted prefix
     * of the enclosing item, which is null at top level.
     */
    private interface ParentContext {

        data class Numerics(
            val parentIndex: String?,
            val index: Int
        ) : ParentContext

        object Header : ParentContext

        object Bullets : ParentContext
    }

}
