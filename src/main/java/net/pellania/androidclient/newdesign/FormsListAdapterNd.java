/*
 * Builds the list rows for one level of the form folder tree. The constructor walks the forms
 * supplied by the server helper once. It keeps the next-level folder names and the ids of forms
 * whose path equals the given path. At the root, with enough forms, it also loads recent form ids.
 * The position helpers turn these three lists into one row layout: optional recent header, recent
 * forms and divider, then folders, then forms. onCreateViewHolder, onBindViewHolder and
 * getItemViewType all use that layout.
 */
package net.pellania.androidclient.newdesign;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import net.pellania.androidclient.R;
import net.pellania.androidclient.data.Form;
import net.pellania.androidclient.helpers.ServerCompletionHelper;
import net.pellania.androidclient.newdesign.adapters.AdapterWithCacheNd;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.ui.view.viewholder.ViewHolderFormListDivider;
import net.pellania.androidclient.ui.view.viewholder.ViewHolderFormListHeader;
import net.pellania.androidclient.ui.view.viewholder.ViewHolderFormListItem;
import net.pellania.androidclient.utils.ResourceUtils;

public class FormsListAdapterNd extends AdapterWithCacheNd<RecyclerView.ViewHolder>
{
	/**
	 * Row kinds returned by getItemViewType; folder, form and recent form rows share one holder
	 * class and differ only in listeners and bound data.
	 */
	private static final int VIEW_TYPE_FOLDER = 0;
	private static final int VIEW_TYPE_FORM = 1;
	private static final int VIEW_TYPE_RECENT_HEADER = 2;
	private static final int VIEW_TYPE_RECENT_FORM = 3;
	private static final int VIEW_TYPE_RECENT_DIVIDER = 4;
	/**
	 * Fewest forms directly on the root level before the recent section is shown.
	 */
	private static final int MIN_FORM_COUNT_TO_SHOW_RECENT = 6;

	private SuggestionListAdapterNd.ItemClickListener mFolderClickListener;
	private SuggestionListAdapterNd.ItemClickListener mFormClickListener;
	private Function1<Integer, Unit> doOnOptionsClick;
	/**
	 * Distinct next-level folder names, in the order they were first met.
	 */
	private List<String> mFolders = new ArrayList<>();
	private List<Integer> mFormIds = new ArrayList<>();
	/**
	 * Stays empty when the recent section is off; every position helper checks isEmpty() to decide
	 * whether the header and divider rows exist.
	 */
	private List<Integer> mRecentFormIds;

