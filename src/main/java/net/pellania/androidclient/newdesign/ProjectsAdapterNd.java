/*
 * Backs a RecyclerView list of projects shown as a tree in which at most one group per depth is
 * expanded. It has optional checkboxes for multi-selection and an optional trailing row that opens
 * a create-project dialog. Rows live in mProjects as ProjectEntry objects linked to the entry they
 * were expanded from. expand and collapse insert and remove child rows in place and record the
 * expanded project id per depth, which saveState and restoreState carry across a Bundle. Checkbox
 * changes update the checked and part-checked sets, report the project id to the registered
 * listener and redraw the affected rows, while setProjects and addItems replace or extend the
 * top-level rows.
 */
package net.pellania.androidclient.newdesign;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.pellania.androidclient.R;
import net.pellania.androidclient.data.Project;
import net.pellania.androidclient.factory.FormDataCalculatorFactory;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.DownloadHelper;
import net.pellania.androidclient.helpers.ImageProvider;
import net.pellania.androidclient.helpers.ProjectHelper;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.adapters.AdapterWithCacheNd;
import net.pellania.androidclient.newdesign.project_selection.ProjectsSelectionView;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.ui.entry.CommonEntry;
import net.pellania.androidclient.ui.view.BaseViewHolder;
import net.pellania.androidclient.utils.AvatarLoader;
import net.pellania.androidclient.utils.CompatibilityUtils;
import net.pellania.androidclient.utils.DialogUtils;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.common.ItemClickListener;
import net.pellania.common.core.account.AccountKey;

public class ProjectsAdapterNd extends AdapterWithCacheNd<BaseViewHolder> implements ProjectsSelectionView
{
    private static final String TAG = "ProjectsAdapterNd";
    /**
     * Bundle key under which saveState stores the depth-to-expanded-id map that restoreState reads
     * back.
     */
    private static final String EXPANDED_GROUPS_STATE = "EXPANDED_GROUPS_STATE";

    /**
     * Visible rows in display order: top-level entries, the children of expanded groups right
     * after their parent, and, when enabled, the create-new row last.
     */
    private final ArrayList<ProjectEntry> mProjects;
    private ItemClickListener<Integer> mItemCheckedListener;
    /**
     * Result of the last getSearchProjectsIds call, handed out by getCurrentSearchIds.
     */
    private ArrayList<Integer> mCurrentSearchIds;

    /**
     * Insertion-ordered, so getSearchProjectsIds lists checked ids in the order the projects were
     * added to the set.
     */
    private LinkedHashSet<Project> mCheckedProjects;
    private LinkedHashSet<Project> mPartCheckedProjects;
    /**
     * Initial top-level projects; getSearchProjectsIds appends their ids after the checked ones
     * when the search text is empty.
     */
    private final List<Project> mStartProjects;
    /**
     * Projects a non-empty search covers; the first one's parentId is the root id, and the list
     * feeds the parent lookup in mProjectListCalculator.
     */
    private final List<Project> mSearchByProjects;
    private final ProjectListCalculator mProjectListCalculator;
    /**
     * Shown in bold on the create-new row and passed to the create dialog; setProjects overwrites
     * it only with a non-null clue.
     */
    private String mNameToCreate = "";
    private final Fragment mFragment;
    private final boolean mMultiSelectionEnabled;
    private final boolean mCreateProjectItemEnabled;
    private final boolean mFormsAndDescendantsInSearchEnabled;
    /**
     * Depth to project id of the one expanded group at that depth; bindViewHolder rotates the
     * arrow of the matching row, and expand re-expands children whose id is stored for their
     * depth.
     */
    private HashMap<Integer, Integer> mExpandedIdsByDepth = new HashMap<>();
    /**
     * Boxed and unboxed in onClick; when false, tapping an expandable row expands or collapses it
     * instead of toggling its checkbox.
     */
    private final Boolean mCanAttachRootToTask;

