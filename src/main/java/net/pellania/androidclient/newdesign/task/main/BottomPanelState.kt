package net.pellania.androidclient.newdesign.task.main

/**
 * Visibility flags for the bottom panel; each flag is independent, no combination is enforced
 * here.
 */
data class BottomPanelState(
    val bottomPanelIsVisible: Boolean,
    val commentToTextIsVisible: Boolean,

    //collapsed quote-view
    val quoteViewIsVisible: Boolean,

    //collapsed assigned chip
    val assigneeChipIsVisible: Boolean,

    //collapsed not saved files layout
    val unsavedFilesIsVisible: Boolean,

    //task buttons layout
    val taskButtonsIsVisible: Boolean
)
