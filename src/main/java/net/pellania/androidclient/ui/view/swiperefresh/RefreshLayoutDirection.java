/*
 * Maps stored integer codes back to refresh directions by a linear search over the constants.
 */
package net.pellania.androidclient.ui.view.swiperefresh;

public enum RefreshLayoutDirection {
    TOP(0),
    BOTTOM(1),
    BOTH(2);

    RefreshLayoutDirection(int value) {
        mValue = value;
    }

    public static RefreshLayoutDirection getFromInt(int value) {
        RefreshLayoutDirection[] values = RefreshLayoutDirection.values();

        for (RefreshLayoutDirection direction : values)
            if (direction.mValue == value)
                return direction;

        // Any code other than 0, 1 or 2, such as 7, yields BOTH rather than null.
        return BOTH;
    }

    private final int mValue;
}