    /**
     * View types returned through ProjectEntry.getViewType and matched in onCreateViewHolder.
     */
    private final int PROJECT_TYPE = 0;
    private final int NEW_PROJECT_TYPE = 2;

    /**
     * Builds the top-level rows from projectList right away, so the list holds them before the
     * RecyclerView first asks for a count.
     */
    ProjectsAdapterNd(Fragment fragment,
                      List<Project> projectList,
                      List<Project> searchByItems,
                      boolean canAttachRootToTask,
                      boolean enableMultiSelection,
                      boolean enableCreateProjectItem,
                      boolean enableFormsAndDescendantsInSearch,
                      AccountKey key,
                      CacheController cacheController,
                      AccountController accountController,
                      ImageProvider imageProvider,
                      AvatarLoader avatarLoader,
                      FormDataCalculatorFactory formDataCalculatorFactory,
                      Broadcaster broadcaster,
                      DownloadHelper downloadHelper)
    {
        super(key, cacheController, accountController, imageProvider, avatarLoader, formDataCalculatorFactory, broadcaster, downloadHelper);

        mCheckedProjects = new LinkedHashSet<>();
        mPartCheckedProjects = new LinkedHashSet<>();
        mCurrentSearchIds = new ArrayList<>();
        mProjects = new ArrayList<>();

        mFragment = fragment;
        mStartProjects = projectList;
        mSearchByProjects = searchByItems;
        mProjectListCalculator = new ProjectListCalculator(searchByItems);
        mMultiSelectionEnabled = enableMultiSelection;
        mCreateProjectItemEnabled = enableCreateProjectItem;
        mFormsAndDescendantsInSearchEnabled = enableFormsAndDescendantsInSearch;
        mCanAttachRootToTask = canAttachRootToTask;

        fillAdapter(projectList);
    }

    public void setOnProjectCheckedListener(ItemClickListener<Integer> listener)
    {
        mItemCheckedListener = listener;
    }

    public boolean isSearchByFormsAndDescendantsEnabled()
    {
        return mFormsAndDescendantsInSearchEnabled;
    }

    /**
     * Returns the parentId of the first search-by project, or 0 when that list is null or empty.
     */
    public int getRootId()
    {
        if (!CollectionUtils.isEmpty(mSearchByProjects))
            return mSearchByProjects.get(0).parentId;

        return 0;
    }

    @Nullable
    private ProjectEntry findExpandableEntryByProjectId(int id)
    {
        for (ProjectEntry entry: mProjects)
        {
            if (entry.isExpandable && entry.project.id == id)
                return entry;
        }

        return null;
    }

    /**
     * Posts the restore to the activity's main looper so it runs after the current message, then
     * replaces the expanded-group map with the saved one.
     */
    public void restoreState(Bundle bundle)
    {
        if (bundle == null)
            return;

        // The fragment must be attached when this is called, because its activity's looper is read
        // immediately.
        Handler handler = new Handler(mFragment.getActivity().getMainLooper());

        handler.post(() ->
        {
            mExpandedIdsByDepth = (HashMap<Integer, Integer>) bundle.getSerializable(EXPANDED_GROUPS_STATE);

            // Only the depth-0 group is expanded here; expand then re-expands, level by level,
            // each child whose id the restored map holds for its depth.
            if (mExpandedIdsByDepth != null && mExpandedIdsByDepth.get(0) != null)
                expand(findExpandableEntryByProjectId(mExpandedIdsByDepth.get(0)));
        });
    }

    public void saveState(Bundle bundle)
    {
        if (bundle == null)
            return;

        bundle.putSerializable(EXPANDED_GROUPS_STATE, mExpandedIdsByDepth);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Returns null instead of inflating when the fragment is detached from its activity.
        if (mFragment == null || mFragment.getActivity() == null)
            return null;

        if (viewType == NEW_PROJECT_TYPE)
        {
            return new NewProjectViewHolder(LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.item_nd_project_new_project_stub, parent, false));
        }

        //PROJECT_TYPE:
        return new ProjectViewHolder(LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.item_nd_project, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position)
    {
        holder.bindViewHolder(position);
    }

