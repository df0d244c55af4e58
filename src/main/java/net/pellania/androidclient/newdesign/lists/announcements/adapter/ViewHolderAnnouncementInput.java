/*
 * Displays the in-place comment input below an announcement and serves as the View side of
 * AnnouncementInPlaceInputContract. A decoration text is shown until editing mode is switched on,
 * and then the CommentInputView takes its place. The entry is told through onViewReady when the
 * holder is bound or re-attached, and through onViewCleared when it is detached. Whatever sits
 * behind the entry then drives the setters that follow.
 */
package net.pellania.androidclient.newdesign.lists.announcements.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.pellania.androidclient.R;
import net.pellania.androidclient.newdesign.lists.announcements.AnnouncementInPlaceInputContract;
import net.pellania.androidclient.newdesign.lists.announcements.entries.AnnouncementsInputEntry;
import net.pellania.androidclient.ui.view.BaseViewHolder;
import net.pellania.androidclient.ui.view.comment_input.CommentInputContract;
import net.pellania.androidclient.ui.view.comment_input.CommentInputView;

class ViewHolderAnnouncementInput extends BaseViewHolder<AnnouncementsInputEntry> implements AnnouncementInPlaceInputContract.View {

    private final CommentInputView mInput;
    private final TextView mInputDecoration;

    ViewHolderAnnouncementInput(ViewGroup parent) {
        super(parent, R.layout.nd_announcement_input);

        mInputDecoration = itemView.findViewById(R.id.inputDecoration);
        mInput = itemView.findViewById(R.id.commentInputView);
        itemView.setOnClickListener(view -> {
            // A holder that is no longer placed in the adapter ignores clicks.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            if (mEntry == null) return;

            mEntry.onInputDecorationClicked();
        });
        // Touches on the parent container are forwarded to whichever of the two views is visible,
        // so the whole row reacts.
        itemView.findViewById(R.id.parent).setOnTouchListener((v, event) -> {
            if (mInputDecoration.getVisibility() == View.VISIBLE) {
                return mInputDecoration.onTouchEvent(event);
            }
            return mInput.onTouchEvent(event);
        });
    }

    @Override
    public void bind(AnnouncementsInputEntry announcementsInputEntry) {
        super.bind(announcementsInputEntry);
        // After the entry is notified, binding always resets the row to decoration visible and
        // input hidden.
        mEntry.onViewReady(this);
        mInput.setVisibility(View.GONE);
        mInputDecoration.setVisibility(View.VISIBLE);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attachment can come before the first bind, when no entry exists yet.
        if (mEntry != null) {
            mEntry.onViewReady(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mEntry.onViewCleared();
    }

    @Override
    public void setInputViewPresenter(CommentInputContract.Presenter presenter) {
        mInput.setPresenter(presenter);
    }

    @Override
    public void setEditingModeShown(boolean shown) {
        // The two views swap visibility, so exactly one of them is visible after each call.
        mInputDecoration.setVisibility(shown ? View.GONE : View.VISIBLE);
        mInput.setVisibility(shown ? View.VISIBLE : View.GONE);
    }


    @Override
    public void setInputDecorationText(CharSequence text) {
        mInputDecoration.setText(text);
    }

    @Override
    public void setOutlineActivated(boolean activated) {
        itemView.setActivated(activated);
    }
}
