/*
 * A FrameLayout that shows the external comment sources of ExternalSourceData as a horizontal
 * RecyclerView and tracks the chosen source, the one before it and its mailbox reference. init
 * must run before setCurrentCommentSource, because it builds the adapter and stores the source
 * data that setCurrentCommentSource reads. Taps in the adapter reach this view through a Consumer,
 * which notifies the listener and then updates the fields. The current source and mailbox
 * reference are written to saved instance state and read back from it.
 */
package net.pellania.androidclient.ui.keyboard;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.pellania.androidclient.DiExtensionsKt;
import net.pellania.androidclient.R;
import net.pellania.androidclient.data.ExternalSource;
import net.pellania.androidclient.data.ExternalSourceData;
import net.pellania.androidclient.newdesign.task.main.source_tab.CommentSourceAdapter;
import net.pellania.androidclient.newdesign.task.main.source_tab.ExternalSourceLayoutManager;
import net.pellania.androidclient.utils.AvatarLoader;
import net.pellania.common.Consumer;
import net.pellania.common.core.account.AccountKey;

public class CommentSourceTab extends FrameLayout
{
    public interface OnCommentChannelSelectedListener
    {
        /**
         * oldSource is the source that was current before the change; the callback posted by init
         * passes null here.
         */
        void onCommentSourceSelected(ExternalSource newSource, ExternalSource oldSource);
    }

    public interface UpdateDefaultExternalSourceListener
    {
        /**
         * Called at most once per view, from the first posted init callback that finds a non-null
         * current source.
         */
        void updateDefaultExternalSource(ExternalSource externalSource);
    }

    /**
     * Replaced by a new adapter on every init call.
     */
    private CommentSourceAdapter mAdapter;

    //Текущий откр канал
    private ExternalSource mCurrentSource;

    private ExternalSourceData mExternalSourceData;
    private OnCommentChannelSelectedListener mOnSelectedListener;

    /**
     * Set to the previous source when the user selects in the adapter; cleared when a source is
     * set in code.
     */
    private ExternalSource oldExternalSource;
    private ExternalSource.MailboxReference mCurrentMailboxReference;

    /**
     * Keeps the default-source update to one call even if init runs several times on the same
     * view.
     */
    private boolean isFirstUpdate = true;

    public CommentSourceTab(Context context)
    {
        super(context);
    }