    @Override
    public int getItemViewType(int position)
    {
        return mProjects.get(position).getViewType();
    }

    @Override
    public int getItemCount()
    {
        return mProjects.size();
    }

    /**
     * Rebuilds the rows from scratch. With a null or empty clue, checked projects for which
     * getProject on cc() returns null are placed ahead of the new list, so they stay visible as
     * rows.
     */
    public void setProjects(List<Project> projects, String clue)
    {
        this.mProjects.clear();

        // A null clue leaves the previous name-to-create in place; an empty clue clears it.
        if (clue != null)
            this.mNameToCreate = clue;

        List<Project> projectList = new ArrayList<>();

        if (clue == null || clue.isEmpty())
        {
            for (Project p : mCheckedProjects)
            {
                if (cc().getProject(p.id, false) == null)
                    projectList.add(p);
            }
        }

        projectList.addAll(projects);

        fillAdapter(projectList);

        // The rebuilt rows are all top level with nothing expanded, so the old map is dropped to
        // keep arrows and later re-expansion consistent with the rows.
        mExpandedIdsByDepth = new HashMap<>();

        notifyDataSetChanged();
    }

    /**
     * Appends rather than replaces, so callers clear mProjects first when needed. Each project
     * becomes a top-level entry with no parent, and the create-new row, when enabled, is added
     * after them so it stays last.
     */
    private void fillAdapter(List<Project> projects)
    {
        if (projects != null)
            for (Project project : projects)
                this.mProjects.add(new ProjectEntry(project, null, PROJECT_TYPE));

        if (mCreateProjectItemEnabled)
            this.mProjects.add(new ProjectEntry(null, null, NEW_PROJECT_TYPE));
    }

    /**
     * One row: a project (null for the create-new row), the entry it was expanded from (null at
     * top level) and its view type.
     */
    private class ProjectEntry implements CommonEntry, Hierarchy<ProjectEntry>
    {
        int type;
        Project project;
        ProjectsAdapterNd.ProjectEntry parent;
        boolean isExpandable;


        ProjectEntry(Project project, ProjectsAdapterNd.ProjectEntry parent, int type)
        {
            this.project = project;
            this.type = type;
            this.parent = parent;
            // Expandability is decided once, at construction, from ProjectHelper.hasDescendants;
            // the create-new row and null projects are never expandable.
            isExpandable = project != null && type == PROJECT_TYPE && ProjectHelper.hasDescendants(project.id, cc());
        }

        /**
         * Delegates to the Hierarchy getDepth with this entry; the padding, title choice and
         * expanded map treat top-level rows as depth 0.
         */
        int getDepth()
        {
            return getDepth(this);
        }

        @Override
        public int getViewType()
        {
            return type;
        }

        /**
         * The predicate compares by reference with this entry, not by project id, so only rows
         * created under this exact entry object can match.
         */
        boolean isSubItem(ProjectEntry child)
        {
            return isSubItem(child, entry -> entry == this);
        }

        /**
         * Parent links are set only by expand, which passes the entry being expanded; top-level
         * rows return null.
         */
        @Override
        public ProjectEntry getParent(ProjectEntry item)
        {
            return item.parent;
        }
    }

    /**
     * The position before the "create new" row when it is shown, else the end of the list.
     */
    private int getNewProjectPosition()
    {
        return mCreateProjectItemEnabled && !mProjects.isEmpty() ? mProjects.size() - 1 : mProjects.size();
    }

    /**
     * Does nothing for null or for a project id already shown; otherwise the new top-level row's
     * project is also added to the checked set and its id reported to the checked listener, as a
     * checkbox tap would.
     */
    void appendCheckedProject(Project project)
    {
        if (project == null)
            return;

        for (ProjectEntry entry : mProjects)
            if (entry.project != null && entry.project.id == project.id)
                return;

        // Inserts before the "create new" row when it is shown, else at the end; the entry is
        // skipped if any row already shows this project id.
        int position = getNewProjectPosition();
        ProjectEntry newEntry = new ProjectEntry(project, null, PROJECT_TYPE);
        mProjects.add(position, newEntry);
        mCheckedProjects.add(project);
        notifyItemInserted(position);

        if (mItemCheckedListener != null)
            mItemCheckedListener.onItemClicked(project.id);
    }

