package net.pellania.androidclient.ui.view;

/**
 * Lets a click through only when at least clickTimeInterval ms have passed since the last accepted
 * one.
 */
public abstract class AbstractCoolDownClickWrapper {
    protected long lastClickTimestamp;

    protected long clickTimeInterval;

    /**
     * @param coolDownIntervalMs time in MS between clicks to be handled on View
     */
    AbstractCoolDownClickWrapper(long coolDownIntervalMs) {
        clickTimeInterval = coolDownIntervalMs;
    }

    protected boolean isHandlingAllowed() {

        if (System.currentTimeMillis() - lastClickTimestamp < clickTimeInterval) {
            return false;
        }

        // The timestamp is updated only on accepted clicks, so rejected taps do not extend the
        // cool-down.
        lastClickTimestamp = System.currentTimeMillis();
        return true;
    }
}
