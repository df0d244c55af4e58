/*
 * Html.fromHtml calls this handler for tags it does not know, as it parses. An opening tag places
 * a zero-width marker of an empty private class at the current end. A closing tag finds the latest
 * marker of its kind, removes it, and sets the real span from the marker's position to the text's
 * end. Quotes, code and list items are blocks: newlines are added before and after them, and a
 * block opened inside another open block is skipped. Mentions take person ids from one queue, and
 * ordered lists take start numbers from another, both in document order.
 */
package net.pellania.androidclient.common.rich_text.html_tag_handling;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.LeadingMarginSpan;
import android.text.style.StrikethroughSpan;

import java.util.Queue;

import net.pellania.androidclient.common.Utils;
import net.pellania.androidclient.common.rich_text.rich_text_span_handling.BoldSpan;
import net.pellania.androidclient.common.rich_text.rich_text_span_handling.ItalicSpan;
import net.pellania.androidclient.common.rich_text.span.mention.MentionSpan;
import net.pellania.androidclient.ui.view.viewholder.PersonClickListener;

import org.xml.sax.XMLReader;

/**
 * Handles the custom tags listed in {@link HtmlTagCustom}: mentions, quotes, code blocks,
 * bulleted and numbered lists, bold, italic and strikethrough.
 */
public class RichTextTagHandler implements Html.TagHandler
{
	/**
	 * Custom html tags handled by this class
	 */
	public enum HtmlTagCustom
	{
		/**
		 * Tag names are matched to these names ignoring case, except html, which must match
		 * exactly.
		 */
		personspan, q, code, ulist, uli, olist, oli, quote, html, bold, italic, s
	}

	private PersonClickListener mPersonClickListener;
	/**
	 * Each closed personspan takes the next id from this queue.
	 */
	private Queue<Integer> mPersonIdQueue;
	private Queue<Integer> mOrderedListStartsQueue;
	/**
	 * Number for the next ordered item; null when no olist is open.
	 */
	private Integer mCurrentOlNumber;
	private int mMaxAmountOfLines;

