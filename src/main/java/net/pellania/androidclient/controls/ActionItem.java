package net.pellania.androidclient.controls;

import android.graphics.drawable.Drawable;

/**
 * One action of a QuickAction popup: an id reported back on click, a title and an optional icon.
 */
public class ActionItem
{
    private final int mActionId;
    private final String mTitle;
    private final Drawable mIcon;

    public ActionItem(int actionId, String title, Drawable icon)
    {
        mActionId = actionId;
        mTitle = title;
        mIcon = icon;
    }

    public int getActionId()
    {
        return mActionId;
    }

    public String getTitle()
    {
        return mTitle;
    }

    public Drawable getIcon()
    {
        return mIcon;
    }
}
