/*
 * Parcelable holder of one nullable Int, writable to a Parcel.
 */
package net.pellania.androidclient.knowledge_base.present

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class KBQueries(val h: Int?): Parcelable
