/*
 * Shows catalog items as an expandable tree inside one flat RecyclerView list. setItemsImpl fills
 * mItems with the rows HierarchicalCatalogHelper builds from the items. expand and collapse then
 * splice a group's descendants into or out of that same list directly below the group's row,
 * notifying each insert or removal. Open groups are kept in mExpandedGroups as names keyed by
 * depth, so every same-named group at one depth shares one state, which saveState and restoreState
 * carry as a serializable map. Tapping an original group row or its arrow toggles it through
 * setExpanded, and any other row reports its id and values to the click listener.
 */
package net.pellania.androidclient.newdesign.CatalogItemSelection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.AdditionalCatalogData;
import net.pellania.androidclient.data.CatalogItem;
import net.pellania.androidclient.helpers.hierarchical_catalog.HierarchicalCatalogHelper;
import net.pellania.androidclient.helpers.hierarchical_catalog.HierarchicalPath;
import net.pellania.androidclient.ui.view.BaseViewHolder;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.common.Utils;
import net.pellania.resources.R;

public class HierarchicalCatalogItemsAdapter extends CatalogItemsAdapterBaseNd<HierarchicalPath>
{
    private static final String TAG = "HierarchicalCatalogItemsAdapter";
    private static final String EXPANDED_GROUPS_STATE = "EXPANDED_GROUPS_STATE";

    /** hash map, where Key is a catalog item entity level and value is set of the titles of catalog items, which are
     * already expanded */
    private HashMap<Integer, Set<String>> mExpandedGroups;
    /**
     * Left indent per depth level: a row at depth 2 gets 2 × 16dp = 32dp of start padding in
     * bindViewHolder.
     */
    private static final int LEVEL_OFFSET = ResourceUtils.dimension(R.dimen.dp_16);

    private final HierarchicalCatalogHelper mHierarchicalCatalogHelper;
    private final List<AdditionalCatalogData.Settings> mHierarchySettings;
    private final List<Integer> mWorkflowColumnIds;

    HierarchicalCatalogItemsAdapter(List<AdditionalCatalogData.Settings> hierarchySettings,
                                          OnCatalogItemClickListener onCatalogItemClickListener,
                                          List<Integer> workflowColumnIds,
                                          HierarchicalCatalogHelper hierarchicalCatalogHelper)
    {
        super(onCatalogItemClickListener);
        mExpandedGroups = new HashMap<>();
        mHierarchySettings = hierarchySettings;
        mWorkflowColumnIds = workflowColumnIds;
        mHierarchicalCatalogHelper = hierarchicalCatalogHelper;
    }

    @Override
    void setItemsImpl(List<CatalogItem> items, boolean isFullList)
    {
        // The list is rebuilt from the helper's output, and old expansion state is dropped with it
        // because its names no longer belong to these rows.
        mItems = new ArrayList<>();
        mItems.addAll(mHierarchicalCatalogHelper.createCatalogTree(items, mHierarchySettings, mWorkflowColumnIds));

        mExpandedGroups = new HashMap<>();

        // With isFullList false every closed first-level group is opened. With a full list
        // forceExpandItems inserts nothing, so only the helper's rows show.
        forceExpandItems(!isFullList);
    }

