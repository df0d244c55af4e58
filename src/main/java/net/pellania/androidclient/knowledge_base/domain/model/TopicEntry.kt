/*
 * Describes one topic row with its id, title, tree depth and three display flags, and is a
 * KbContentEntry, so it can sit in a list next to dividers. Being Parcelable, it can be written to
 * a Parcel by writeToParcel and rebuilt by CREATOR.
 */
package net.pellania.androidclient.knowledge_base.domain.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Данные по теме.
 */
data class TopicEntry(
    //Идентификатор.
    val id: String,
    //Наименование.
    val title: String,
    //Глубина дерева.
    val depth: Int,
    //Отобразить кнопку "раскрыть".
    val showExtendButton: Boolean,
    //Признак части открытой темы.
    val isOpen: Boolean,
    //Есть ли доступ к статье.
    val isEnable: Boolean
) : KbContentEntry, Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        dest.writeInt(depth)
        // Each flag is written as an Int, 1 for true and 0 for false; createFromParcel turns any
        // non-zero value back into true.
        dest.writeInt(if (showExtendButton) 1 else 0)
        dest.writeInt(if (isOpen) 1 else 0)
        dest.writeInt(if (isEnable) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TopicEntry> =
            object : Parcelable.Creator<TopicEntry> {

                // Must read in the same order that writeToParcel writes: two strings, then four
                // ints. Changing the order on only one side would silently put values in the wrong
                // fields, and a null string stops the read at !!.
                override fun createFromParcel(parcel: Parcel) =
                    TopicEntry(
                        id = parcel.readString()!!,
                        title = parcel.readString()!!,
                        depth = parcel.readInt(),
                        showExtendButton = parcel.readInt() != 0,
                        isOpen = parcel.readInt() != 0,
                        isEnable = parcel.readInt() != 0
                    )

                override fun newArray(size: Int): Array<TopicEntry?> = arrayOfNulls(size)
            }
    }
}
