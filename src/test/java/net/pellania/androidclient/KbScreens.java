package net.pellania.androidclient;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import net.pellania.androidclient.knowledge_base.present.KnowledgeBaseFragment;
import net.pellania.standin.StandInServer;

/**
 * The knowledge-base tests' set-up (an organisation whose knowledge base holds the topic
 * "Handbook") and the screen reading they need: knowledge-base screens open over the ones below,
 * so views are looked for on the screen on top (and clicks go there: Screen.clickOnTop).
 */
final class KbScreens {

    static final String ANN = "ann@kb.test";
    static final String BOB = "bob@kb.test";

    private KbScreens() {
    }

    /** The id of the topic "Handbook" that organisation made. */
    static int handbook;

    /** A new organisation of Ann with the topic "Handbook"; returns Ann's person id. */
    static int organisation(StandInServer server) {
        server.state().reset();
        int ann = StandInAccount.signUp(server, ANN);
        handbook = server.state().addKbTopic(server.state().orgIdOf(ann), 0, "Handbook");
        return ann;
    }

    /** Bob, a member of Ann's organisation who has signed in once. */
    static int bob(StandInServer server, int ann) {
        int bob = server.state().invite(ann, BOB, "Bob", "Stone");
        server.state().activate(bob, StandInAccount.PASSWORD);
        return bob;
    }

    /** Signs in and opens the Knowledge base tab, which shows the topic "Handbook". */
    static FragmentActivity openTab(String email, int personId) throws Exception {
        FragmentActivity activity = StandInAccount.startAtTab(email, personId, R.id.nd_tab_knowledge_base);
        StandInAccount.waitForText(activity, "Handbook");
        assertTrue(StandInAccount.shownTab(activity) instanceof KnowledgeBaseFragment);
        return activity;
    }

    /** Signs in, opens the Knowledge base tab and in it the topic "Handbook". */
    static FragmentActivity openHandbook(String email, int personId) throws Exception {
        FragmentActivity activity = openTab(email, personId);
        Screen.clickOnTop(activity, "Handbook");
        return activity;
    }

    /** The view on top with this id. */
    static View view(Activity activity, int id) {
        View found = null;
        for (View view : Screen.views(activity.getWindow().getDecorView())) if (view.getId() == id) found = view;
        if (found == null) throw new AssertionError("no " + activity.getResources().getResourceEntryName(id) + " shown");
        return found;
    }

    /** The texts shown inside the views with this id (none while none is shown). */
    static List<String> textsIn(Activity activity, int id) {
        List<String> out = new ArrayList<>();
        for (View root : Screen.views(activity.getWindow().getDecorView())) {
            if (root.getId() != id) continue;
            for (View view : Screen.views(root)) if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        }
        return out;
    }

    /** The shown text view whose text holds this part. */
    static TextView textWith(Activity activity, String part) {
        for (View view : Screen.views(activity.getWindow().getDecorView())) {
            if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) return (TextView) view;
        }
        throw new AssertionError("no text " + part + " in " + Screen.texts(activity));
    }

    /** How many spans of this kind the text view's text carries. */
    static int spans(TextView view, Class<?> kind) {
        return ((Spanned) view.getText()).getSpans(0, view.getText().length(), kind).length;
    }
}
