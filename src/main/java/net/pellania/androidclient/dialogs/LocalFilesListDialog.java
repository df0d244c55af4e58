/*
 * Builds a collapsible tree of the files and folders under the parent of P.filesDir and under
 * P.sdTemp, showing each entry's byte size, its size rounded up to 4096-byte blocks, and a file
 * count for folders. onViewCreated registers two root nodes with ids 0 and 1, and walks each one
 * with addDirectory. That walk gives every entry the next id from fid, stores its LFile in _files,
 * and adds its node to the TreeBuilder in depth-first order. Folder totals are summed from the
 * returned summaries and copied into each folder's LFile after its walk. TreeViewAdapter then uses
 * each node's id as the key into _files to fill the name and size cells.
 */
package net.pellania.androidclient.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;

import net.pellania.androidclient.P;
import net.pellania.androidclient.R;
import net.pellania.androidclient.common._L;

import pl.polidea.treeview.AbstractTreeViewAdapter;
import pl.polidea.treeview.InMemoryTreeStateManager;
import pl.polidea.treeview.TreeBuilder;
import pl.polidea.treeview.TreeNodeInfo;
import pl.polidea.treeview.TreeStateManager;
import pl.polidea.treeview.TreeViewList;

public class LocalFilesListDialog extends BaseDialogFragment {
    private static final String TAG = "LocalFilesListDialog";

    private Context _context;
    private TreeViewList _listView;
    private TreeViewAdapter _adapter;
    private TreeStateManager<Integer> _manager = null;

    /**
     * Keys are the same ids passed to the TreeBuilder, so every node added to the tree needs an
     * entry under its id or its row stays blank.
     */
    HashMap<Integer, LFile> _files = new HashMap<>();

    // ids 0 and 1 are taken by the two root folders
    int fid = 2;

    public static LocalFilesListDialog newInstance(int userID) {
        LocalFilesListDialog instance = new LocalFilesListDialog();
        _L.d(TAG, "newInstance: %s", instance);
        instance.setUserID(userID);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View dialog = inflater.inflate(R.layout.dialog_localfileslist, null);
        getDialog().setTitle(R.string.about_show_files);

        _context = inflater.getContext();

        _listView = (TreeViewList) dialog.findViewById(R.id.flfl_tree);
        return dialog;
    }

    @Override
    public void onViewCreated(View parent, Bundle savedInstanceState) {
        super.onViewCreated(parent, savedInstanceState);

        _manager = new InMemoryTreeStateManager<>();
        final TreeBuilder<Integer> treeBuilder = new TreeBuilder<>(_manager);

        // The first root uses the full path as its name and starts with zero size. Its totals are
        // copied in after the walk below, whose depth-1 nodes follow it directly and so become its
        // children.
        _files.put(0, new LFile(P.filesDir.getParentFile().getAbsolutePath(), 0, 0));
        treeBuilder.sequentiallyAddNextNode(0, 0);

        LFile topFolder = addDirectory(treeBuilder, P.filesDir.getParentFile(), 1);
        _files.get(0).bytes  = topFolder.bytes;
        _files.get(0).bbytes = topFolder.bbytes;
        _files.get(0).count  = topFolder.count;

        // The second root is added at level 0 only after the first walk has finished, so the nodes
        // that follow attach under it rather than under the first root.
        _files.put(1, new LFile(P.sdTemp.getAbsolutePath(), 0, 0));
        treeBuilder.sequentiallyAddNextNode(1, 0);

        LFile sdFolder = addDirectory(treeBuilder, P.sdTemp, 1);
        _files.get(1).bytes  = sdFolder.bytes;
        _files.get(1).bbytes = sdFolder.bbytes;
        _files.get(1).count  = sdFolder.count;


        _adapter = new TreeViewAdapter(_context, _manager);
        _listView.setAdapter(_adapter);
    }

    /**
     * Rounds up to the next multiple of 4096. For example, 5000 floors to 4096, which is below
     * 5000, so it returns 8192; 8192 stays 8192 and 0 stays 0.
     */
    private long getBlockSize(long bytes) {
        long bbytes = (bytes / 4096) * 4096;
        return bytes > bbytes ? bbytes + 4096 : bytes;
    }

