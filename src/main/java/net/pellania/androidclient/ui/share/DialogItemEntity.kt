package net.pellania.androidclient.ui.share

import android.graphics.drawable.Drawable

/**
 * Holds a share entry's label, icon and package; equality is by instance.
 */
class DialogItemEntity(
    var name: String,
    var drawable: Drawable,
    var packageName: String
)