	public RichTextTagHandler(PersonClickListener personClickListener, Queue<Integer> personIdQueue, Queue<Integer> orderedListStartsQueue, int maxAmountOfLines) {
		super();
		mPersonClickListener = personClickListener;
		mPersonIdQueue = personIdQueue;
		mOrderedListStartsQueue = orderedListStartsQueue;
		mMaxAmountOfLines = maxAmountOfLines;
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader)
	{
		if (opening)
		{
			// When the id queue is empty, the tag is skipped and its text stays plain.
			if (HtmlTagCustom.personspan.name().equalsIgnoreCase(tag) && !Utils.Collections.isEmpty(mPersonIdQueue))
			{
				handleOpeningTag(output, new Mention());
			}
			else if(HtmlTagCustom.q.name().equalsIgnoreCase(tag))
			{
				// While a quote, code or list item marker is open, this block is not started, so
				// its text joins the enclosing block.
				if(paragraphSpanNotStarted(output))
				{
					// Ensures a blank line (two newlines) before the block unless the text is
					// still empty. It also records a Newline marker used when the block closes.
					startBlockElement(output, 2);
					handleOpeningTag(output, new QuoteSpan());
				}
			}
			else if(HtmlTagCustom.code.name().equalsIgnoreCase(tag))
			{
				if(paragraphSpanNotStarted(output))
				{
					startBlockElement(output, 2);
					handleOpeningTag(output, new Code());
				}
			}
			else if(HtmlTagCustom.ulist.name().equalsIgnoreCase(tag))
			{
				if(paragraphSpanNotStarted(output))
				{
					startBlockElement(output, 1);
				}
			}
			else if(HtmlTagCustom.uli.name().equalsIgnoreCase(tag))
			{
				if(paragraphSpanNotStarted(output))
				{
					startBlockElement(output, 1);
					handleOpeningTag(output, new UliBullet());
				}
			}
			else if(HtmlTagCustom.olist.name().equalsIgnoreCase(tag))
			{
				if(paragraphSpanNotStarted(output))
				{
					// poll gives null when no start number is left, so numbering begins at 1. With
					// 5 queued, the items read 5., 6., and so on.
					Integer starts = mOrderedListStartsQueue.poll();
					mCurrentOlNumber = starts == null ? 1 : starts;
					startBlockElement(output, 1);
				}
			}
			else if(HtmlTagCustom.oli.name().equalsIgnoreCase(tag))
			{
				if(paragraphSpanNotStarted(output))
				{
					// A count of 0 adds no newlines but still places the Newline marker, so the
					// item's closing newline is added later.
					startBlockElement(output, 0);
					handleOpeningTag(output, new Oli());
				}
			}
			else if(HtmlTagCustom.bold.name().equalsIgnoreCase(tag))
			{
				handleOpeningTag(output, new Bold());
			}
			else if(HtmlTagCustom.italic.name().equalsIgnoreCase(tag))
			{
				handleOpeningTag(output, new Italic());
			}
			else if(HtmlTagCustom.s.name().equalsIgnoreCase(tag))
			{
				handleOpeningTag(output, new StrikeThrough());
			}
		}
		else
		{
			if(HtmlTagCustom.personspan.name().equalsIgnoreCase(tag) && !Utils.Collections.isEmpty(mPersonIdQueue))
			{
				//ending tag for span
				handleClosingTag(output, Mention.class);
			}
			else if(HtmlTagCustom.q.name().equalsIgnoreCase(tag))
			{
				handleClosingTag(output, QuoteSpan.class);
			}
			else if(HtmlTagCustom.code.name().equalsIgnoreCase(tag))
			{
				handleClosingTag(output, Code.class);
			}
			else if(HtmlTagCustom.uli.name().equalsIgnoreCase(tag))
			{
				handleClosingTag(output, UliBullet.class);
			}
			else if(HtmlTagCustom.olist.name().equalsIgnoreCase(tag))
			{
				mCurrentOlNumber = null;
			}
			else if(HtmlTagCustom.oli.name().equalsIgnoreCase(tag))
			{
				// An oli closed with no open olist gets no number span.
				if(mCurrentOlNumber != null)
				{
					handleClosingTag(output, Oli.class);
				}
			}
			else if(HtmlTagCustom.html.name().equals(tag))
			{
				//Exclude trailing empty lines after the last paragraph span
				LeadingMarginSpan lastSpan = getLast(output, LeadingMarginSpan.class);
				int editableLength = output.length();
				while(lastSpan != null)
				{
					if(output.charAt(editableLength - 1) == '\n' && output.getSpanEnd(lastSpan) < editableLength)
					{
						output.delete(editableLength - 1, editableLength);
						editableLength--;
					}
					else
					{
						break;
					}
				}
			}
			else if(HtmlTagCustom.bold.name().equalsIgnoreCase(tag))
			{
				handleClosingTag(output, Bold.class);
			}
			else if(HtmlTagCustom.italic.name().equalsIgnoreCase(tag))
			{
				handleClosingTag(output, Italic.class);
			}
			else if(HtmlTagCustom.s.name().equalsIgnoreCase(tag))
			{
				handleClosingTag(output, StrikeThrough.class);
			}
		}
	}

	private void handleOpeningTag(Editable output, Object what)
	{
		int len = output.length();
		// SPAN_MARK_MARK keeps the zero-length marker at this position while text is appended
		// after it.
		output.setSpan(what, len, len, Spannable.SPAN_MARK_MARK); //so later - we'll search it out and add some more info
	}