    @Override
    void addItemsImpl(List<CatalogItem> items)
    {
        // nothing
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new ViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public boolean supportsLazyLoad()
    {
        return false;
    }

    @Override
    protected void saveState(Bundle outState)
    {
        if (outState == null)
        {
            return;
        }

        // HashMap and HashSet are Serializable, so the whole depth-to-names map is stored as one
        // value.
        outState.putSerializable(EXPANDED_GROUPS_STATE, mExpandedGroups);
    }

    @Override
    protected void restoreState(Bundle savedState)
    {
        if (savedState == null)
        {
            return;
        }

        // An absent key yields null, which is replaced by an empty map below.
        mExpandedGroups = (HashMap<Integer, Set<String>>) savedState.getSerializable(EXPANDED_GROUPS_STATE);

        if (mExpandedGroups == null)
        {
            mExpandedGroups = new HashMap<>();
        }

        // With false no group is expanded and no row is inserted; the restored names only change
        // what isExpanded reports when rows are bound and toggled.
        forceExpandItems(false);
    }

    /**
     * Expands every collapsed first-level group when requested
     */
    private void forceExpandItems(boolean expandAll)
    {
        if (Utils.Collections.isEmpty(mItems))
        {
            return;
        }

        // mItems.size() is reread on each pass because expand inserts rows after i; the loop then
        // visits those rows, which are skipped unless they are closed groups at depth 1.
        for (int i = 0; i < mItems.size(); i++)
        {
            HierarchicalPath item = mItems.get(i);

            if (!item.hasChildren() || isExpanded(item))
            {
                continue;
            }

            if (item.getDepth() == 1 && expandAll)
            {
                // The group row is rebound so its arrow reflects the expanded state that expand
                // records.
                notifyItemChanged(i);
                expand(i, item);
            }
        }
    }

    /**
     * Expands a given hierarchical catalog item
     * @param position Position of the item in the {@link #mItems} list
     * @param item     The item to expand
     * @return Amount of items added after the expansion
     */
    private int expand(int position, HierarchicalPath item)
    {
        // Counts every row inserted below position, descendants from recursion included, so each
        // next child lands after the previous child's whole subtree.
        int currItemSize = 0;

        List<HierarchicalPath> childItems = item.getChildren();
        if (!Utils.Collections.isEmpty(childItems))
        {
            for (HierarchicalPath childItem : childItems)
            {
                // skip adding the item if it is already added
                if (mItems.contains(childItem))
                {
                    continue;
                }

                // Example: a group at index 3 whose first child brings two inserted descendants
                // puts that child at 4, currItemSize becomes 3, and the second child goes to 3 + 3
                // + 1 = 7.
                int childPosition = position + currItemSize + 1;
                // List.add(index, e) accepts at most size(); a larger index would throw
                // IndexOutOfBoundsException, so such a child is appended instead.
                if (childPosition > mItems.size())
                {
                    mItems.add(childItem);
                }
                else
                {
                    mItems.add(childPosition, childItem);
                }

                notifyItemInserted(childPosition);

                // True for every child but a leaf named like a group marked expanded at its depth; a
                // group so marked (a same-named group) is opened too, so its rows match its arrow.
                // The whole subtree is thus opened recursively and the parent's name is recorded at
                // its depth.
                if (!isExpanded(childItem) || childItem.hasChildren())
                {
                    Set<String> itemsSet = mExpandedGroups.get(item.getDepth());
                    if (itemsSet == null)
                    {
                        itemsSet = new HashSet<>();
                        mExpandedGroups.put(item.getDepth(), itemsSet);
                    }
                    itemsSet.add(item.getName());
                    int addedChildItemsCount = expand(childPosition, childItem);
                    currItemSize += addedChildItemsCount;
                }

                // Counts the child row itself, on top of any descendants added above.
                currItemSize++;
            }
        }

        return currItemSize;
    }

    /**
     * Collapses a given hierarchical catalog item
     * @param position Position of the item in the {@link #mItems} list
     * @param item The item to collapse
     */
    private void collapse(int position, HierarchicalPath item)
    {
        // i advances only through removals: each removed row shifts the next one into i. The walk
        // ends at the first row that is not exactly one level deeper, meaning the next sibling or
        // a shallower row, or at the end of the list.
        for (int i = position + 1; i < mItems.size(); )
        {
            HierarchicalPath childItem = mItems.get(i);

            if (childItem.getDepth() != item.getDepth() + 1)
            {
                return;
            }

            if (childItem.hasChildren())
            {
                // Descendants go first, so that once this child is removed the row sliding into i
                // is its sibling and not one of its own children.
                collapse(i, childItem);
            }

            mItems.remove(i);
            Set<String> currentItemList = mExpandedGroups.get(childItem.getDepth());
            if (currentItemList != null)
            {
                // Clears each removed group's name at its depth, so its arrow is no longer drawn
                // as open.
                currentItemList.remove(childItem.getName());
            }
            notifyItemRemoved(i);
        }
    }

    private boolean isExpanded(HierarchicalPath item)
    {
        // State is keyed only by depth and name, so two groups with the same name at the same
        // depth read as open or closed together.
        Set<String> itemsList = mExpandedGroups.get(item.getDepth());

        return !Utils.Collections.isEmpty(itemsList) && itemsList.contains(item.getName());
    }

    private void setExpanded(boolean expanded, int position, HierarchicalPath item)
    {
        // Names of open groups at this item's own depth.
        Set<String> currentItemParentRecursiveList = mExpandedGroups.get(item.getDepth());
        if (expanded)
        {
            if (currentItemParentRecursiveList == null)
            {
                currentItemParentRecursiveList = new HashSet<>();
                mExpandedGroups.put(item.getDepth(), currentItemParentRecursiveList);
            }

            // Recorded before expand so isExpanded is already true for the rebound row; expand may
            // add the same name again, and the Set keeps one copy.
            currentItemParentRecursiveList.add(item.getName());

            expand(position, item);
        }
        else
        {
            // Rows are removed before the name is cleared, because collapse finds its range from
            // depths alone.
            collapse(position, item);

            if (Utils.Collections.isEmpty(currentItemParentRecursiveList))
            {
                _L.d(TAG, "setExpanded, illegal state: list of expanded titles cant be empty or null");
                return;
            }

            // since the item is collapsed - remove it from the list of expanded items
            currentItemParentRecursiveList.remove(item.getName());
        }
    }

    /**
     * Binds one tree row: the name is indented by depth, the arrow is shown and turned for groups,
     * and the click behavior depends on whether the row is an original catalog group.
     */
    private class ViewHolder extends BaseViewHolder
    {
        TextView mName;
        ImageView mArrow;

        ViewHolder(LayoutInflater inflater, ViewGroup parent)
        {
            super(inflater.inflate(net.pellania.androidclient.R.layout.item_nd_hierarchical_catalog, parent, false));
            mArrow = itemView.findViewById(net.pellania.androidclient.R.id.item_nd_hierarchical_catalog_arrow_iv);
            mName = itemView.findViewById(net.pellania.androidclient.R.id.item_nd_hierarchical_catalog_name_tv);
        }

        @Override
        public void bindViewHolder(int position)
        {
            HierarchicalPath item = mItems.get(position);
            final boolean isExpanded = isExpanded(item);

            mName.setText(item.getName());
            // Original catalog groups use the heading color; leaves and groups that are not
            // original catalog items use the primary text color.
            int textColor = item.hasChildren() && item.isOriginalCatalogItem()
                    ? R.color.text_h2
                    : R.color.text_primary;
            mName.setTextColor(ResourceUtils.getColor(textColor));
            // Only the left padding changes; top, right and bottom keep the layout's values.
            mName.setPadding(item.getDepth() * LEVEL_OFFSET, mName.getPaddingTop(), mName.getPaddingRight(),
                                   mName.getPaddingBottom());
            // 180 degrees marks an open group and 0 a closed one; triggerItem animates between the
            // same two angles.
            mArrow.setRotation(isExpanded ? 180 : 0);
            mArrow.setVisibility(item.hasChildren() ? View.VISIBLE : View.GONE);
            mArrow.setClickable(item.hasChildren() && item.isOriginalCatalogItem());
            mArrow.setFocusable(item.hasChildren() && item.isOriginalCatalogItem());

            if(item.hasChildren())
            {
                mArrow.setOnClickListener(v -> triggerItem(item));
            }
            // An original group toggles on a row tap. Any other row, including a group that is not
            // an original catalog item, is reported as a selection with its id and values string.
            itemView.setOnClickListener(v -> {
                if (item.hasChildren() && item.isOriginalCatalogItem())
                {
                    triggerItem(item);
                }
                else
                {
                    onCatalogItemClicked(item.getId(), item.getValuesStr());
                }
            });
        }

        /**
         * Toggles the group's expansion and animates the arrow
         */
        private void triggerItem(HierarchicalPath item)
        {
            // The state is read before toggling so the animation aims at the new state: an open
            // group turns back to 0, a closed one to 180.
            boolean isExpanded = isExpanded(item);
            // getAdapterPosition gives the row's current index, which can differ from the bound
            // position after rows were inserted or removed above it.
            setExpanded(!isExpanded, getAdapterPosition(), item);
            mArrow.animate()
                          .setDuration(300)
                          .rotation(isExpanded ? 0 : 180)
                          .setInterpolator(new FastOutSlowInInterpolator())
                          .start();
        }

    }
}
