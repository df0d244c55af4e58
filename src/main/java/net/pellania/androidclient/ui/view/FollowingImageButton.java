/*
 * Shows the follow state as an icon by implementing FollowingContract.View. It picks a drawable
 * from the task's stored follow value and whether a local change is pending.
 */
package net.pellania.androidclient.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

public class FollowingImageButton extends AppCompatImageButton implements FollowingContract.View {
    public FollowingImageButton(Context context) {
        this(context, null);
    }

    public FollowingImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowingImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        // Always passes the toolbar navigation button style attribute; the defStyleAttr argument
        // is not used.
        super(context, attrs, androidx.appcompat.R.attr.toolbarNavigationButtonStyle);
    }


    @Override
    public void updateFollowingView(int taskFollowInt, int localFollowInt) {
        // Only 1 and -1 set an image; any other task value, 0 included, keeps the current one, and
        // any non-zero local value picks the changed icon.
        switch (taskFollowInt) {
            case 1:
                if (localFollowInt == 0) {
                    setImageResource(net.pellania.resources.R.drawable.ic_following_enabled);
                } else {
                    setImageResource(net.pellania.resources.R.drawable.ic_following_changed);
                }
                break;
            case -1:
                if (localFollowInt == 0) {
                    setImageResource(net.pellania.resources.R.drawable.ic_following);
                } else {
                    setImageResource(net.pellania.resources.R.drawable.ic_following_enabled_changed);
                }
                break;
        }
    }
}
