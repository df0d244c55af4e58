package net.pellania.androidclient.helpers

import android.widget.CompoundButton

/**
 * Sets checked state and avoids listener methods triggering.
 * This method must be using to set View state programmatically.
 * */
fun CompoundButton.setCheckedSafely(isChecked: Boolean, listener: CompoundButton.OnCheckedChangeListener?) {
    // Clearing the listener first keeps the programmatic change from firing it; the passed
    // listener replaces any previous one, and null leaves none attached.
    this.setOnCheckedChangeListener(null)
    this.isChecked = isChecked
    this.setOnCheckedChangeListener(listener)
}
