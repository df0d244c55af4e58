/*
 * Pairs the approval presenter, which receives approve-type choices from a tap or a long-press
 * pop-up, with the view that shows both the picked and the applied type.
 */
package net.pellania.androidclient.newdesign.task_approval;

public interface ApproveContract
{
    interface Presenter
    {
        void onApproveTypeSelected(int approveType);
        void onLongPressedApproveTypeSelected(int approveType);
    }

    interface View
    {
        //Sets proper icon and text for approve button.
        void setApproveTypeSelected(int selectedType, int actuallySelectedType);
        void setApproveButtonEnabled(boolean isEnabled);
        void setApproveUiVisible(boolean isVisible);
    }
}
