/*
 * Combines an Int consumer with click, long-click and touch view listeners in one type.
 */
package net.pellania.androidclient.newdesign.task.main

import android.view.View

import net.pellania.common.Consumer

interface FileCardListener : Consumer<Int>, View.OnClickListener, View.OnLongClickListener, View.OnTouchListener