    public CommentSourceTab(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CommentSourceTab(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public CommentSourceTab(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ExternalSource getCurrentExternalSource() { return mCurrentSource; }

    public ExternalSource.MailboxReference getCurrentMailboxReference()
    {
        return mCurrentMailboxReference;
    }

    /**
     * Устанавливаем канал, в который надо отправить коммент
     */
    public void setCurrentCommentSource(ExternalSource externalSource)
    {
        if (externalSource == null)
        {
             // A null argument selects the internal source.
             externalSource = mExternalSourceData.getInternalSource();
        }

        // A source the adapter does not contain is ignored, and all current fields stay unchanged.
        boolean isContains = mAdapter.containsSource(externalSource);
        if (isContains == false)
            return;

        mCurrentSource = externalSource;
        oldExternalSource = null;

        mCurrentMailboxReference = externalSource.mailboxReference;

        mAdapter.selectSource(externalSource);
    }

    /**
     * Заполняем текущий источник комментов
     */
    public void setInitCommentSource()
    {
        // Only the field changes here; the adapter selection and the mailbox reference are left as
        // they are.
        ExternalSource defaultCommentSource = mExternalSourceData.getDefaultCommentSource();
        if (defaultCommentSource != null)
            mCurrentSource = defaultCommentSource;
        else
            mCurrentSource = mExternalSourceData.getInternalSource();
    }

    public void init(ExternalSourceData exSrcData,
                     OnCommentChannelSelectedListener onCommentChannelChangedListener,
                     UpdateDefaultExternalSourceListener updateDefaultExternalSource,
                     AccountKey accountKey)
    {
        // The layout placed inside this view must contain a RecyclerView with this id.
        RecyclerView recyclerView = findViewById(R.id.nd_task_commentChannelTab_items_ll);
        mOnSelectedListener = onCommentChannelChangedListener;

        this.mExternalSourceData = exSrcData;

        // A source that is already set, for example one restored from saved state or set by
        // setInitCommentSource, is kept instead of the default.
        if (mCurrentSource == null)
        {
            mCurrentSource = exSrcData.getDefaultCommentSource();
        }

        Consumer<ExternalSource> selectExternalSourceConsumer = (ExternalSource selectedSource) -> {
            // The listener runs before the fields change, so it still receives the previous
            // mCurrentSource as the old source.
            mOnSelectedListener.onCommentSourceSelected(selectedSource, mCurrentSource);
            oldExternalSource = mCurrentSource;
            mCurrentSource = selectedSource;
            mCurrentMailboxReference = selectedSource != null ? selectedSource.mailboxReference : null;
        };

        // If there is still no current source, a repeated init keeps the item the previous adapter
        // had selected.
        ExternalSource defaultSelectedExtSrc = null;
        if (mCurrentSource != null)
            defaultSelectedExtSrc = mCurrentSource;
        else if ((mAdapter != null) && (mAdapter.getCurrentItem() != null))
            defaultSelectedExtSrc = mAdapter.getCurrentItem().getExternalSource();

        int userId = accountKey.getUserId();
        // The avatar loader comes from the user-scoped component for the given account.
        AvatarLoader avatarLoader = DiExtensionsKt.userComponent(getContext(),accountKey).avatarLoader();
        mAdapter = new CommentSourceAdapter(exSrcData, selectExternalSourceConsumer, defaultSelectedExtSrc, userId, avatarLoader);
        recyclerView.setLayoutManager(new ExternalSourceLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(mAdapter);
        // With zero or one source there is nothing to choose, so the list is hidden; for example,
        // one source gives GONE and two give VISIBLE.
        recyclerView.setVisibility(mAdapter.getItemCount() <= 1 ? View.GONE : View.VISIBLE);

        // Posted to the view's message queue, so it runs after init returns and reports the
        // starting source with no old source.
        post(() ->
        {
            if (mOnSelectedListener != null && mCurrentSource != null)
            {
                mOnSelectedListener.onCommentSourceSelected(mCurrentSource, null);
                if (isFirstUpdate)
                {
                    //Пытаемся обновить default канал у аккаунта
                    updateDefaultExternalSource.updateDefaultExternalSource(mCurrentSource);
                    isFirstUpdate = false;
                }
            }
        });
    }

    @Override
    protected Parcelable onSaveInstanceState()
    {
        Parcelable parcelable = super.onSaveInstanceState();
        SavedState savedState = new SavedState(parcelable);
        savedState.externalSource = mCurrentSource;
        savedState.mailboxReference = mCurrentMailboxReference;
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state)
    {
        // State that this class did not write goes to the superclass unchanged.
        if (!(state instanceof SavedState))
        {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState savedState = (SavedState) state;
        // The superclass state is restored first, before this view's own fields.
        super.onRestoreInstanceState(savedState.getSuperState());
        mCurrentSource = savedState.externalSource;
        mCurrentMailboxReference = savedState.mailboxReference;
    }

    /**
     * Parcelable holder that carries the current source and mailbox reference across
     * instance-state saving, on top of the superclass state.
     */
    private static class SavedState extends BaseSavedState
    {
        ExternalSource externalSource;
        ExternalSource.MailboxReference mailboxReference;

        SavedState(Parcelable superState)
        {
            super(superState);
        }

        private SavedState(Parcel in)
        {
            super(in);
            // Values must be read in the same order that writeToParcel writes them: the source
            // first, then the mailbox reference.
            this.externalSource = in.readParcelable(ExternalSource.class.getClassLoader());
            this.mailboxReference = in.readParcelable(ExternalSource.MailboxReference.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel out, int flags)
        {
            super.writeToParcel(out, flags);
            // Nested parcelables are written with flag 0 after the superclass data.
            out.writeParcelable(this.externalSource, 0);
            out.writeParcelable(this.mailboxReference, 0);
        }

        /**
         * Android uses this static CREATOR to rebuild SavedState from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>()
        {
            @Override
            public SavedState createFromParcel(Parcel in)
            {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size)
            {
                return new SavedState[size];
            }
        };
    }
}
