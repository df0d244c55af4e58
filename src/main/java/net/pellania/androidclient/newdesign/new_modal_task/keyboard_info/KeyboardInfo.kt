/*
 * Holds one measured keyboard height together with the orientation it was measured in.
 */
package net.pellania.androidclient.newdesign.new_modal_task.keyboard_info

import android.content.res.Configuration

data class KeyboardInfo(val height: Int, val orientation: Int) {
    val isPortraitOrientation: Boolean
        get() = orientation == Configuration.ORIENTATION_PORTRAIT
}
