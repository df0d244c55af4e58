/*
 * Describes rows of the library version list; entries are Parcelable so they can travel in
 * fragment argument Bundles.
 */
package net.pellania.androidclient.knowledge_base.present.menu.versions

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Элемент списка версий библиотеки
 *
 */
sealed interface KbVersionEntry : Parcelable {
    /**
     * One version row; subtitle and title hold display text.
     */
    @Parcelize
    data class Version(
        val id: String,
        val version: Int,
        val subtitle: String,
        val title: String,
        val isClickable: Boolean,
        val isSelected: Boolean
    ) : Parcelable, KbVersionEntry

    @Parcelize
    data object Current : KbVersionEntry
}
