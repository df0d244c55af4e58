/*
 * Lets the user move a task or category to one of five folders, toggle a three-state follow flag,
 * and, for a task, edit its subject. List rows map to positions 1 to 5, which is the list index
 * plus 1; position 0 means unassigned and can only come from the initial value. The folder, cht
 * and f2p tables convert between positions and folder values. onDone compares position, follow and
 * subject against their starting values and calls onFolderSelect only when one changed, then
 * dismisses either way. All settings live in fields set by newInstance.
 */
package net.pellania.androidclient.dialogs;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.pellania.androidclient.P;
import net.pellania.androidclient.R;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.helpers.FragmentsHelper;
import net.pellania.androidclient.helpers.TaskCalculator;

public class MoveToFolderDialog extends BaseDialogFragment {
    private static final String TAG = "MoveToFolderDialog";

    public interface CallBack {
        void onFolderSelect(int newpos, int tid, int newCht, int addfollow, String subj);
    }

    public static MoveToFolderDialog newInstance(int userid, CallBack callBack, int cat) {
        return newInstance(userid, callBack, cat, 0, 0, true);
    }

    public static MoveToFolderDialog newInstance(int userid, CallBack callBack, int cat, int tid, int follow, boolean showSubj) {
        _L.d(TAG, "newInstance(cat: %d, tid: %d, follow: %d)", cat, tid, follow);

        MoveToFolderDialog md = new MoveToFolderDialog();

        md.setStyle(STYLE_NO_TITLE, md.getTheme());
        md._type = cat;
        md._taskid = tid;
        md._callback = callBack;
        md._orig_follow = follow;
        md._follow = follow;
        md._showSubj = showSubj;

        md.setUserID(userid);
        return md;
    }

    /**
     * Maps a position to the folder value sent to the callback. For example, the "next" row is
     * list index 2, which is position 3, and folder[3] is 4.
     */
    public static final int folder[] = { 0, 1, 2, 4, 5, 3 };

    /**
     * Indexed by the same position as folder; the entry is passed as newCht.
     */
    public static final int cht[] = { 5, 5, 4, 12, 13, 6 };

    /**
     * Inverse of folder, indexed by folder value: f2p[4] is 3 and folder[3] is 4. _type must lie
     * in 0 to 5 or the lookup in onCreateView throws.
     */
    public static final int f2p[] = { 0, 1, 2, 5, 3, 4 };

    /**
     * Indexed by folder value. Entry 3 is someday, matching folder[5] = 3 for the "someday" row.
     */
    public static final int t2s[] = {R.string.unassigned, R.string.inbox, R.string.today,
            R.string.someday, R.string.next, R.string.scheduled};

    private CallBack _callback;

    // follow state: 0 - unchanged, 1 - follow, -1 - never follow
    private int _follow  = 0;
    /**
     * The starting follow value, kept so onDone can report only a change.
     */
    private int _orig_follow = 0;

    private int _orig_pos = 0;
    private int _pos;
    private int _type;
    private int _taskid;

    private View _img_yes, _img_no, _title_panel;
    private boolean _showSubj = false;
    private EditText _task_suject;
    private String _subj;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without an initialized cache, no view is built and the dialog has no content.
        if (cacheIsNotInitialized()) {
            _L.w(TAG, "CacheController is not initialized, skipping");
            return null;
        }
        final View view = inflater.inflate(R.layout.dialog_movetofolder, container, false);

        TextView t_view = (TextView) view.findViewById(R.id.dmtf_title_text);
        getDialog().setTitle(R.string.folder_choose);
        t_view.setText(R.string.folder_choose);

        _img_yes = view.findViewById(R.id.dmtf_follow_img_yes);
        _img_no = view.findViewById(R.id.dmtf_follow_img_no);

        _title_panel = view.findViewById(R.id.dmtf_subj_panel);
        _task_suject = (EditText) view.findViewById(R.id.dmtf_task_subject);
        // The subject panel and _subj are set only for a real task with showSubj. Otherwise _subj
        // stays null, and onDone skips the subject-changed test.
        if ((_taskid != 0) && _showSubj) {
            _title_panel.setVisibility(View.VISIBLE);
            _subj = new TaskCalculator(getUserID(), cc(), P.ac()).getSubjectNotNull(_taskid);
            _task_suject.setText(_subj);
        }

        final ListView listView = (ListView) view.findViewById(R.id.dmtf_listview);

        String[] from = new String[]{getString(R.string.inbox),
                getString(R.string.today),
                getString(R.string.next),
                getString(R.string.scheduled),
                getString(R.string.someday) };
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_singlechoice, from) {
            @Override
            public View getView(int pos, View convertView, ViewGroup parent) {
                View v = inflater.inflate(android.R.layout.select_dialog_singlechoice, null);
                v.setMinimumHeight(Math.round(P.dm().scaledDensity*50));
                CheckedTextView ctv = (CheckedTextView) v.findViewById(android.R.id.text1);
                ctv.setTextColor(Color.BLACK);
                ctv.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                ctv.setTextSize(16);
                ctv.setText(getItem(pos));
                ctv.setChecked(true);
                return v;
            }
        };
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setItemsCanFocus(false);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                P.hideKeyboard(_task_suject);
                // Row 0 is inbox at position 1, so a tap can never select position 0.
                _pos = position + 1;
                onDone();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                P.hideKeyboard(_task_suject);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // For example, _type 0 gives position 0, so no row is pre-checked; _type 4 checks row 2.
        _pos = _orig_pos = f2p[_type];
        if (_pos > 0)
            listView.setItemChecked(_pos - 1, true);

        _invalidateFollow();

        view.findViewById(R.id.dmtf_follow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                P.hideKeyboard(_task_suject);

                // For a new item (taskid 0) the cycle is 0, 1, -1, 0. For an existing task, -1
                // returns to 1, so 0 is never reached again.
                if (_follow == 0) {
                    _follow = 1;
                } else if (_follow == 1) {
                    _follow = -1;
                } else if (_taskid == 0) {
                    _follow = 0;
                } else {
                    _follow = 1;
                }
                _invalidateFollow();
            }
        });
        view.findViewById(R.id.dmtf_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDone();
            }
        });

        return view;
    }

    private void onDone() {
        // Reports follow only when it changed. For example, starting at 1 and ending at -1 sends
        // -1, while ending back at 1 sends 0.
        int addFollow = (_follow == _orig_follow) ? 0 : _follow;
        String subj = _task_suject.getText().toString();
        // The edited text is sent only when the panel was meant to be shown; otherwise the
        // callback gets null.
        if (!_showSubj) subj = null;

        _L.d(TAG, "_pos: %d, follow: %d, subj: %s, _subj: %s", _pos, addFollow, subj, _subj);

        if (_callback != null) {
            // A change in follow, position or the shown subject triggers the callback.
            if ((_orig_follow != _follow) || ((_subj != null) && !_subj.equals(subj)) || (_orig_pos != _pos))
                _callback.onFolderSelect(folder[_pos], _taskid, cht[_pos], addFollow, subj);
        }
        // Dismisses whether or not the callback ran.
        FragmentsHelper.dismissDialogFragment(MoveToFolderDialog.this);
    }

    private void _invalidateFollow() {
        // 1 shows the yes image, -1 shows the no image, and 0 hides both.
        _img_yes.setVisibility((_follow == 1) ? View.VISIBLE : View.INVISIBLE);
        _img_no.setVisibility((_follow == -1) ? View.VISIBLE : View.INVISIBLE);
    }
}
