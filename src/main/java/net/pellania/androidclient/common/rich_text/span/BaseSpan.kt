package net.pellania.androidclient.common.rich_text.span

import android.text.style.ParagraphStyle

/**
 * A paragraph mark of the rich text editor (list kinds). It draws nothing itself; the editor finds
 * the paragraphs of one kind by its class and the markup writer turns them into list items.
 */
abstract class BaseSpan : ParagraphStyle
