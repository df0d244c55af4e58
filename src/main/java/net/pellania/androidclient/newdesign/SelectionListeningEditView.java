/*
 * An edit text that reports every selection change to an optional listener and keeps the selection
 * from ending inside spans of registered classes by moving it to the span edges. Paste from the
 * context menu is turned into plain-text paste.
 */
package net.pellania.androidclient.newdesign;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import net.pellania.androidclient.ui.view.HideCursorEditText;

public class SelectionListeningEditView extends HideCursorEditText
{
	private OnSelectionChangedListener mOnSelectionChangedListener;
	/**
	 * Span classes the selection must not cut through; null until addSelectedExclusion is first
	 * called, and the set ignores duplicate classes.
	 */
	private HashSet<Class<?>> selectionExclusions;

	public SelectionListeningEditView(Context context)
	{
		super(context);
	}

	public SelectionListeningEditView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public SelectionListeningEditView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void setOnSelectionChangedListener(OnSelectionChangedListener onSelectionChangedListener)
	{
		this.mOnSelectionChangedListener = onSelectionChangedListener;
	}

	public void addSelectedExclusion(Class<?> span)
	{
		if (selectionExclusions == null)
		{
			selectionExclusions = new HashSet<>();
		}
		selectionExclusions.add(span);
	}

	@Override
	protected void onSelectionChanged(int start, int end)
	{
		// The listener sees the selection before any adjustment; moving it calls setSelection,
		// which enters this method again with the new range.
		super.onSelectionChanged(start, end);

		Editable editable = getText();
		if (mOnSelectionChangedListener != null)
		{
			mOnSelectionChangedListener.onSelectionChanged(editable, start, end);
		}

		if (selectionExclusions != null && editable != null)
		{
			ArrayList<Object> badSpans = new ArrayList<>();

			for (Class<?> badSpanType : selectionExclusions)
			{
				// getSpans returns spans that overlap start..end, including spans that wholly
				// contain the range.
				badSpans.addAll(Arrays.asList(editable.getSpans(start, end, badSpanType)));
			}

			moveSelectionOutOfSpans(badSpans, editable, start, end);
		}
	}

	@Override
	public boolean onTextContextMenuItem(int id)
	{
		if (id == android.R.id.paste)
		{
			// Paste is redirected so styled content is pasted as plain text.
			id = android.R.id.pasteAsPlainText;
		}

		return super.onTextContextMenuItem(id);
	}

	// Widens the selection so that it never cuts through an excluded span;
	// a collapsed cursor jumps to the nearer edge of the span.
	private void moveSelectionOutOfSpans(List<Object> badSpans, Editable editable, int start, int end)
	{
		int newStart = start;
		int newEnd = end;

		for (Object span : badSpans)
		{
			int spanStart = editable.getSpanStart(span);
			int spanEnd = editable.getSpanEnd(span);

			// Only an endpoint strictly inside a span moves; a selection that just touches a span
			// edge is left as it is.
			if (spanStart < start && start < spanEnd)
			{
				newStart = Math.min(newStart, spanStart);
			}

			if (spanStart < end && end < spanEnd)
			{
				newEnd = Math.max(newEnd, spanEnd);
			}
		}

		if (start != newStart || end != newEnd)
		{
			if (end == start)
			{
				// For span 5..10 and a cursor at 7, newStart is 5 and newEnd is 10; 7-5=2 is not
				// greater than 10-7=3, so the cursor moves to 5.
				setSelection((end - newStart) > (newEnd - end) ? newEnd : newStart);
			}
			else
			{
				setSelection(newStart, newEnd);
			}
		}
	}

	/**
	 * Callback invoked when the text selection changes.
	 */
	public interface OnSelectionChangedListener
	{
		void onSelectionChanged(Editable editable, int start, int end);
	}
}
