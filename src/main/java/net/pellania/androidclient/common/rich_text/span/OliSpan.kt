/*
 * A subclass of BaseSpan that declares no members of its own.
 */
package net.pellania.androidclient.common.rich_text.span

class OliSpan : BaseSpan()
