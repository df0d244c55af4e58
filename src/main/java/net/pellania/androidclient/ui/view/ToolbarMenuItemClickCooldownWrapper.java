/*
 * Wraps a toolbar menu click listener so that clicks falling inside a cool-down window are
 * dropped. The window length comes from an integer resource read once in the constructor.
 */
package net.pellania.androidclient.ui.view;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.resources.R;

/**
 * Prevents the user from clicking several time on items of {@link androidx.appcompat.widget.Toolbar}
 * Apply to all items by {@link androidx.appcompat.widget.Toolbar#setOnMenuItemClickListener(Toolbar.OnMenuItemClickListener)}
 */
public class ToolbarMenuItemClickCooldownWrapper extends AbstractCoolDownClickWrapper implements
        Toolbar.OnMenuItemClickListener {

    private final Toolbar.OnMenuItemClickListener inner;

    public ToolbarMenuItemClickCooldownWrapper(Toolbar.OnMenuItemClickListener inner) {
        super(ResourceUtils.getInteger(R.integer.bottom_tabs_click_cool_down_ms));
        this.inner = inner;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // A dropped click returns false, reporting the item as unhandled, and the inner listener
        // is not called.
        if (isHandlingAllowed()) {
            return inner.onMenuItemClick(item);
        } else {
            return false;
        }
    }
}
