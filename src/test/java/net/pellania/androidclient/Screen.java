package net.pellania.androidclient;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import static org.robolectric.Shadows.shadowOf;

/** Reads and drives what an activity shows: the texts of its views and of its Compose nodes, as a person sees them. */
final class Screen {

    private Screen() {
    }

    /** Every shown text, views and Compose nodes alike, in the order they are laid out. */
    static List<String> texts(Activity activity) {
        idle();
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out, null);
        return out;
    }

    /** The texts shown under this view (a dialog's window, say). */
    static List<String> textsOf(View root) {
        idle();
        List<String> out = new ArrayList<>();
        collect(root, out, null);
        return out;
    }

    /** Clicks the Compose node, or the view, that shows this text. */
    @SuppressWarnings("unchecked")
    static void click(Activity activity, String text) {
        idle();
        List<Object> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), new ArrayList<>(), new Object[]{text, found});
        if (found.isEmpty()) throw new AssertionError("nothing shows \"" + text + "\" in " + texts(activity));
        Object target = found.get(0);
        if (target instanceof View) {
            View view = (View) target;
            while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
            view.performClick();
        } else {
            AccessibilityAction<Function0<Boolean>> click = SemanticsConfigurationKt.getOrNull(
                    ((SemanticsNode) target).getConfig(), SemanticsActions.INSTANCE.getOnClick());
            click.getAction().invoke();
        }
        idle();
    }

    /** Types into the n-th text field of the screen (Compose fields first, then EditTexts). */
    @SuppressWarnings("unchecked")
    static void type(Activity activity, int n, String value) {
        idle();
        List<SemanticsNode> fields = new ArrayList<>();
        for (RootForTest root : composeRoots(activity.getWindow().getDecorView(), new ArrayList<>())) {
            fields(root.getSemanticsOwner().getUnmergedRootSemanticsNode(), fields);
        }
        AccessibilityAction<Function1<AnnotatedString, Boolean>> setText = SemanticsConfigurationKt.getOrNull(
                fields.get(n).getConfig(), SemanticsActions.INSTANCE.getSetText());
        setText.getAction().invoke(new AnnotatedString(value, new ArrayList<>(), new ArrayList<>()));
        idle();
    }

    static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void fields(SemanticsNode node, List<SemanticsNode> out) {
        if (SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsActions.INSTANCE.getSetText()) != null) out.add(node);
        for (SemanticsNode child : node.getChildren()) fields(child, out);
    }

    private static List<RootForTest> composeRoots(View view, List<RootForTest> out) {
        if (view instanceof RootForTest) out.add((RootForTest) view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) composeRoots(group.getChildAt(i), out);
        }
        return out;
    }

    /** Collects the texts; with a query {text, found}, also the views and nodes that show that text. */
    @SuppressWarnings("unchecked")
    private static void collect(View view, List<String> out, Object[] query) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof RootForTest) {
            collect(((RootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode(), out, query);
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString();
            out.add(text);
            if (query != null && text.equals(query[0])) ((List<Object>) query[1]).add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out, query);
        }
    }

    @SuppressWarnings("unchecked")
    private static void collect(SemanticsNode node, List<String> out, Object[] query) {
        List<AnnotatedString> texts = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
        AnnotatedString edited = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getEditableText());
        List<String> shown = new ArrayList<>();
        if (texts != null) for (AnnotatedString text : texts) shown.add(text.getText());
        if (edited != null) shown.add(edited.getText());
        out.addAll(shown);
        if (query != null && shown.contains((String) query[0])) {
            SemanticsNode clickable = node;
            while (clickable != null && SemanticsConfigurationKt.getOrNull(clickable.getConfig(), SemanticsActions.INSTANCE.getOnClick()) == null) {
                clickable = clickable.getParent();
            }
            if (clickable != null) ((List<Object>) query[1]).add(clickable);
        }
        for (SemanticsNode child : node.getChildren()) collect(child, out, query);
    }
}
