/*
 * Wraps one participant row view and looks up its name, status, department, avatar, approval-state
 * and options children once, so callers can fill them through getters without repeated lookups. It
 * can inflate the row layout itself or adopt a view the caller already has. Both paths end in
 * init, so every getter is ready as soon as a factory returns.
 */
package net.pellania.androidclient.ui.view.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.pellania.androidclient.R;

public class PersonView {
    private final View mView;
    private TextView mNameTv, mStatusTv, mDepartmentTv;
    private ImageView mAvatarIv, mStateIv;
    private View mOptions;

    public static PersonView instance(LayoutInflater inflater, ViewGroup parent) {
        return new PersonView(inflater, parent);
    }

    public static PersonView instance(@NonNull View view){
        return new PersonView(view);
    }

    private PersonView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        // Inflates without attaching: the parent only supplies layout params, so the caller must
        // add getView() to a container itself.
        this(inflater.inflate(R.layout.nd_item_participants, parent, false));
    }

    private PersonView(@NonNull View view){
        mView = view;
        init();
    }

    /**
     * If an id is absent from the layout, findViewById returns null, and the matching getter then
     * returns null.
     */
    private void init(){
        mNameTv = mView.findViewById(R.id.nd_participant_name);
        mStatusTv = mView.findViewById(R.id.nd_participant_status);
        mAvatarIv = mView.findViewById(R.id.nd_participant_avatar);
        mStateIv = mView.findViewById(R.id.nd_participant_approval_status);
        mDepartmentTv = mView.findViewById(R.id.nd_participant_department_info);
        mOptions = mView.findViewById(R.id.nd_participant_options);
    }

    public View getView() {
        return mView;
    }

    public TextView getNameTv() {
        return mNameTv;
    }

    public TextView getStatusTv() {
        return mStatusTv;
    }

    public ImageView getAvatarIv() {
        return mAvatarIv;
    }

    public ImageView getStateIv() {
        return mStateIv;
    }

    public TextView getDepartmentTv() {
        return mDepartmentTv;
    }

    public View getOptions() {
        return mOptions;
    }

    /**
     * Looks the divider up on each call instead of caching it in init, and only ever makes it
     * visible.
     */
    public void setDividerVisible() {
        mView.findViewById(R.id.nd_participants_horizontal_divider).setVisibility(View.VISIBLE);
    }
}
