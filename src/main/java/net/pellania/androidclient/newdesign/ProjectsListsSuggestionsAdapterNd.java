/*
 * Shows a list of projects as suggestion rows and remembers at most one selected project by id.
 * The constructor fixes the row layout: a tablet side-panel row or a common icon-and-text row. The
 * inner holders read the adapter's shared fields mSelectedProjectId and mShowItemDividers each
 * time they bind. When a side-panel row is clicked, it sets the selected id, and the adapter then
 * redraws the rows of both the old and the new project.
 */
package net.pellania.androidclient.newdesign;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.pellania.androidclient.R;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Project;
import net.pellania.androidclient.factory.FormDataCalculatorFactory;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.DownloadHelper;
import net.pellania.androidclient.helpers.ImageProvider;
import net.pellania.androidclient.helpers.ProjectHelper;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.utils.AvatarLoader;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.common.core.account.AccountKey;

public class ProjectsListsSuggestionsAdapterNd extends SuggestionListAdapterNd {
    private static final String TAG = "ProjectsListsSuggestionsAdapterNd";

    /**
     * Only showItemDividers sets this flag, and it is read when a row is bound, so rows that are
     * already bound keep their old divider state until they are bound again.
     */
    private boolean mShowItemDividers;

    /**
     * Whether to use special view holder for tablets or not
     */
    private final boolean mUseSidePanelHolder;

    /**
     * Zero means nothing is selected, and clearSelection resets to it.
     */
    private int mSelectedProjectId = 0;

    public ProjectsListsSuggestionsAdapterNd(AccountKey accountKey, CacheController cacheController, AccountController controller,
                                             ImageProvider imageProvider, List<Project> itemTags,
                                             ItemClickListener callback, boolean useSidePanelViewHolder, AvatarLoader avatarLoader, FormDataCalculatorFactory factory, Broadcaster broadcaster, DownloadHelper downloadHelper) {
        super(accountKey, cacheController, controller, imageProvider, itemTags, callback, avatarLoader, factory, broadcaster, downloadHelper);
        mUseSidePanelHolder = useSidePanelViewHolder;
    }

    /**
     * Returns this so the call can be chained after the constructor, and it cannot be undone,
     * since nothing sets the flag back to false.
     */
    public ProjectsListsSuggestionsAdapterNd showItemDividers() {
        mShowItemDividers = true;
        return this;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        _L.d(TAG, "onCreateViewHolder");

        // The layout depends only on the constructor flag, and viewType is ignored, so every row
        // in one adapter uses the same holder class.
        if (mUseSidePanelHolder) {
            return new SidePanelViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.nd_tablet_search_result_item, parent, false));
        }

        return new CommonViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.nd_item_icon_and_text, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        _L.d(TAG, "onBindViewHolder, position: " + position);
    }

    public void clearSelection() {
        setSelectedProjectId(0);
    }

    public int getSelectedProjectId() {
        return mSelectedProjectId;
    }

    public void setSelectedProjectId(int id) {
        // Returning early when the id is unchanged avoids two needless row refreshes.
        if (id == mSelectedProjectId) {
            return;
        }

        int oldSelectedId = mSelectedProjectId;
        mSelectedProjectId = id;
        // For example, changing the selection from 5 to 9 refreshes the row for 9 and then the row
        // for 5. If the old id is 0 and no project has id 0, the second call finds no row and does
        // nothing.
        notifyItemChangedById(mSelectedProjectId);
        notifyItemChangedById(oldSelectedId);
    }

    /**
     * Linear scan over mItemTags; every tag must be a Project or the cast throws. If no project
     * has the id, no change is notified.
     */
    private void notifyItemChangedById(int id) {
        int position = 0;
        for (Object tag : mItemTags) {
            if (((Project) tag).id == id) {
                notifyItemChanged(position);
                return;
            }
            position++;
        }
    }

    /**
     * Reuses the common binding logic but points mTvText and mColorBadge at views in the tablet
     * layout. mOptions and mDivider are still looked up with the common-layout ids.
     */
    private class SidePanelViewHolder extends CommonViewHolder {
        private final View mColoredBg;

        SidePanelViewHolder(View itemView) {
            super(itemView);

            // These assignments replace the references the super constructor found with the
            // common-layout ids.
            mTvText = (TextView) itemView.findViewById(R.id.nd_tablet_search_result_item_text);
            mColorBadge = (ImageView) itemView.findViewById(R.id.nd_tablet_list_color_iv);
            mColoredBg = itemView.findViewById(R.id.nd_tablet_search_result_item_parent);
        }

        @Override
        protected void onItemClick(View itemView, Object tag) {
            super.onItemClick(itemView, tag);
            // Runs after the base click handling and makes the clicked project the selected one,
            // which refreshes both the old and the new row.
            setSelectedProjectId(((Project)tag).id);
        }

        @Override
        protected void onBindViewHolder(Object tag) {
            super.onBindViewHolder(tag);
            // The selected flag goes on the background view, so a state-based background can
            // highlight it. It stays correct because setSelectedProjectId rebinds the affected
            // rows.
            mColoredBg.setSelected(mSelectedProjectId == ((Project)tag).id);
        }
    }

    private class CommonViewHolder extends ViewHolder {
        protected TextView mTvText;
        @SuppressWarnings("WeakerAccess")
        protected ImageView mColorBadge;
        private final View mDivider;

        CommonViewHolder(View itemView) {
            super(itemView);
            mTvText = (TextView) itemView.findViewById(R.id.nd_item_text);
            mColorBadge = (ImageView) itemView.findViewById(R.id.nd_item_icon);
            mOptions = itemView.findViewById(R.id.nd_item_options);
            mDivider = itemView.findViewById(R.id.nd_item_horizontal_divider);
        }

        @Override
        protected void onBindViewHolder(Object tag) {
            super.onBindViewHolder(tag);

            Project project = (Project) tag;
            // Projects with a nonzero parentId are cut at the start of the text, so the end of a
            // long name stays visible; top-level projects are cut at the end.
            if (project.parentId != 0) {
                mTvText.setEllipsize(TextUtils.TruncateAt.START);
            } else {
                mTvText.setEllipsize(TextUtils.TruncateAt.END);
            }
            mTvText.setText(project.getFullNameNd(cc()));

            // mutate() gives this row its own drawable state, so the colour filter does not tint
            // other drawables loaded from the same resource.
            Drawable drawable = ResourceUtils.getDrawable(net.pellania.resources.R.drawable.bg_lists_item_color).mutate();
            drawable.setColorFilter(ProjectHelper.getProjectColor(project.id, cc()), PorterDuff.Mode.SRC_IN);

            mColorBadge.setImageDrawable(drawable);

            // A null check is needed because a layout without the divider id returns null from
            // findViewById.
            if (mDivider != null) {
                mDivider.setVisibility(mShowItemDividers ? View.VISIBLE : View.GONE);
            }
        }
    }
}
