/*
 * Joins the attachment contract with Android Parcelable so implementations can be written to a
 * Parcel.
 */
package net.pellania.androidclient.data;

import android.os.Parcelable;

public interface IAttachmentParcelable extends IAttachment, Parcelable {

}