    /**
     * Добавляет items к частично загруженным данным
     * @param items
     */
    public void addItems(List<Project> items)
    {
        // New rows go before the "create new" row when it is shown, else at the end; ids already
        // in the list are skipped by binary search over the sorted ids.
        int startIdx = getNewProjectPosition();
        // Example: rows with ids 3 and 7 plus the create row, and items 5, 7 and 9: rows for 5 and
        // 9 go in at positions 2 and 3, and the range announced is start 2, count 2.
        int idx = startIdx;

        List<Integer> existingIds = new ArrayList<>(mProjects.size());

        for (ProjectEntry i: mProjects)
        {
            if (i.project != null)
                existingIds.add(i.project.id);
        }

        // Sorting is required for binarySearch; a negative result means the id is absent.
        Collections.sort(existingIds);

        for (Project p : items)
        {
            if (Collections.binarySearch(existingIds, p.id) < 0)
                mProjects.add(idx++, new ProjectEntry(p, null, PROJECT_TYPE));
        }

        // The announced count is the number of rows actually added, excluding skipped duplicates.
        notifyItemRangeInserted(startIdx, idx - startIdx);
    }

    @Override
    public void setCheckedProjects(Set<? extends Project> checkedProjects, Set<? extends Project> partCheckedProjects)
    {
        this.mCheckedProjects = new LinkedHashSet<>(checkedProjects);
        this.mPartCheckedProjects = new LinkedHashSet<>(partCheckedProjects);
    }

    /**
     * Returns the live set, not a copy, so callers see later checkbox changes.
     */
    public Set<Project> getCheckedProjects()
    {
        return mCheckedProjects;
    }

    public Set<Project> getPartCheckedProjects()
    {
        return mPartCheckedProjects;
    }

    Set<Integer> getCheckedProjectIds()
    {
        Set<Integer> ids = new HashSet<>();
        for (Project project : mCheckedProjects)
            ids.add(project.id);

        return ids;
    }

    Set<Integer> getPartCheckedProjectIds()
    {
        Set<Integer> ids = new HashSet<>();
        for (Project project : mPartCheckedProjects)
            ids.add(project.id);

        return ids;
    }

    /**
     * @param text Поисковая строка
     */
    public ArrayList<Integer> getSearchProjectsIds(String text)
    {
        ArrayList<Integer> ids = new ArrayList<>();

        if (!TextUtils.isEmpty(text))
        {
            for (Project project : mSearchByProjects)
                ids.add(project.id);
        }
        else
        {
            if (!CollectionUtils.isEmpty(mCheckedProjects))
                for (Project project : mCheckedProjects)
                    ids.add(project.id);

            if (mPartCheckedProjects != null)
                for (Project project : mPartCheckedProjects)
                    ids.add(project.id);

            for (Project project : mStartProjects)
            {
                // Only start projects are deduplicated against the ids gathered so far.
                if (ids.contains(project.id))
                    continue;

                ids.add(project.id);
            }
        }

        mCurrentSearchIds = ids;

        return ids;
    }

    public ArrayList<Integer> getCurrentSearchIds()
    {
        return mCurrentSearchIds;
    }

    public String getNameToCreate()
    {
        return mNameToCreate;
    }

    /**
     * Row for one project, indented by depth, with an optional checkbox, a color badge, an expand
     * arrow and a marker shown when a sub-project is checked.
     */
    private class ProjectViewHolder extends BaseViewHolder
    {
        TextView mTitleTv;
        ImageView mColorBadge;
        ImageView mArrowIv;
        CheckBox mCheckBox;
        View mChildCheckedIv;
        View mCheckboxParent;

