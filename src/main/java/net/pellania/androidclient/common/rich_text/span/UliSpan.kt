package net.pellania.androidclient.common.rich_text.span

/**
 * Marks the paragraphs of an unordered (bulleted) list; it adds nothing to BaseSpan.
 */
class UliSpan : BaseSpan()
