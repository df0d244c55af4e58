/*
 * Keeps an ordered list of action items and one popup window set up in the constructor. Each
 * show() records the tapped element and rebuilds the popup's content from the current list, so
 * items added or cleared after a show appear only at the next one. It then measures the content
 * and places it relative to a rect given in the anchor's coordinates. Clicks and dismissals go out
 * through the two listener interfaces.
 */
package net.pellania.androidclient.controls;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.resources.R;

/**
 * Small popup of actions shown next to a tapped element. show() remembers what was tapped (its
 * type, id and text) so that the click listener can read them from the source popup; a click on
 * an action dismisses the popup.
 */
public class QuickAction
{
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /**
     * Type, id and text of the element the popup was last shown for.
     */
    public int type;
    public int id;
    public String text;

    private final Context mContext;
    private final int mOrientation;
    private final List<ActionItem> mActions = new ArrayList<>();
    private final PopupWindow mWindow;
    private OnActionItemClickListener mItemClickListener;
    private OnDismissListener mDismissListener;

    public QuickAction(Context context, int orientation)
    {
        mContext = context;
        mOrientation = orientation;
        mWindow = new PopupWindow(context);
        mWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setFocusable(true);
        mWindow.setOutsideTouchable(true);
        mWindow.setBackgroundDrawable(new ColorDrawable(ResourceUtils.getColor(R.color.bg_1)));
        // This is set once and forwards to whatever listener the field holds then, so a dismiss
        // listener set at any time, even after show, still hears every dismissal.
        mWindow.setOnDismissListener(() -> {
            if (mDismissListener != null)
            {
                mDismissListener.onDismiss();
            }
        });
    }

    public void addActionItem(ActionItem action)
    {
        mActions.add(action);
    }

    public void clearActions()
    {
        mActions.clear();
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener)
    {
        mItemClickListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener)
    {
        mDismissListener = listener;
    }

    /**
     * Shows the popup under the whole anchor view.
     */
    public void show(View anchor, int type, int id, String text)
    {
        show(anchor, new Rect(0, 0, anchor.getWidth(), anchor.getHeight()), type, id, text);
    }

    /**
     * Shows the popup next to rect, given in the anchor view's coordinates: above it when there is
     * room, otherwise below.
     */
    public void show(View anchor, Rect rect, int type, int id, String text)
    {
        // These are stored on the public fields before the popup is built, so a click listener can
        // read them from the source popup it is given.
        this.type = type;
        this.id = id;
        this.text = text;

        View content = buildContent();
        // The content is measured unconstrained first, since the placement below needs its size
        // before the window is shown.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mWindow.setContentView(content);

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Centers the popup on the rect. With the anchor at screen x 100, a rect centered at 50
        // and a popup 80 wide, x is 100 + 50 - 40 = 110; Math.max keeps x from going past the left
        // edge.
        int x = location[0] + rect.centerX() - content.getMeasuredWidth() / 2;
        int aboveY = location[1] + rect.top - content.getMeasuredHeight();
        // The popup goes above the rect if its top would stay on screen, else just below it. With
        // the anchor at y 40, rect top 0 and a popup 60 high, aboveY is -20, so y becomes 40 +
        // rect.bottom.
        int y = aboveY >= 0 ? aboveY : location[1] + rect.bottom;
        mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(0, x), y);
    }

    public void dismiss()
    {
        mWindow.dismiss();
    }

    private View buildContent()
    {
        LinearLayout container = new LinearLayout(mContext);
        container.setOrientation(mOrientation == VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, mContext.getResources().getDisplayMetrics());
        for (int i = 0; i < mActions.size(); i++)
        {
            ActionItem action = mActions.get(i);
            TextView item = new TextView(mContext);
            item.setText(action.getTitle());
            item.setTextColor(ResourceUtils.getColor(R.color.text_primary));
            item.setPadding(padding, padding, padding, padding);
            item.setGravity(Gravity.CENTER);
            if (action.getIcon() != null)
            {
                item.setCompoundDrawablesWithIntrinsicBounds(null, action.getIcon(), null, null);
            }
            // Copied for the lambda; the position is the item's index in the list as it stood when
            // this content was built.
            final int position = i;
            item.setOnClickListener(v -> {
                if (mItemClickListener != null)
                {
                    mItemClickListener.onItemClick(QuickAction.this, position, action.getActionId());
                }
                // Runs after the listener even when none is set, so every click closes the popup
                // and fires the dismiss listener.
                dismiss();
            });
            container.addView(item);
        }
        return container;
    }

    public interface OnActionItemClickListener
    {
        void onItemClick(QuickAction source, int pos, int actionId);
    }

    public interface OnDismissListener
    {
        void onDismiss();
    }
}
