package net.pellania.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.SpannableString;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import net.pellania.androidclient.common.rich_text.html_tag_handling.QuoteDisplaySpan;
import net.pellania.androidclient.newdesign.MarkUpHelper;
import net.pellania.androidclient.newdesign.task.main.TaskFragmentNd;
import net.pellania.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A task opened from the inbox takes a comment (one mentioning a colleague too) or an approver's approval from a tap on the approve button, and the server stores it; the feed shows the comment, the participants the approver's icon; an edited comment keeps its first wording, and its actions fit the bar. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TaskCommentTest {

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
    public void commentPostedOnAnOpenedTaskReachesTheServer() throws Exception {
        FragmentActivity activity = StandInAccount.openTaskFromBob(server, "comment.test", "Order new chairs");
        long taskId = StandInAccount.openedTaskId;
        TaskFragmentNd task = (TaskFragmentNd) activity.getSupportFragmentManager().findFragmentById(R.id.FragmentContainerView);
        assertEquals(taskId, task.getTaskId());
        TextView input = task.requireView().findViewById(R.id.nd_task_et);
        input.setText("Ordered, they come on Monday");
        task.requireView().findViewById(R.id.nd_task_send_btn).performClick();

        StandInAccount.waitFor(activity, "comment on the server",
            () -> server.state().taskComments(taskId).contains("Ordered, they come on Monday"));
        // Sent, the input is empty again and the feed shows the comment.
        StandInAccount.waitFor(activity, "comment in the feed",
            () -> input.getText().length() == 0 && Screen.texts(activity).contains("Ordered, they come on Monday"));
    }

    @Test
    public void aColleagueTypedAfterAnAtSignIsSuggestedAndMentioned() throws Exception {
        server.state().reset();
        int me = StandInAccount.signUp(server, "ann@mention.test");
        int nora = server.state().invite(me, "nora@mention.test", "Nora", "Pike");
        server.state().activate(nora, "Other-123");
        long taskId = server.state().createTask(me, "Plan the team lunch", me);
        FragmentActivity activity = StandInAccount.openFromInbox("ann@mention.test", me, "Plan the team lunch");
        EditText input = activity.findViewById(R.id.nd_task_et);

        input.requestFocus();
        input.setText("@Nor");
        input.setSelection(4);
        StandInAccount.waitForText(activity, "Nora Pike");
        Screen.click(activity, "Nora Pike");
        activity.findViewById(R.id.nd_task_send_btn).performClick();

        StandInAccount.waitFor(activity, "the mention on the server", () -> server.state().taskComments(taskId).size() == 2);
        String comment = server.state().taskComments(taskId).get(1);
        assertTrue(comment, comment.contains("data-personid=\"" + nora + "\""));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the approval icons are decoded as bitmaps, as on a device
    public void anApproverApprovesWithATapOnTheApproveButtonAndSeesTheIcon() throws Exception {
        server.state().reset();
        int me = StandInAccount.signUp(server, "ann@approve.test");
        int colleague = server.state().invite(me, "bob@approve.test", "Bob", "Stone");
        server.state().activate(colleague, "Other-123");
        long taskId = server.state().createTask(colleague, "Pay the cleaning invoice", colleague);
        server.state().requestApproval(colleague, taskId, me);
        FragmentActivity activity = StandInAccount.openFromInbox("ann@approve.test", me, "Pay the cleaning invoice");
        TextView send = activity.findViewById(R.id.nd_task_send_btn);

        // A finger's tap where the window shows the button: the hidden reaction bar follows the touch by its screen point.
        View approve = activity.findViewById(R.id.nd_task_form_reaction_iv);
        int[] at = new int[2];
        approve.getLocationInWindow(at);
        Screen.tap(activity.getWindow().getDecorView(), at[0] + approve.getWidth() / 2f, at[1] + approve.getHeight() / 2f);
        assertEquals("Send", send.getText().toString());
        send.performClick();

        StandInAccount.waitFor(activity, "the approval on the server", () -> server.state().approvalOf(taskId, me) == 1);
        // The task stays open, and its first row, the participants, shows the approver's icon.
        RecyclerView list = activity.findViewById(R.id.nd_comments_rv);
        StandInAccount.waitFor(activity, "the approver's icon", () -> {
            list.scrollToPosition(0);
            for (View row : Screen.views(list)) {
                if (row.getId() == R.id.participant_name && ((TextView) row).getText().toString().startsWith("Ann Lee")
                        && ((TextView) row).getCompoundDrawablesRelative()[2] != null) return true;
            }
            return false;
        });
    }

    /**
     * The author edits a comment: the feed shows the new words, its Details the edit's over the first wording. Selected
     * on a 320 dp window, the edited comment's five actions leave the cancel button its room, each on the bar on one line.
     */
    @Test
    @Config(qualifiers = "w320dp-h480dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the bar's actions measured as drawn
    public void anEditedCommentsDetailsKeepTheFirstWording() throws Exception {
        server.state().reset();
        int me = StandInAccount.signUp(server, "ann@edit.test");
        long taskId = server.state().createTask(me, "Plan the offsite", me);
        server.state().addComment(me, taskId, "See you at nine");
        FragmentActivity activity = StandInAccount.openFromInbox("ann@edit.test", me, "Plan the offsite");
        StandInAccount.waitFor(activity, "the comment", () -> Screen.textsOf(shown(activity)).contains("See you at nine"));

        longPress(activity, "See you at nine");
        commentAction(activity, "Edit");
        StandInAccount.settle();
        TextView input = activity.findViewById(R.id.nd_task_et);
        input.setText("See you at ten");
        Screen.idle();
        activity.findViewById(R.id.nd_task_send_btn).performClick();
        StandInAccount.waitFor(activity, "the edit on the server", () -> server.state().taskComments(taskId).size() == 3);
        assertEquals(List.of("Plan the offsite", "See you at nine", "See you at ten"), server.state().taskComments(taskId));
        StandInAccount.waitFor(activity, "the new words in the feed", () -> Screen.textsOf(shown(activity)).contains("See you at ten  (edited)"));

        longPress(activity, "See you at ten");
        assertTrue(activity.findViewById(R.id.nd_toolbar_task_btn_cancel_selection).getWidth() > 0);
        for (View action : Screen.views(activity.findViewById(R.id.nd_toolbar_task_fragment))) {
            if (action instanceof ActionMenuItemView) assertEquals(((TextView) action).getText().toString(), 1, ((TextView) action).getLineCount());
        }
        commentAction(activity, "Details");
        // Newest first: the edit's words, then the first wording.
        StandInAccount.waitFor(activity, "both wordings", () -> Screen.textsOf(shown(activity)).containsAll(List.of("See you at ten", "See you at nine")));
        List<String> details = Screen.textsOf(shown(activity));
        assertTrue(details.toString(), details.indexOf("See you at ten") < details.indexOf("See you at nine"));
    }

    /** Taps the selected comment's action: on the bar, or in its overflow where the bar has no room for it. */
    private static void commentAction(FragmentActivity activity, String action) {
        if (!Screen.texts(activity).contains(action)) {
            ((Toolbar) activity.findViewById(R.id.nd_toolbar_task_fragment)).showOverflowMenu();
            StandInAccount.settle();
        }
        Windows.click(action);
        StandInAccount.settle();
    }

    /** The screen shown over the main screen. */
    private static View shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.FragmentContainerView).requireView();
    }

    /** Holds a finger on the feed's text that starts with these words. */
    private static void longPress(FragmentActivity activity, String text) {
        for (View view : Screen.views(shown(activity))) {
            if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
                while (!view.isLongClickable()) view = (View) view.getParent();
                view.performLongClick();
                StandInAccount.settle();
                return;
            }
        }
        throw new AssertionError("no " + text + " in " + Screen.textsOf(shown(activity)));
    }

    /** Words made bold and italic in the comment's formatting bar reach the server with their tags nested. */
    @Test
    public void boldItalicWordsReachTheServerNested() throws Exception {
        FragmentActivity activity = StandInAccount.openTaskFromBob(server, "format.test", "Order new chairs");
        long taskId = StandInAccount.openedTaskId;
        EditText input = activity.findViewById(R.id.nd_task_et);
        input.requestFocus();
        input.setText("Ordered today");
        input.setSelection(0, 7);
        Screen.idle();
        activity.findViewById(R.id.nd_rich_text_bold_checkbox).performClick();
        activity.findViewById(R.id.nd_rich_text_italic_checkbox).performClick();
        input.setSelection(13);
        Screen.idle();
        activity.findViewById(R.id.nd_task_send_btn).performClick();

        StandInAccount.waitFor(activity, "comment on the server", () -> server.state().taskComments(taskId).size() == 2);
        assertEquals("<b><i>Ordered</i></b> today", server.state().taskComments(taskId).get(1));
    }

    @Test
    public void withoutTextTheSendButtonOffersSnoozeNotSend() throws Exception {
        FragmentActivity activity = StandInAccount.openTaskFromBob(server, "nocomment.test", "Order new chairs");
        long taskId = StandInAccount.openedTaskId;
        TextView send = activity.findViewById(R.id.nd_task_send_btn);
        TextView input = activity.findViewById(R.id.nd_task_et);

        assertEquals("Snooze", send.getText().toString());
        input.setText("Ordered");
        Screen.idle();
        assertEquals("Send", send.getText().toString());
        input.setText("");
        Screen.idle();
        assertEquals("Snooze", send.getText().toString());
        assertEquals(List.of("Order new chairs"), server.state().taskComments(taskId));
    }

    /** On a form that keeps private notes, one on its access list is offered them beside the internal channel, and writes one. */
    @Test
    public void onAFormWithPrivateNotesOneOnItsListWritesANote() throws Exception {
        server.state().reset();
        int me = StandInAccount.signUp(server, "ann@notes.test");
        com.google.gson.JsonObject template = com.google.gson.JsonParser.parseString("{\"Id\":920,\"Name\":\"Refunds\",\"ObjectVersion\":1,"
            + "\"Deleted\":false,\"CanAttachFiles\":true,\"DeletedFields\":[],\"Fields\":[],\"EnablePrivateCommentChannel\":true,"
            + "\"PrivateChannelAccessPersonIds\":[" + me + "]}").getAsJsonObject();
        com.google.gson.JsonObject form = new com.google.gson.JsonObject();
        form.add("Template", template);
        server.state().addForm(920, form);
        long taskId = server.state().createFormTask(me, 920, "Order 7 came broken", me);
        FragmentActivity activity = StandInAccount.openFromInbox("ann@notes.test", me, "Refunds: Order 7 came broken");

        Screen.click(activity, "via notes");
        TextView input = activity.findViewById(R.id.nd_task_et);
        input.setText("The buyer is a regular");
        activity.findViewById(R.id.nd_task_send_btn).performClick();

        StandInAccount.waitFor(activity, "the note on the server", () -> server.state().taskComments(taskId).contains("The buyer is a regular"));
        assertTrue(Screen.texts(activity).stream().anyMatch(t -> t.endsWith("(Note)")));
    }

    /** A comment whose list ends with an empty item still shows the quote after it as a quote. */
    @Test
    public void aQuoteAfterAListEndingInAnEmptyItemStaysAQuote() {
        SpannableString text = MarkUpHelper.markUpTextToSpannable("<ul><li>Chairs</li><li></li></ul><q>See you at nine</q>");
        assertEquals(1, text.getSpans(0, text.length(), QuoteDisplaySpan.class).length);
    }
}
