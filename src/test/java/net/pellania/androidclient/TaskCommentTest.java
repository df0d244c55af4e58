package net.pellania.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import androidx.fragment.app.FragmentActivity;

import net.pellania.androidclient.newdesign.task.main.TaskFragmentNd;
import net.pellania.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A task opened from the inbox takes a comment (one mentioning a colleague too) or an approver's approval, and the server stores it; the feed shows the comment. */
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
    public void anApproverApprovesWithATapOnTheApproveButton() throws Exception {
        server.state().reset();
        int me = StandInAccount.signUp(server, "ann@approve.test");
        int colleague = server.state().invite(me, "bob@approve.test", "Bob", "Stone");
        server.state().activate(colleague, "Other-123");
        long taskId = server.state().createTask(colleague, "Pay the cleaning invoice", colleague);
        server.state().requestApproval(colleague, taskId, me);
        FragmentActivity activity = StandInAccount.openFromInbox("ann@approve.test", me, "Pay the cleaning invoice");
        TextView send = activity.findViewById(R.id.nd_task_send_btn);

        activity.findViewById(R.id.nd_task_form_reaction_iv).performClick();
        Screen.idle();
        assertEquals("Send", send.getText().toString());
        send.performClick();

        StandInAccount.waitFor(activity, "the approval on the server", () -> server.state().approvalOf(taskId, me) == 1);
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
}