        /**
         * Entry bound last; the click and checkbox handlers act on it, so they rely on
         * bindViewHolder having run.
         */
        ProjectEntry mEntry;

        ProjectViewHolder(View v)
        {
            super(v);
            v.setOnClickListener(this);

            mTitleTv = v.findViewById(R.id.item_nd_project_title_tv);
            mColorBadge = v.findViewById(R.id.item_nd_project_color_badge);
            mArrowIv = v.findViewById(R.id.item_nd_project_arrow);
            mArrowIv.setOnClickListener(this);
            mCheckBox = v.findViewById(R.id.item_nd_project_chb);
            mChildCheckedIv = v.findViewById(R.id.item_nd_project_child_checked_iv);
            mCheckboxParent = v.findViewById(R.id.item_nd_project_chb_fl);
        }

        /**
         * Fires for user taps and for setChecked from onClick, but not while binding, because
         * bindViewHolder detaches it while restoring the state.
         */
        CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener
            = new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (mEntry.project == null)
                    return;

                // Checking moves the project from part-checked to checked; unchecking only removes
                // it from checked and leaves part-checked untouched.
                if (isChecked)
                {
                    mCheckedProjects.add(mEntry.project);
                    mPartCheckedProjects.remove(mEntry.project);
                }
                else
                {
                    mCheckedProjects.remove(mEntry.project);
                }

                if (mItemCheckedListener != null)
                    mItemCheckedListener.onItemClicked(mEntry.project.id);

                Project root = mProjectListCalculator.getRoot(mEntry.project);

