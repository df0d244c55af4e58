/*
 * Screen operations the comment details presenter calls: show the built rows, or open a person, a
 * task link, or an attachment gallery starting at a uid.
 */
package net.pellania.androidclient.newdesign.task_case.details

import net.pellania.androidclient.data.IAttachment
import net.pellania.androidclient.newdesign.arch.MvpContract

interface CommentDetailsView : MvpContract.View {
    fun showChanges(changes: List<CommentDetailsItem>)
    fun showPersonInfo(personId: Int)
    fun showTask(url: String)
    fun openGallery(startUid: String, attachments: List<IAttachment>)
}