	private void handleClosingTag(Editable output, Class kind)
	{
		// The most recent marker is used, so a closing tag pairs with the innermost open tag of
		// its kind.
		Object obj = getLast(output, kind);
		if(obj == null)
		{
			return;
		}

		int where = output.getSpanStart(obj);
		int closingNewlineMinCount = 0;

		CharacterStyle spanToApply = null;
		if(kind == Mention.class)
		{
			// This branch only runs while the queue is not empty, so remove() has an element.
			Integer personId = mPersonIdQueue.remove();
			if(personId != null)
			{
				spanToApply = new MentionSpan(personId, mPersonClickListener);
			}
		}
		else if(kind == Bold.class)
		{
			spanToApply = new BoldSpan();
		}
		else if(kind == Italic.class)
		{
			spanToApply = new ItalicSpan();
		}
		else if(kind == StrikeThrough.class)
		{
			spanToApply = new StrikethroughSpan();
		}
		else
		{
			// Block spans end after a newline, so the end index given to the background spans
			// takes in the whole last line.
			appendNewline(output, 1);
			if(kind == QuoteSpan.class)
			{
				spanToApply = new QuoteDisplaySpan(where, output.length(), mMaxAmountOfLines);
				// Two newlines leave a blank line after quotes and code.
				closingNewlineMinCount = 2;
			}
			else if(kind == Code.class)
			{
				spanToApply = new CodeDisplaySpan(where, output.length(), mMaxAmountOfLines);
				closingNewlineMinCount = 2;
			}
			else
			{
				if(kind == UliBullet.class)
				{
					spanToApply = new UliDisplaySpan();
				}
				else if(kind == Oli.class)
				{
					// Post-increment: a list starting at 3 gives its first item 3 and leaves 4 for
					// the next.
					int currentListIndex = mCurrentOlNumber;
					mCurrentOlNumber++;
					spanToApply = new OliDisplaySpan(currentListIndex);
				}

				closingNewlineMinCount = 1;
			}
		}

		// An empty element, where the marker sits at the end of the text, gets no span; its marker
		// is removed all the same.
		output.removeSpan(obj);
		if (where != -1 && where < output.length())
		{
			if(spanToApply != null)
			{
				output.setSpan(
						spanToApply,
						where,
						output.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Adds closingNewlineMinCount trailing newlines through the latest Newline marker;
				// inline kinds pass 0 and add no text.
				endBlockElement(output, closingNewlineMinCount);
			}
		}
	}

	/**
	 * Marker types carry no data; only their class matters to getSpans lookups.
	 */
	private static class QuoteSpan { }

	private static class Code { }

	private static class UliBullet { }

	private static class Oli { }

	private static class Italic { }

	private static class Bold { }

	private static class StrikeThrough { }

	private static class Newline { }

	private static class Mention { }

	/**
	 * True only when no quote, code or list item marker is still open.
	 */
	private boolean paragraphSpanNotStarted(Editable output)
	{
		QuoteSpan quoteSpan = getLast(output, QuoteSpan.class);
		Oli oli = getLast(output, Oli.class);
		UliBullet uli = getLast(output, UliBullet.class);
		Code code = getLast(output, Code.class);
		return quoteSpan == null && oli == null && uli == null && code == null;
	}

	private <T> T getLast(Spanned text, Class<T> kind)
	{
       /*
        * This knows that the last returned object from getSpans()
        * will be the most recently added.
        */
		T[] objs = text.getSpans(0, text.length(), kind);

		// No span of that kind gives null.
		if (objs.length == 0)
			return null;
		else
			return objs[objs.length - 1];
	}


	/**
	 * Newlines come first, then the marker, so the marker sits after them.
	 */
	private void startBlockElement(Editable output, int count)
	{
		appendNewline(output, count);
		handleOpeningTag(output, new Newline());
	}

	/**
	 * With no Newline marker open, nothing is appended.
	 */
	private void endBlockElement(Editable output, int count)
	{
		Newline n = getLast(output, Newline.class);
		if (n != null)
		{
			appendNewline(output, count);
			output.removeSpan(n);
		}
	}

	/**
	 * Counts the newlines already at the end and appends only the shortfall: "ab\n" with a minimum
	 * of 2 gets one more. Empty text gets none, so the output never starts with blank lines.
	 */
	private void appendNewline(Editable text, int minNumberOfNewLines)
	{
		int len = text.length();

		if (len == 0)
		{
			return;
		}

		int existingNewlines = 0;
		for (int i = len - 1; i >= 0 && text.charAt(i) == '\n'; i--)
		{
			existingNewlines++;
		}

		for (int j = existingNewlines; j < minNumberOfNewLines; j++)
		{
			text.append("\n");
		}
	}
}
