/*
 * Declares the MVP contract for the announcements feed. The view renders diff results and controls
 * scrolling, the keyboard, the current input and attachment galleries. It also hands links, email
 * addresses, phone numbers, forms, tasks and people to outside actions. The presenter receives
 * paging, refresh, back-press, editing and attachment events from the view.
 */
package net.pellania.androidclient.newdesign.lists.announcements;

import java.util.List;

import net.pellania.androidclient.common.DiffResultWithNewItems;
import net.pellania.androidclient.data.Attach;
import net.pellania.androidclient.data.IAttachment;
import net.pellania.androidclient.helpers.MediaHelper;
import net.pellania.androidclient.newdesign.arch.MvpContract;
import net.pellania.androidclient.newdesign.lists.announcements.entries.AnnouncementsEntry;

public interface AnnouncementsFeedContract
{
    /**
     * The view's methods fall into these groups: feed rendering, keyboard and input handling,
     * attachment display, outbound actions, and scroll and bottom-refresh control.
     */
    interface View extends MvpContract.View
    {
        /**
         * Receives a diff paired with the list it was computed for, such as the value returned by
         * AnnouncementsCommentDiff.toDiffResult.
         */
        void showFeed(DiffResultWithNewItems<AnnouncementsEntry> diffResult);
        void showNewAnnouncementsButton(int numberOfAnnouncements);
        void hideNewAnnouncementsButton();
        void hideRefresher();
        void scrollToTop();
        void attachViewToKeyboard(int keyboardHeight);
        void hideKeyboard();
        void clearCurrentInput();

        void setFilesToAttachShown(boolean isShown);
        void ensureViewVisible(int position);
        void showFileGallery(List<? extends IAttachment> attachments, IAttachment selected);
        void setSelectedFilesInGallery(List<MediaHelper.AttachEntry> files);


        void writeToEmail(String emailAddress);
        void copyLinkToClipboard(String link);
        void openHttpLink(String url);
        void openForm(String url);
        void showTask(String taskId);
        void showPersonInfo(int personId);
        void dialNumber(String phone);

        void scrollVerticallyBy(int currentScrollDy);

        void canBottomRefresh(boolean canRefresh);
        void assignCancellationScrollListener();
        void clearCancellationScrollListener();
    }

    /**
     * These are the callbacks the view forwards to the presenter. onNewAttachSelected carries the
     * button title, URL and attachment type of the chosen attachment.
     */
    interface Presenter extends MvpContract.Presenter<View>
    {
        void onLoadMore();
        boolean onBackPressed();
        void onNewAnnouncementButtonClicked();
        void onRefreshTriggered();
        void onReadyToEditComment();
        void onCancelEditing();
        void onViewVisibilityEnsured();

        void onNewAttachSelected(String buttonTitle, String url, Attach.Type type);
    }
}
