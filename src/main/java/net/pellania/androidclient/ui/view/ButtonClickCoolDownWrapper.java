/*
 * Rate-limits clicks: the wrapper holds an inner View.OnClickListener and forwards onClick to it
 * only while the inherited isHandlingAllowed check passes. The cool-down length goes to the
 * superclass, and the factory reads that length from an integer resource.
 */
package net.pellania.androidclient.ui.view;

import android.view.View;

import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.resources.R;

public class ButtonClickCoolDownWrapper extends AbstractCoolDownClickWrapper implements View.OnClickListener {

    private final View.OnClickListener inner;

    public ButtonClickCoolDownWrapper(View.OnClickListener l, long coolDownTimeMs) {
        super(coolDownTimeMs);
        inner = l;
    }

    @Override
    public void onClick(View v) {
        if (super.isHandlingAllowed()) {
            inner.onClick(v);
        }
    }

    public static ButtonClickCoolDownWrapper createCooldownListener(View.OnClickListener clickListener) {
        return new ButtonClickCoolDownWrapper(clickListener, ResourceUtils.getInteger(R.integer.bottom_tabs_click_cool_down_ms));
    }

}
