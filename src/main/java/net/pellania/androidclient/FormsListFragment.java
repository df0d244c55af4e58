/*
 * Shows the names of the forms returned by ServerCompletionHelper.getFeatureFlagCorrespondingForms
 * as a plain list and reports the tapped form's id through CallBack.onFormSelected. When the state
 * marks the screen as a dialog, the action bar gets a Cancel button, and its click is reported
 * through onFormSelectCancel. The callback and the state are set only in newInstance, and
 * onActivityCreated reads the state, so the fragment has to be made through that factory.
 */
package net.pellania.androidclient;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.PActionBar;
import net.pellania.androidclient.data.Project;
import net.pellania.androidclient.helpers.ServerCompletionHelper;
import net.pellania.androidclient.uistate.FormsListState;
import net.pellania.androidclient.utils.ResourceUtils;

/** The forms the user can fill (the cached ones); a tap picks a form for a new task. */
public class FormsListFragment extends BaseFragment {
    private static final String TAG = "FormsListFragment";

    public interface CallBack {
        void onFormSelected(int formId);
        void onEditForm(int formId);
        void onNewForm();
        void onFormSelectCancel();
    }

    private CallBack _callback;
    private FormsListState _state;

    public static FormsListFragment newInstance(int userId, CallBack callback, FormsListState state) {
        FormsListFragment f = new FormsListFragment();
        f.setUserID(userId);
        f._callback = callback;
        f._state = state;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When cacheIsNotInitialized() is true, no list is built and the fragment shows no view.
        if (cacheIsNotInitialized()) {
            _L.d(TAG, "CacheController is not initialized, skipping");
            return null;
        }
        // The forms are kept in a final list and their names are added in the same order, so an
        // adapter position maps straight back to its form: with forms A (id 7) and B (id 9), a tap
        // on row 1 reports 9.
        final ArrayList<Project> forms = new ArrayList<Project>(ServerCompletionHelper.getFeatureFlagCorrespondingForms(cc(), null, -1));
        ArrayList<String> names = new ArrayList<String>();
        for (Project form : forms)
            names.add(form.name);
        ListView list = new ListView(inflater.getContext());
        list.setAdapter(new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no callback set, a tap does nothing.
                if (_callback != null) _callback.onFormSelected(forms.get(position).id);
            }
        });
        return list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        PActionBar ab = new PActionBar(R.string.forms);
        // Only a dialog gets the left Cancel button, and onActionBarButtonClick matches its id.
        if (_state.dialog) {
            ab.leftButtonId = R.id.cancel_ab_button;
            ab.leftButtonText = ResourceUtils.string(R.string.ab_cancel);
            ab.showLeftButton = true;
        }
        setActivityActionBar(ab);
    }

    @Override
    public void onActionBarButtonClick(int buttonId) {
        // Any other button goes on to the base fragment's handling.
        if (buttonId == R.id.cancel_ab_button) {
            if (_callback != null) _callback.onFormSelectCancel();
        } else
            super.onActionBarButtonClick(buttonId);
    }
}
