/*
 * Tracks two integer approve types: the applied base one and the one the user has picked. Every
 * change pushes both types to the view so it can redraw. Only the picked type survives recreation
 * through a Bundle; the base always comes from the constructor or setBaseApproveType. Callers read
 * the picked type and the two checks below to decide what to send.
 */
package net.pellania.androidclient.newdesign.task_approval;

import android.os.Bundle;

public class ApprovePresenterImpl implements ApproveContract.Presenter
{
    private static final String CURRENT_APPROVE_TYPE_KEY = "CURRENT_APPROVE_TYPE_KEY";

    private final ApproveContract.View mApprovalView;

    private int mBaseApproveType; //Approve type that is currently applied.
    private int mCurrentApproveType; //Approve type that user currently selected.

    private static final String TAG = "ApprovePresenterImpl";

    public ApprovePresenterImpl(ApproveContract.View approvalView,
                                int approveType,
                                Bundle savedState)
    {
        mApprovalView = approvalView;
        mCurrentApproveType = approveType;

        mBaseApproveType = approveType;
        // On restore, the picked type comes from the bundle while the base keeps the constructor
        // value; a bundle without the key yields 0.
        if(savedState != null)
            mCurrentApproveType = savedState.getInt(CURRENT_APPROVE_TYPE_KEY);

        approvalView.setApproveTypeSelected(mCurrentApproveType, mBaseApproveType);
    }

    public void setBaseApproveType(int baseApproveType)
    {
        mBaseApproveType = baseApproveType;
        mApprovalView.setApproveTypeSelected(mCurrentApproveType, baseApproveType);
    }

    @Override
    public void onApproveTypeSelected(int approveType)
    {
        mCurrentApproveType = approveType;
        mApprovalView.setApproveTypeSelected(mCurrentApproveType, mBaseApproveType);
    }

    @Override
    public void onLongPressedApproveTypeSelected(int approveType)
    {
        onApproveTypeSelected(approveType);
    }

    //Resets current approve type back to the base one.
    public void resetApproveType()
    {
        mCurrentApproveType = mBaseApproveType;
        mApprovalView.setApproveTypeSelected(mBaseApproveType, mBaseApproveType);
    }

    public int getCurrentApproveType()
    {
        return mCurrentApproveType;
    }

    public boolean hasApprovalChanges()
    {
        // Types 3 and 0 never count as a change or as a revoke; any other picked type is a change
        // when it differs from the base (for example, base 1 and picked 4 give true).
        return mCurrentApproveType != 3
                && mCurrentApproveType != 0
                && mCurrentApproveType != mBaseApproveType ;
    }

    public boolean isApproveTypeRevoked()
    {
        // This is the same check as hasApprovalChanges except for the last test: here it is true
        // when the picked type equals the base, for example base 2 and picked 2.
        return mCurrentApproveType != 3
                && mCurrentApproveType != 0
                && mCurrentApproveType == mBaseApproveType ;
    }

    public void saveState(Bundle outState)
    {
        outState.putInt(CURRENT_APPROVE_TYPE_KEY, mCurrentApproveType);
    }
}