                // Redraws this project's row and each row for which isSubProject holds with this
                // project as first argument, the order bindViewHolder uses for a checked child
                // under an expandable row, so those rows update their marker.
                int itemPos = 0;
                for (ProjectEntry e : mProjects)
                {
                    if (e.project != null && (
                                mEntry.project.id == e.project.id
                            || ProjectHelper.isSubProject(mEntry.project.id, e.project.id, cc())))
                    {
                        notifyItemChanged(itemPos);
                    }

                    itemPos++;
                }
            }
        };

        @Override
        public void bindViewHolder(int position)
        {
            mEntry = mProjects.get(position);

            if (mEntry.project == null)
                return;

            // Indent is 16dp per level, plus 16dp when the checkbox column is hidden; for example
            // depth 2 without multi-selection gives 48dp.
            int paddingLeft = mEntry.getDepth() * ResourceUtils.dimension(net.pellania.resources.R.dimen.dp_16);
            if (!mMultiSelectionEnabled)
                paddingLeft += ResourceUtils.dimension(net.pellania.resources.R.dimen.dp_16);

            itemView.setPadding(paddingLeft, 0, 0, 0);

            // The listener is removed before setChecked so restoring a recycled row's state does
            // not change the sets or notify rows during binding.
            mCheckBox.setOnCheckedChangeListener(null);
            mCheckBox.setChecked(mCheckedProjects.contains(mEntry.project));
            // Part-checked state is shown through the selected flag rather than the checked flag.
            mCheckBox.setSelected(mPartCheckedProjects.contains(mEntry.project));
            mCheckBox.setOnCheckedChangeListener(mOnCheckedChangeListener);
            mCheckboxParent.setVisibility(mMultiSelectionEnabled ? View.VISIBLE : View.GONE);

            int projectColor = ProjectHelper.getProjectColor(mEntry.project.id, cc());

            mColorBadge.getBackground()
                .setColorFilter(projectColor, PorterDuff.Mode.SRC_IN);

            // Top-level rows without children show getFullNameNd; nested or expandable rows show
            // the plain name.
            mTitleTv.setText(mEntry.getDepth() == 0 && !mEntry.isExpandable ? mEntry.project.getFullNameNd(cc()) : mEntry.project.name);

            // Reserves right-side room for the color badge only when the project's color is
            // non-zero.
            mTitleTv.setPadding(
                    0,
                    0,
                    projectColor != 0 ? mColorBadge.getPaddingLeft() + ResourceUtils.dimension(net.pellania.resources.R.dimen.nd_list_tab_color_badge_width) : 0,
                    0);

            // A row counts as expanded when its project id is the one stored for its depth.
            Integer groupId = mExpandedIdsByDepth.get(mEntry.getDepth());
            boolean isExpanded = groupId != null && groupId == mEntry.project.id;
            mArrowIv.setRotation(isExpanded ? 180f : 0f);

            // INVISIBLE rather than GONE keeps the arrow's space, so rows with and without an
            // arrow have the same layout.
            mArrowIv.setVisibility(mEntry.isExpandable ? View.VISIBLE : View.INVISIBLE);

            mChildCheckedIv.setVisibility(View.GONE);

            // The marker is hidden before this return, so a recycled row does not keep a stale
            // one; past here it is shown when any checked or part-checked project is a sub-project
            // of this row and multi-selection is on.
            if (!mEntry.isExpandable)
                return;

            for (Project child : mCheckedProjects)
                if (ProjectHelper.isSubProject(child.id, mEntry.project.id, cc()) && mMultiSelectionEnabled)
                {
                    mChildCheckedIv.setVisibility(View.VISIBLE);
                    break;
                }

            for (Project child : mPartCheckedProjects)
                if (ProjectHelper.isSubProject(child.id, mEntry.project.id, cc()) && mMultiSelectionEnabled)
                {
                    mChildCheckedIv.setVisibility(View.VISIBLE);
                    break;
                }
        }

        @Override
        public void onClick(View v)
        {
            if (v == itemView)
            {
                if (!mCanAttachRootToTask && mEntry.isExpandable)
                    switchCollapsedState();
                else
                    mCheckBox.setChecked(!mCheckBox.isChecked());
            }

            if (v.getId() == mArrowIv.getId())
            {
                switchCollapsedState();
            }
        }

        /**
         * Keeps one expanded group per depth. Example: project 5 expanded at depth 0 and the arrow
         * of project 8 tapped: groupId is 5, so 5's rows are collapsed and then 8 is expanded.
         * Tapping 5 again sets groupId to 5's own id and only collapses it.
         */
        private void switchCollapsedState()
        {
            Integer groupId = mExpandedIdsByDepth.get(mEntry.getDepth());

            boolean toExpand = !(groupId != null && groupId == mEntry.project.id);

            if (!toExpand)
                groupId = mEntry.project.id;

            ProjectsAdapterNd.ProjectEntry entryToCollapse;

            if (groupId == null)
                entryToCollapse = null;
            else if (groupId == mEntry.project.id)
                entryToCollapse = mEntry;
            else
                entryToCollapse = findExpandableEntryByProjectId(groupId);

            // Collapse must run before expand: collapse removes the map entry for the depth, which
            // would otherwise erase the id expand just stored.
            if (entryToCollapse != null)
                collapse(entryToCollapse);

            if (toExpand)
                expand(mEntry);
        }
    }

    /**
     *
     * @param entry Родительский ProjectEntry
     * @return Число добавленных дочерних проектов
     */
    private int expand(ProjectEntry entry)
    {
        if (entry == null)
            return 0;

        //Проверяем что указанный entry действительно находится в списке
        int parentIdx = mProjects.indexOf(entry);

        // indexOf returns -1 for an entry no longer in the list, such as one removed by an earlier
        // collapse.
        if (parentIdx == -1 || parentIdx > mProjects.size() - 1)
            return 0;

        List<Project> children = ProjectHelper.getDescendantProjects(entry.project.id, cc());

        if (children.isEmpty())
            return 0;

        int idx = parentIdx;

        for (Project child: children)
        {
            // mProjects.get(parentIdx) is the entry itself, so each child's parent link points to
            // this exact object, which isSubItem's reference comparison needs.
            ProjectEntry childEntry = new ProjectEntry(child, mProjects.get(parentIdx), PROJECT_TYPE);
            mProjects.add(++idx, childEntry);

            Integer expandedEntry = mExpandedIdsByDepth.get(childEntry.getDepth());

            // Adding the returned count moves idx past the grandchildren, so the next sibling
            // lands after them.
            if (expandedEntry != null && expandedEntry == childEntry.project.id)
                idx += expand(childEntry);
        }

        // Announces the direct children; nested expansions already announced their own rows inside
        // the recursive calls.
        notifyItemRangeInserted(parentIdx + 1, children.size());
        // Recording the id and redrawing the parent row turns its arrow to the expanded position.
        mExpandedIdsByDepth.put(entry.getDepth(), entry.project.id);
        notifyItemChanged(parentIdx);

        return idx - parentIdx;
    }

    /**
     * Removes the contiguous rows after the entry that belong under it, collapsing expanded
     * descendants first, then clears the id stored for the entry's depth and redraws the entry so
     * its arrow turns back.
     */
    private void collapse(ProjectEntry entry)
    {
        if (entry == null)
            return;

        int parentIdx = mProjects.indexOf(entry);

        if (parentIdx == -1 || parentIdx > mProjects.size() - 1)
            return;

        int i = parentIdx + 1;
        // Each removal shifts the next row into position i, so i stays fixed; the loop ends at the
        // first row not under the entry or when the end of the list is reached.
        for (ProjectEntry e = mProjects.get(i); entry.isSubItem(e); e = mProjects.get(i))
        {
            Integer expandedEntry = mExpandedIdsByDepth.get(e.getDepth());

            // A nested group that is still expanded is collapsed first, so its own rows and its
            // map entry go before the row itself is removed.
            if (expandedEntry != null && expandedEntry == e.project.id)
                collapse(e);

            mProjects.remove(i);

            notifyItemRemoved(i);

            if (i >= mProjects.size())
                break;
        }

        mExpandedIdsByDepth.remove(entry.getDepth());
        notifyItemChanged(parentIdx);
    }

    /**
     * Create-new row: shows the localized label followed by mNameToCreate in bold, and opens the
     * create-project dialog with that name on tap.
     */
    private class NewProjectViewHolder extends BaseViewHolder
    {
        TextView mText;
        View mIconFl;

        NewProjectViewHolder(View view)
        {
            super(view);
            view.setOnClickListener(this);

            mText = view.findViewById(R.id.item_nd_project_new_project_title_tv);
            mIconFl = view.findViewById(R.id.item_nd_project_new_project_stub_icon_fl);
        }

        @Override
        public void bindViewHolder(int position)
        {
            // The trailing space separates the label from the bold name; with an empty name only
            // the label and space show.
            SpannableStringBuilder builder = new SpannableStringBuilder(
                    ResourceUtils.string(net.pellania.resources.R.string.nd_task_create_new_list) + " ");

            CompatibilityUtils.spannableAppend(builder, new StyleSpan(android.graphics.Typeface.BOLD), mNameToCreate);

            mText.setText(builder);
        }

        @Override
        public void onClick(View v)
        {
            // Uses the parent fragment manager of the adapter's fragment and the account key from
            // the base adapter.
            DialogUtils.showCreateProjectDialog(getAccountKey(), mFragment.getParentFragmentManager(), mNameToCreate);
        }
    }

    /**
     * Maps project ids to the search-by projects so getParent can follow parentId links within
     * that list; the checkbox listener asks it for a project's root.
     */
    private static class ProjectListCalculator implements Hierarchy<Project>
    {
        SparseArray<Project> mProjectsByIds;

        ProjectListCalculator(List<Project> availableProjects)
        {
            for (Project p: availableProjects)
            {
                if (p == null)
                    continue;

                // The SparseArray is created on the first non-null project, so it stays null for
                // an empty or all-null list.
                if (mProjectsByIds == null)
                    mProjectsByIds = new SparseArray<>();

                mProjectsByIds.put(p.id, p);
            }
        }

        @Override
        public Project getParent(Project item)
        {
            // Returns null when no map exists or the parent id is not among the search-by
            // projects.
            return mProjectsByIds == null ? null : mProjectsByIds.get(item.parentId);
        }
    }
}
