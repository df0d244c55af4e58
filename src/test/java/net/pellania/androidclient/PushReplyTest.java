/*
 * Exercises push handling against one StandInServer shared by the class: each test seeds people,
 * tasks or tickets on the server, stores a signed-in account, builds a data Bundle shaped like the
 * server's push and hands it straight to ZenvirenFirebaseMessagingService or the HMS service. The
 * posted notification is then read back through Robolectric's NotificationManager shadow, and its
 * actions or tap are followed by pulling the saved intent out of the PendingIntent and running
 * PushActionIntentService or DeepLinkActivity with it. Results are checked by polling the server's
 * state or the screen with StandInAccount.waitFor. Most tests call server.state().reset() first;
 * the two support tests use StandInAccount.signedIn instead.
 */
package net.pellania.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.pellania.androidclient.cloud_message.ZenvirenFirebaseMessagingService;
import net.pellania.androidclient.cloud_message.ZenvirenHmsMessageService;
import net.pellania.androidclient.newdesign.task.main.TaskFragmentNd;
import net.pellania.androidclient.service.PushActionIntentService;
import net.pellania.androidclient.ui.activity.DeepLinkActivity;
import net.pellania.androidclient.ui.fragment.root.RootFragment;
import net.pellania.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A push about a task shows a notification whose reply action posts the comment to the server, and whose tap opens the
 * task in the push's account (another than the one shown, too); a friendship request's
 * push offers Accept, which makes the two partners (the requester shows under Partners); a support reply by push marks
 * the support entry in More, which opens the support chat: a message sent there reaches the server and the support's
 * reply arrives in it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PushReplyTest {

    /**
     * One server for all tests of the class, started before the first test and stopped after the
     * last.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void replyFromTaskNotificationReachesTheServer() throws Exception {
        // Clears server state left by earlier tests, since the server outlives each test.
        server.state().reset();
        int annId = StandInAccount.signUp(server, "ann@push.test");
        // invite followed by activate gives a second, active person, invited by the first one, who
        // authors the comment that the push reports.
        int bobId = server.state().invite(annId, "bob@push.test", "Bob", "Stone");
        server.state().activate(bobId, StandInAccount.PASSWORD);
        long taskId = server.state().createTask(bobId, "Order the paper", annId);
        StandInAccount.storeSignedIn("ann@push.test", annId);
        // The running activity also serves every waitFor below.
        FragmentActivity activity = StandInAccount.startAtRoot();

        // The server's push for Bob's new comment: the note in its compact array (id, task, creator, -, 10 = text).
        long noteId = server.state().addComment(bobId, taskId, "Is it done?");
        Bundle push = new Bundle();
        // The collapse key "person_" plus an id names the account the notification belongs to.
        push.putString("collapse_key", "person_" + annId);
        push.putString("t", "Bob Stone: Is it done?");
        // Built from the ids the server just returned, so the reply action refers to the real
        // comment and task.
        push.putString("note", "[" + noteId + "," + taskId + "," + bobId + ",0,10,\"Is it done?\"]");
        // create() runs the service's onCreate; onMessageReceived is then called directly, without
        // Firebase delivering anything.
        ZenvirenFirebaseMessagingService service = Robolectric.buildService(ZenvirenFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(push));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Polled until the shadow lists a notification, since the test only reads it after it is
        // posted.
        StandInAccount.waitFor(activity, "the task's notification", () -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        Notification.Action reply = null;
        for (Notification.Action action : notification.actions) {
            // The reply action is the one that carries RemoteInputs; if several did, the last one
            // in the array would win.
            if (action.getRemoteInputs() != null && action.getRemoteInputs().length > 0) reply = action;
        }
        assertNotNull("a reply action", reply);

        // The user types the reply in the notification: the system adds it to the action's intent.
        Intent intent = shadowOf(reply.actionIntent).getSavedIntent();
        Bundle typed = new Bundle();
        typed.putCharSequence(reply.getRemoteInputs()[0].getResultKey(), "Done today");
        // Stores the typed text under the input's result key in the intent, as the system does
        // when the user sends a reply.
        android.app.RemoteInput.addResultsToIntent(reply.getRemoteInputs(), intent, typed);
        // Makes sure the action targets PushActionIntentService, so starting that service below
        // matches what the action would start.
        assertEquals(PushActionIntentService.class.getName(), intent.getComponent().getClassName());
        // startCommand hands the intent to the service as a started command, which is where the
        // reply gets posted.
        Robolectric.buildIntentService(PushActionIntentService.class, intent).create().startCommand(0, 1);

        StandInAccount.waitFor(activity, "the reply on the server",
            () -> server.state().taskComments(taskId).contains("Done today"));
        List<String> comments = server.state().taskComments(taskId);
        // The reply has to be added after the pushed comment, not in its place.
        assertTrue(comments.toString(), comments.indexOf("Is it done?") < comments.indexOf("Done today"));
    }

    /** A Huawei push whose data names no user shows its notification to the account that its collapse key names. */
    @Test
    public void aHuaweiPushAddressedByItsCollapseKeyShowsItsNotification() throws Exception {
        server.state().reset();
        int annId = StandInAccount.signUp(server, "ann@huawei.test");
        int bobId = server.state().invite(annId, "bob@huawei.test", "Bob", "Stone");
        server.state().activate(bobId, StandInAccount.PASSWORD);
        long taskId = server.state().createTask(bobId, "Paint the fence", annId);
        StandInAccount.storeSignedIn("ann@huawei.test", annId);
        FragmentActivity activity = StandInAccount.startAtRoot();

        long noteId = server.state().addComment(bobId, taskId, "Which colour?");
        // The HMS data is a form-encoded string with "data."-prefixed keys, each value URL-encoded
        // as UTF-8.
        String data = "data.t=" + URLEncoder.encode("Bob Stone: Which colour?", StandardCharsets.UTF_8)
            + "&data.note=" + URLEncoder.encode("[" + noteId + "," + taskId + "," + bobId + ",0,10,\"Which colour?\"]", StandardCharsets.UTF_8);
        // The collapse key goes in as the message's second argument, not inside the data string.
        Robolectric.buildService(ZenvirenHmsMessageService.class).create().get()
            .onMessageReceived(new com.huawei.hms.push.RemoteMessage(data, "person_" + annId));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Passing needs only that some notification is posted for the account named by the key.
        StandInAccount.waitFor(activity, "the task's notification", () -> !shadowOf(manager).getAllNotifications().isEmpty());
    }

    /** Signed in with two accounts, a tap on a push for the one not shown opens its task in that account. */
    @Test
    public void aPushForTheOtherAccountOpensItsTaskThere() throws Exception {
        server.state().reset();
        int annId = StandInAccount.signUp(server, "ann@acme.test");
        // signUp with an organisation name creates a second organisation whose first user is this
        // person.
        int danId = server.state().signUp("dan@birch.test", StandInAccount.PASSWORD, "Dan", "Fox", "Birch");
        int eveId = server.state().invite(danId, "eve@birch.test", "Eve", "Moss");
        server.state().activate(eveId, StandInAccount.PASSWORD);
        long taskId = server.state().createTask(eveId, "Count the birch logs", danId);
        StandInAccount.storeSignedIn("ann@acme.test", annId);
        StandInAccount.storeSignedIn("dan@birch.test", danId);
        // The controller is kept, unlike startAtRoot, because newIntent below delivers the
        // notification's tap to this same activity.
        ActivityController<DeepLinkActivity> app = Robolectric.buildActivity(DeepLinkActivity.class, StartProgram.launcherIntent()).setup();
        FragmentActivity activity = app.get();
        StandInAccount.waitForScreen(activity, RootFragment.class);
        // Dan's main screen came first; the user switches to Ann in More's account list (her row is the first).
        StandInAccount.openTab(activity, R.id.nd_tab_more);
        ((RecyclerView) activity.findViewById(R.id.nd_options_accounts)).getChildAt(0).performClick();
        // The push must arrive while the other account is the current one, so the test waits for
        // the switch to show in the app component.
        StandInAccount.waitFor(activity, "Ann's account shown", () -> P.getAppComponentStatic().ac().getCurrentAccountKey().getUserId() == annId);

        long noteId = server.state().addComment(eveId, taskId, "Are they counted?");
        Bundle push = new Bundle();
        // The key names the account that is no longer shown.
        push.putString("collapse_key", "person_" + danId);
        push.putString("t", "Eve Moss: Are they counted?");
        push.putString("note", "[" + noteId + "," + taskId + "," + eveId + ",0,10,\"Are they counted?\"]");
        Robolectric.buildService(ZenvirenFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        StandInAccount.waitFor(activity, "the task's notification", () -> !shadowOf(manager).getAllNotifications().isEmpty());
        // The saved content intent is delivered to the running activity, as a tap on the
        // notification with the app open would do.
        app.newIntent(shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent()); // the tap

        StandInAccount.waitForScreen(activity, TaskFragmentNd.class);
        StandInAccount.waitForText(activity, "Are they counted?");
        // Opening the task switched the current account back to the one the push named.
        assertEquals(danId, P.getAppComponentStatic().ac().getCurrentAccountKey().getUserId());
    }

    /**
     * A push for a long comment with a picture: its collapsed view shows the author, the start of its text (the file's
     * name) and the picture in one row within Android's 64dp, the texts measured by native graphics as on a phone.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void collapsedPushFitsOneRow() throws Exception {
        server.state().reset();
        int annId = StandInAccount.signUp(server, "ann@row.test");
        int bobId = server.state().invite(annId, "bob@row.test", "Bob", "Stone");
        server.state().activate(bobId, StandInAccount.PASSWORD);
        long taskId = server.state().createTask(bobId, "Order the paper", annId);
        StandInAccount.storeSignedIn("ann@row.test", annId);
        FragmentActivity activity = StandInAccount.startAtRoot();

        // Far longer than one line, so the row only stays within 64dp if the text is cut rather
        // than wrapped.
        String said = "The printer on the second floor is out of paper again, so I have ordered ten more boxes for it";
        long noteId = server.state().addComment(bobId, taskId, said);
        String name = "Floor plan of the second floor with the printer room marked.png";
        // Attaches the decoded image bytes to the comment just added and returns the file id that
        // the push refers to.
        int fileId = server.state().attachToLastComment(taskId, name, java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
        Bundle push = new Bundle();
        push.putString("collapse_key", "person_" + annId);
        push.putString("t", "Bob Stone: " + said);
        // UserName supplies the text of the collapsed row's author view, checked below.
        push.putString("UserName", "Bob Stone");
        // The compact array goes on past the text with a nested file entry carrying the
        // attachment's name and, twice, its id.
        push.putString("note", "[" + noteId + "," + taskId + "," + bobId + ",0,10,\"" + said + "\",26,[0,\"" + name + "\",68,\"\"," + fileId + "," + fileId + "]]");
        Robolectric.buildService(ZenvirenFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The condition inflates contentView afresh on each poll and passes only once its picture
        // view has a drawable, so a notification posted before the picture is set does not end the
        // wait.
        StandInAccount.waitFor(activity, "the picture in the notification", () -> !shadowOf(manager).getAllNotifications().isEmpty()
            && ((ImageView) shadowOf(manager).getAllNotifications().get(0).contentView.apply(activity.getApplicationContext(), null)
                .findViewById(R.id.notification_collapsed_file_iv)).getDrawable() != null);

        // Laid out on a phone 360dp wide: no taller than 64dp, the author and the text's start beside the picture.
        View row = shadowOf(manager).getAllNotifications().get(0).contentView.apply(activity.getApplicationContext(), null);
        // Converts dp to pixels: at density 2 the row is measured 720 px wide and may be at most
        // 128 px tall.
        float dp = activity.getResources().getDisplayMetrics().density;
        // Exact width but unspecified height, so the row takes its natural height, which the
        // assertion then bounds.
        row.measure(View.MeasureSpec.makeMeasureSpec((int) (360 * dp), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        // Layout sets the positions and sizes that getHeight, getWidth and getLeft read; measuring
        // alone does not.
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        assertTrue(row.getHeight() + " px", row.getHeight() <= 64 * dp);
        TextView author = row.findViewById(R.id.notification_collapsed_author_tv);
        TextView text = row.findViewById(R.id.notification_collapsed_text_tv);
        assertEquals("Bob Stone", author.getText().toString());
        // The text view starts with the file's name, and a zero width on either view would mean it
        // was squeezed out of the row.
        assertTrue(text.getText().toString().contains("Floor plan") && author.getWidth() > 0 && text.getWidth() > 0);
        // The text's container ends at or before the picture's left edge, so text and picture do
        // not overlap.
        assertTrue(((View) text.getParent()).getRight() <= row.findViewById(R.id.notification_collapsed_file_iv).getLeft());
    }

    /** A partner's friendship request arrives by push; its Accept action makes the two partners and closes the request. */
    @Test
    public void friendshipRequestAcceptedFromItsPushMakesThemPartners() throws Exception {
        server.state().reset();
        int annId = StandInAccount.signUp(server, "ann@friends.test");
        // A sign-up with its own organisation name, so the requester is outside the first user's
        // organisation.
        int bobId = server.state().signUp("bob@other.test", StandInAccount.PASSWORD, "Bob", "Stone", "Other");
        // The returned request id goes in the push twice, in the note array's first two places.
        long taskId = server.state().requestFriendship(bobId, annId, "");
        StandInAccount.storeSignedIn("ann@friends.test", annId);
        FragmentActivity activity = StandInAccount.startAtRoot();
        // The inbox's row names the requester.
        StandInAccount.waitForText(activity, activity.getString(net.pellania.resources.R.string.friendship_request_from, "Bob Stone"));

        Bundle push = new Bundle();
        push.putString("collapse_key", "person_" + annId);
        push.putString("t", "Bob Stone");
        push.putString("IsFriendshipRequest", "true");
        push.putString("note", "[" + taskId + "," + taskId + "," + bobId + ",0,10,\"Bob Stone\"]");
        Robolectric.buildService(ZenvirenFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        StandInAccount.waitFor(activity, "the request's notification", () -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification.Action accept = null;
        for (Notification.Action action : shadowOf(manager).getAllNotifications().get(0).actions) {
            // The Accept action is found by its title matching the localised nd_accept string.
            if (action.title.toString().equals(activity.getString(net.pellania.resources.R.string.nd_accept))) accept = action;
        }
        assertNotNull("an Accept action", accept);

        Intent intent = shadowOf(accept.actionIntent).getSavedIntent();
        // Accept needs no typed input, so the saved intent is run as it is.
        Robolectric.buildIntentService(PushActionIntentService.class, intent).create().startCommand(0, 1);

        // Waits on the request closing, then checks both friend lists, so the friendship must be
        // stored in both directions.
        StandInAccount.waitFor(activity, "the request closed on the server", () -> server.state().isClosed(taskId));
        assertTrue(server.state().friendIdsOf(annId).contains(bobId));
        assertTrue(server.state().friendIdsOf(bobId).contains(annId));
        // More, Partners: Bob with his organisation.
        StandInAccount.openTab(activity, R.id.nd_tab_more).findViewById(R.id.nd_options_partners).performClick();
        StandInAccount.waitForText(activity, "Bob Stone");
        // "Other" is the organisation name the requester signed up with.
        assertTrue(Screen.texts(activity).contains("Other"));
    }

    @Test
    public void supportReplyMarksTheSupportEntryWhoseChatSendsAndReceives() throws Exception {
        // The returned id addresses the push to this account through the collapse key and
        // ServiceDeskUserId.
        int annId = StandInAccount.signedIn(server, "ann@support.test");
        FragmentActivity activity = StandInAccount.startAtTab(R.id.nd_tab_more);
        StandInAccount.waitFor(activity, "the More tab", () -> activity.findViewById(R.id.nd_options_support) != null);
        TextView support = activity.findViewById(R.id.nd_options_support);
        // Index 2 of the relative compound drawables is the end one; null means the entry carries
        // no unread mark before the push.
        assertEquals(null, support.getCompoundDrawablesRelative()[2]);

        Bundle push = new Bundle();
        push.putString("collapse_key", "person_" + annId);
        // These two keys mark the push as a support reply for the given user.
        push.putString("IsServiceDesk", "true");
        push.putString("ServiceDeskUserId", String.valueOf(annId));
        push.putString("t", "Support: We have fixed it");
        push.putString("note", "[1,0,0,0,10,\"We have fixed it\"]");
        Robolectric.buildService(ZenvirenFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        StandInAccount.waitFor(activity, "the unread mark on the support entry",
            () -> support.getCompoundDrawables()[2] != null && !shadowOf(manager).getAllNotifications().isEmpty());

        support.performClick();
        // Lets the click's work finish before the latest dialog is read.
        StandInAccount.settle();
        android.app.AlertDialog chat = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("the support chat", chat);
        assertEquals(activity.getString(net.pellania.resources.R.string.zenviren_support),
            shadowOf(chat).getTitle().toString());

        Windows.type(0, "The calendar is empty");
        Windows.click("Send");
        // A non-zero last ticket id shows that the sent message opened a ticket on the server.
        StandInAccount.waitFor(activity, "the message on the server", () -> server.state().lastSupportTicketId() != 0);
        int ticket = server.state().lastSupportTicketId();
        assertEquals(List.of("The calendar is empty"), server.state().supportTicketComments(ticket));
        // The reply is added on the server directly; the chat has to pick it up on its own.
        server.state().addSupportReply(ticket, "Pull it down to refresh");
        StandInAccount.waitFor(activity, "the support's reply in the chat", () -> Windows.texts().contains("Pull it down to refresh"));
        // The user's message must come before the support's reply in the chat.
        assertTrue(Windows.texts().toString(), Windows.texts().indexOf("The calendar is empty") < Windows.texts().indexOf("Pull it down to refresh"));
    }

    /** A support reply by push that ends with a full stop and carries a file: its notification names the file after a space. */
    @Test
    public void supportReplyWithAFileNamesTheFileAfterItsText() throws Exception {
        int annId = StandInAccount.signedIn(server, "ann@support-file.test");
        FragmentActivity activity = StandInAccount.startAtRoot();

        Bundle push = new Bundle();
        push.putString("collapse_key", "person_" + annId);
        push.putString("IsServiceDesk", "true");
        push.putString("ServiceDeskUserId", String.valueOf(annId));
        push.putString("t", "Support: Here is the log.");
        // Same nested file entry as in the picture test, here naming log.txt.
        push.putString("note", "[1,0,0,0,10,\"Here is the log.\",26,[0,\"log.txt\",68,\"\",1,1]]");
        Robolectric.buildService(ZenvirenFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        StandInAccount.waitFor(activity, "the support's notification", () -> !shadowOf(manager).getAllNotifications().isEmpty());
        // The notification text is the push's "t" value, a space, then the file's name: "Support:
        // Here is the log." plus " log.txt".
        assertEquals("Support: Here is the log. log.txt",
            String.valueOf(shadowOf(manager).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
    }
}
