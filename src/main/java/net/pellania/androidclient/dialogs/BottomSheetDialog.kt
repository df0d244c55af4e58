/*
 * Lets subclasses supply their content through makeView, which onCreateView returns unchanged,
 * while cancel results still go out through ActionResultDialog's fragment-result handling.
 */
package net.pellania.androidclient.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Base class for defining your own BottomSheetDialog.
 */
abstract class BottomSheetDialog : ActionResultDialog() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return makeView(inflater, container)
    }

    abstract fun makeView(inflater: LayoutInflater, container: ViewGroup?): View
}
