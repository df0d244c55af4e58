// Stand-in for android-tree-view (pl.polidea.treeview, not served): a list that shows a tree and folds its branches.
package pl.polidea.treeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The list that shows an AbstractTreeViewAdapter. */
public class TreeViewList extends ListView {

    public TreeViewList(Context context) {
        super(context);
    }

    public TreeViewList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TreeViewList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
