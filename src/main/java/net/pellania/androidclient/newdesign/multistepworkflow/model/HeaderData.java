package net.pellania.androidclient.newdesign.multistepworkflow.model;

import android.os.Parcel;

import net.pellania.androidclient.newdesign.multistepworkflow.MultiStepWorkflowAdapter;
import net.pellania.androidclient.utils.ResourceUtils;

/**
 * Title row of a step (or, with no step, of the assignee). It is neither clickable nor
 * reorderable; its view type 2 is what the workflow helper counts steps by.
 */
public class HeaderData extends MultiStepWorkflowDataBase {

    private final boolean watchersAreAllowed;

    /** The assignee's header, outside the steps. */
    public HeaderData() {
        this(null, false);
    }

    public HeaderData(int step) {
        this(step, false);
    }

    public HeaderData(Integer step, boolean watchersAreAllowed) {
        super(step);
        this.watchersAreAllowed = watchersAreAllowed;
    }

    protected HeaderData(Parcel in) {
        super(in);
        watchersAreAllowed = in.readByte() != 0;
    }

    public boolean areWatchersAllowed() {
        return watchersAreAllowed;
    }

    public String getTitle() {
        if (getStep() == null) {
            return ResourceUtils.string(net.pellania.resources.R.string.nd_assignee);
        }
        if (watchersAreAllowed) {
            // Step 0 holds the participants (sent as watchers); the approval steps follow from 1.
            return getStep() == 0
                    ? ResourceUtils.string(net.pellania.resources.R.string.nd_task_info_participants_title)
                    : ResourceUtils.string(net.pellania.resources.R.string.nd_approval_step, getStep());
        }
        return ResourceUtils.string(net.pellania.resources.R.string.nd_approval_step, getStep() + 1);
    }

    @Override
    public int getItemViewType() {
        return MultiStepWorkflowAdapter.VIEWTYPE_HEADER;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (watchersAreAllowed ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HeaderData> CREATOR = new Creator<HeaderData>() {
        @Override
        public HeaderData createFromParcel(Parcel source) {
            return new HeaderData(source);
        }

        @Override
        public HeaderData[] newArray(int size) {
            return new HeaderData[size];
        }
    };
}
