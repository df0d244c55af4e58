// Stand-in for android-tree-view (pl.polidea.treeview, not served): a list that shows a tree and folds its branches.
package pl.polidea.treeview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Shows the visible nodes of a TreeStateManager, each indented by its level and led by a sign
 * (+ collapsed, - expanded); tapping a node with children folds or unfolds it. Subclasses make
 * and fill the view of one node.
 */
public abstract class AbstractTreeViewAdapter<T> extends BaseAdapter {
    private final Context context;
    private final TreeStateManager<T> treeStateManager;
    private final int numberOfLevels;
    private final int indentPx;
    private List<T> visible;

    public AbstractTreeViewAdapter(Context context, TreeStateManager<T> treeStateManager, int numberOfLevels) {
        this.context = context;
        this.treeStateManager = treeStateManager;
        this.numberOfLevels = numberOfLevels;
        this.indentPx = Math.round(16 * context.getResources().getDisplayMetrics().density);
        this.visible = treeStateManager.getVisibleList();
    }

    /** A new view for the node. */
    public abstract View getNewChildView(TreeNodeInfo<T> treeNodeInfo);

    /** Fills view (made by getNewChildView) for the node. */
    public abstract View updateView(View view, TreeNodeInfo<T> treeNodeInfo);

    public T getTreeId(int position) {
        return visible.get(position);
    }

    @Override
    public int getCount() {
        return visible.size();
    }

    @Override
    public Object getItem(int position) {
        return getTreeId(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        visible = treeStateManager.getVisibleList();
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T id = getTreeId(position);
        TreeNodeInfo<T> info = treeStateManager.getNodeInfo(id);
        LinearLayout row;
        TextView sign;
        if (convertView instanceof LinearLayout && ((LinearLayout) convertView).getChildCount() == 2) {
            row = (LinearLayout) convertView;
            sign = (TextView) row.getChildAt(0);
            updateView(row.getChildAt(1), info);
        } else {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            sign = new TextView(context);
            sign.setMinWidth(indentPx);
            row.addView(sign, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.addView(getNewChildView(info), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        row.setPadding(Math.min(info.getLevel(), numberOfLevels) * indentPx, 0, 0, 0);
        sign.setText(info.isWithChildren() ? (info.isExpanded() ? "-" : "+") : "");
        row.setOnClickListener(v -> {
            if (info.isWithChildren()) {
                treeStateManager.toggle(id);
                notifyDataSetChanged();
            }
        });
        return row;
    }
}