    /**
     * Returns the totals of all files anywhere below dir, counting files only, not folders. If dir
     * is missing it returns a zero summary and adds no nodes. Nodes are added in pre-order with
     * level equal to depth, which is what sequential tree building requires.
     */
    public LFile addDirectory(final TreeBuilder<Integer> treeBuilder, File dir, int depth) {
        LFile summary = new LFile("", 0, depth);
        if (!dir.exists())
            return summary;

        File[] fileAr = dir.listFiles();
        if (fileAr != null) {
            for (File file: fileAr) {
                if (file.isDirectory()) {
                    // The id is kept locally because the recursion below advances fid.
                    int dirId = fid;
                    _files.put(dirId, new LFile(file.getName(), 0, depth));
                    treeBuilder.sequentiallyAddNextNode(dirId, depth);

                    // fid is advanced before recursing so the folder's contents get ids after
                    // dirId and none reuse it.
                    ++fid;
                    LFile subfolder = addDirectory(treeBuilder, file, depth + 1);
                    _files.get(dirId).bytes = subfolder.bytes;
                    _files.get(dirId).bbytes = subfolder.bbytes;
                    _files.get(dirId).count = subfolder.count;

                    summary.bytes += subfolder.bytes;
                    summary.bbytes += subfolder.bbytes;
                    summary.count += subfolder.count;
                } else {
                    // Single files get count 0 in their own LFile; only the summary counts them.
                    _files.put(fid, new LFile(file.getName(), file.length(), depth));
                    treeBuilder.sequentiallyAddNextNode(fid, depth);
                    summary.bytes += file.length();
                    summary.bbytes += getBlockSize(file.length());
                    summary.count++;
                    ++fid;
                }
            }
        }
        _L.d(TAG, "addDirectory, [%s] %d files, size: %s (%d) / %s (%d)", dir.getAbsolutePath(), summary.count,
                P.getFileSize(summary.bytes), summary.bytes, P.getFileSize(summary.bbytes), summary.bbytes);
        return summary;
    }

    /**
     * Supplies row views for the tree, drawing each row from the LFile stored under its node id.
     */
    class TreeViewAdapter extends AbstractTreeViewAdapter<Integer> {
        private LayoutInflater inflater;

        public TreeViewAdapter(Context context, TreeStateManager<Integer> treeStateManager) {
            super(context, treeStateManager, 10);
            inflater = LayoutInflater.from(context);
            _L.d(TAG, "TreeViewAdapter constructor");

        }

        @Override
        public long getItemId(int position) {
            // The list item id equals the tree node id, which is also the _files key.
            return getTreeId(position);
        }

        @Override
        public View getNewChildView(TreeNodeInfo<Integer> treeNodeInfo) {
            LinearLayout inflate = (LinearLayout) inflater.inflate(R.layout.listcell_localfile, null);
            return updateView(inflate, treeNodeInfo);
        }

        @Override
        public LinearLayout updateView(View view, final TreeNodeInfo<Integer> treeNodeInfo) {

            int id = treeNodeInfo.getId();
            view.setId(id);

            LinearLayout viewLayout = (LinearLayout) view;

            TextView nameView  = (TextView) viewLayout.findViewById(R.id.lclf_name);
            TextView sizeView  = (TextView) viewLayout.findViewById(R.id.lclf_size);

            // Text format example: 5000 bytes in one file under a folder gives the sizes of 5000
            // and 8192 bytes joined by " / ", then " (1 files)". A count of 0, as for single files
            // or folders with no files, drops the suffix.
            if (_files != null && _files.get(id) != null) {
                nameView.setText(_files.get(Integer.valueOf(id)).name);
                sizeView.setText(P.getFileSize(_files.get(Integer.valueOf(id)).bytes) + " / " +
                        P.getFileSize(_files.get(Integer.valueOf(id)).bbytes) +
                        (_files.get(Integer.valueOf(id)).count > 0 ? " (" + _files.get(Integer.valueOf(id)).count + " files)" : ""));
            }
            return viewLayout;
        }

    }

    class LFile {
        String name;
        long bytes;
        long bbytes;
        int level;
        int count = 0;

        public LFile(String name, long bytes, int level) {
            this.level = level;
            this.name = name;
            this.bytes = bytes;
            // Same rounding as getBlockSize. For example, 1 byte floors to 0, which is below 1, so
            // bbytes becomes 4096.
            this.bbytes = (bytes / 4096) * 4096;
            if (bbytes < bytes)
                bbytes += 4096;
        }
    }
}
