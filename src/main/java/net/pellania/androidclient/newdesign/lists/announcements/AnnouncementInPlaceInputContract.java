/*
 * Declares the two halves of an MVP pair for an inline input area in the announcements list. The
 * view hosts a comment input presenter and shows decoration text, an editing mode and an outline
 * state. The presenter is told when the decoration is clicked.
 */
package net.pellania.androidclient.newdesign.lists.announcements;

import net.pellania.androidclient.newdesign.arch.MvpContract;
import net.pellania.androidclient.ui.view.comment_input.CommentInputContract;

public interface AnnouncementInPlaceInputContract
{
    interface View extends MvpContract.View
    {
        void setInputViewPresenter(CommentInputContract.Presenter presenter);
        void setInputDecorationText(CharSequence text);
        void setEditingModeShown(boolean isShown);
        void setOutlineActivated(boolean isActive);

    }

    interface Presenter extends MvpContract.Presenter<View>
    {
        void onInputDecorationClicked();
    }
}