	public FormsListAdapterNd(List<String> navigator, SuggestionListAdapterNd.ItemClickListener clickListener,
			SuggestionListAdapterNd.ItemClickListener formClickListener,
			Function1<Integer, Unit> doOnOptionsClick,
			CacheController cacheController)
	{
		super(cacheController);
		mFolderClickListener = clickListener;
		mFormClickListener = formClickListener;
		this.doOnOptionsClick = doOnOptionsClick;

		// Collects sub-folders of the current level and the forms lying directly on it
		ServerCompletionHelper.getFeatureFlagCorrespondingForms(cc(), project ->
		{
			// A form whose path is shorter than the current level cannot lie on or below it.
			if (project == null
					|| project.navigator == null
					|| project.navigator.size() < navigator.size())
				return false;

			// The form's path must start with the current path; for example, navigator ["A"]
			// matches ["A"] and ["A","B"] but not ["C","A"].
			for (int i = 0; i < navigator.size(); i++)
			{
				if (!navigator.get(i).equals(project.navigator.get(i)))
					return false;
			}
			// Deeper forms only add their folder at the next depth: path ["A","B","C"] under ["A"]
			// adds "B" once and is not kept as a form.
			if (project.navigator.size() > navigator.size())
			{
				if (!mFolders.contains(project.navigator.get(navigator.size())))
					mFolders.add(project.navigator.get(navigator.size()));
				return false;
			}
			else
			{
				// Path equals the current level, so the form is listed directly here; only these
				// cases return true.
				mFormIds.add((int) project._formId);
				return true;
			}
		}, -1);

		// Uses the count of forms collected above, so recent forms appear only at the root with at
		// least six root-level forms.
		mRecentFormIds = shouldShowRecentForms(navigator.size(), mFormIds.size())
				? cc().getRecentFormsList().getRecentFormsIds()
				: Collections.emptyList();
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
	{
		switch (viewType)
		{
			case VIEW_TYPE_RECENT_HEADER:
				return new ViewHolderFormListHeader(LayoutInflater.from(parent.getContext())
						.inflate(R.layout.nd_item_header_small, parent, false));
			case VIEW_TYPE_RECENT_DIVIDER:
				return new ViewHolderFormListDivider(LayoutInflater.from(parent.getContext())
						.inflate(R.layout.nd_item_form_list_divider, parent, false));
			case VIEW_TYPE_FORM:
			case VIEW_TYPE_FOLDER:
			case VIEW_TYPE_RECENT_FORM:
			// Folder rows get the folder listener and no options callback; form and recent form
			// rows, and any unknown type, get the form listener and the options callback.
			default: return new ViewHolderFormListItem(LayoutInflater.from(parent.getContext())
					.inflate(R.layout.nd_item_icon_and_text, parent, false),
					viewType == VIEW_TYPE_FOLDER ? mFolderClickListener : mFormClickListener,
					viewType == VIEW_TYPE_FOLDER ? null : doOnOptionsClick);
		}
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
	{
		switch (getItemViewType(position))
		{
			case VIEW_TYPE_RECENT_HEADER:
				((ViewHolderFormListHeader) holder).bind(ResourceUtils.string(R.string.recent));
				break;
			case VIEW_TYPE_RECENT_DIVIDER:
				break;
			case VIEW_TYPE_RECENT_FORM:
				Form recentForm = getRecentFormHeader(position);
				((ViewHolderFormListItem) holder).bind(recentForm.getId(),
						R.drawable.ic_forms_24dp, R.color.nd_common_header_text_fg,
						recentForm.name);
				break;
			case VIEW_TYPE_FOLDER:
				String folderTitle = getFolderTitle(position);
				((ViewHolderFormListItem) holder).bind(folderTitle,
						R.drawable.ic_folder_green_24dp, R.color.nd_common_highlight_fg,
						folderTitle);
				break;
			case VIEW_TYPE_FORM:
				Form form = getFormHeader(position);
				((ViewHolderFormListItem) holder).bind(form.getId(),
						R.drawable.ic_forms_24dp, R.color.nd_common_header_text_fg,
						form.name);
				break;
		}
	}

	@Override
	public int getItemViewType(int position)
	{
		// Without a recent section the folders start at 0 and the forms follow them.
		if (mRecentFormIds.isEmpty() && position < mFolders.size())
			return VIEW_TYPE_FOLDER;
		// With 2 recent ids, 3 folders and 7 forms: header 0, recent 1-2, divider 3, folders 4-6,
		// forms 7-13.
		if (! mRecentFormIds.isEmpty())
		{
			if (position == getRecentHeaderPosition())
				return VIEW_TYPE_RECENT_HEADER;
			else if (position < getRecentDividerPosition())
				return VIEW_TYPE_RECENT_FORM;
			else if (position == getRecentDividerPosition())
				return VIEW_TYPE_RECENT_DIVIDER;
			else if (position < getFirstFormPosition())
				return VIEW_TYPE_FOLDER;
		}
		return VIEW_TYPE_FORM;
	}

	private int getFirstRecentPosition()
	{
		// Recent rows are shifted by one for the header row at position 0.
		return mRecentFormIds.isEmpty() ? 0 : 1;
	}

	private int getRecentDividerPosition()
	{
		return getFirstRecentPosition() + mRecentFormIds.size();
	}

	private int getFirstFolderPosition()
	{
		return mRecentFormIds.isEmpty()
				? 0
				: getRecentDividerPosition() + 1;
	}

	private int getFirstFormPosition()
	{
		return getFirstFolderPosition() + mFolders.size();
	}

	@Override
	public int getItemCount()
	{
		// In the example above: 4 + 3 + 7 = 14 rows; with no recent ids it is just folders plus
		// forms.
		return getFirstFormPosition() + mFormIds.size();
	}

	private Form getRecentFormHeader(int position)
	{
		int formId = mRecentFormIds.get(position - getFirstRecentPosition());
		Form form = cc().getForm(formId, true);
		return form;
	}

	private String getFolderTitle(int position)
	{
		return mFolders.get(position - getFirstFolderPosition());
	}

	private Form getFormHeader(int position)
	{
		return cc().getForm(mFormIds.get(position - getFirstFormPosition()), true);
	}

	public void onBackStackChanged(@NonNull List<String> navigator)
	{

		// Refreshes only when the recent section is on, which leaves the empty list unchanged at
		// sub-levels or with few forms; the list is refilled in place and every row is redrawn.
		if (! shouldShowRecentForms(navigator.size(), mFormIds.size()))
			return;

		mRecentFormIds.clear();
		mRecentFormIds.addAll(cc().getRecentFormsList().getRecentFormsIds());
		notifyDataSetChanged();
	}

	/**
	 * Returns the adapter's own list, not a copy.
	 */
	public List<Integer> getRecentFormIds()
	{
		return mRecentFormIds;
	}

	private int getRecentHeaderPosition()
	{
		return 0;
	}

	private static boolean shouldShowRecentForms(int navigatorSize, int formIdsSize)
	{
		return navigatorSize == 0 && formIdsSize >= MIN_FORM_COUNT_TO_SHOW_RECENT;
	}
}
