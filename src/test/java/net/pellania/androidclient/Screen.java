package net.pellania.androidclient;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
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

import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Reads and drives what an activity, a dialog or another window shows: the texts of its views and of its Compose nodes,
 * as a person sees them, and a finger's taps and swipes.
 */
final class Screen {

    private Screen() {
    }

    /** Every shown text, views and Compose nodes alike, in the order they are laid out. */
    static List<String> texts(Activity activity) {
        return textsOf(activity.getWindow().getDecorView());
    }

    /** The texts shown under this view (a dialog's window, say). */
    static List<String> textsOf(View root) {
        List<String> out = new ArrayList<>();
        for (View view : views(root)) {
            if (view instanceof RootForTest) {
                for (SemanticsNode node : nodesOf((RootForTest) view)) out.addAll(shown(node));
            } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString());
            }
        }
        return out;
    }

    /** Clicks the Compose node, or the view, that shows this text (the first laid out). */
    static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text, false);
    }

    /** Clicks the Compose node, or the view, under root that shows this text (the first laid out). */
    static void click(View root, String text) {
        click(root, text, false);
    }

    /** Clicks the view on top (the last drawn) that shows this text, or has it as its description. */
    static void clickOnTop(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text, true);
    }

    /** Clicks what shows this text in the dialog shown last, and lets the click act. */
    static void clickInDialog(String text) {
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text, false);
        StandInAccount.settle();
    }

    private static void click(View root, String text, boolean onTop) {
        List<Object> found = new ArrayList<>();
        for (View view : views(root)) {
            if (view instanceof RootForTest) {
                for (SemanticsNode node : nodesOf((RootForTest) view)) {
                    SemanticsNode clickable = shown(node).contains(text) ? clickable(node) : null;
                    if (clickable != null) found.add(clickable);
                }
            }
            if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)
                    || onTop && text.equals(String.valueOf(view.getContentDescription()))) {
                found.add(view);
            }
        }
        if (found.isEmpty()) throw new AssertionError("nothing shows \"" + text + "\" in " + textsOf(root));
        Object target = found.get(onTop ? found.size() - 1 : 0);
        if (target instanceof View) press((View) target);
        else press((SemanticsNode) target);
    }

    /**
     * Clicks the view, or the nearest parent that takes clicks, as a finger's tap reaches it; where that parent is a list,
     * the row is clicked as the list's item.
     */
    static void press(View target) {
        View view = target;
        View row = null;
        while (!view.isClickable() && !(view instanceof AbsListView) && view.getParent() instanceof View) {
            row = view;
            view = (View) view.getParent();
        }
        if (view instanceof AbsListView && row != null) {
            AbsListView list = (AbsListView) view;
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        idle();
    }

    /** Clicks the Compose node, or its nearest parent that takes clicks. */
    @SuppressWarnings("unchecked")
    static void press(SemanticsNode node) {
        AccessibilityAction<Function0<Boolean>> click = SemanticsConfigurationKt.getOrNull(
                clickable(node).getConfig(), SemanticsActions.INSTANCE.getOnClick());
        click.getAction().invoke();
        idle();
    }

    /** The node, or its nearest parent, that takes clicks; null where none does. */
    static SemanticsNode clickable(SemanticsNode node) {
        SemanticsNode clickable = node;
        while (clickable != null && SemanticsConfigurationKt.getOrNull(clickable.getConfig(), SemanticsActions.INSTANCE.getOnClick()) == null) {
            clickable = clickable.getParent();
        }
        return clickable;
    }

    /** Types into the n-th text field of the screen (Compose fields first, then EditTexts). */
    static void type(Activity activity, int n, String value) {
        type(activity.getWindow().getDecorView(), n, value);
    }

    /** Types into the n-th text field under root (a window's, say): Compose fields first, then EditTexts. */
    @SuppressWarnings("unchecked")
    static void type(View root, int n, String value) {
        Object field = fields(root).get(n);
        if (field instanceof EditText) {
            EditText edit = (EditText) field;
            edit.requestFocus();
            edit.setText(value);
            edit.setSelection(value.length());
        } else {
            AccessibilityAction<Function1<AnnotatedString, Boolean>> setText = SemanticsConfigurationKt.getOrNull(
                    ((SemanticsNode) field).getConfig(), SemanticsActions.INSTANCE.getSetText());
            setText.getAction().invoke(new AnnotatedString(value, new ArrayList<>(), new ArrayList<>()));
        }
        idle();
    }

    /** The shown text fields under root: the Compose fields, then the EditTexts. */
    static List<Object> fields(View root) {
        List<Object> out = new ArrayList<>();
        for (SemanticsNode node : nodes(root)) {
            if (SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsActions.INSTANCE.getSetText()) != null) out.add(node);
        }
        for (View view : views(root)) if (view instanceof EditText) out.add(view);
        return out;
    }

    /** A finger's tap in the middle of the view (a disabled view takes it and does nothing). */
    static void tap(View view) {
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** A finger's tap at this point of the view (in the view's coordinates). */
    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** A finger's tap in the middle of the shown text under root (a window's decor view). */
    static void tapWhereDrawn(View root, String text) {
        for (View view : views(root)) {
            if (!(view instanceof TextView) || !view.isShown() || !text.contentEquals(((TextView) view).getText())) continue;
            tapWhereDrawn(root, view);
            return;
        }
        throw new AssertionError("no shown " + text + " in " + textsOf(root));
    }

    /** A finger's tap on root (a window's decor view) where the middle of the view is drawn. */
    static void tapWhereDrawn(View root, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        tap(root, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /** A finger drawn over the view from one point to another (in the view's coordinates), in ten small steps. */
    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long start = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 20, MotionEvent.ACTION_MOVE,
                fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 220, MotionEvent.ACTION_UP, toX, toY, 0));
        idle();
    }

    /**
     * A finger drawn over the row's list (its parent, which takes the touches first) from near the row's right edge to
     * near its left, as a person swipes a row away.
     */
    static void swipeLeft(View row) {
        float y = row.getTop() + row.getHeight() / 2f;
        drag((View) row.getParent(), row.getLeft() + row.getWidth() * 0.9f, y, row.getLeft() + row.getWidth() * 0.1f, y);
        StandInAccount.settle();
    }

    static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The visible views under root, in drawing order (later ones lie on top). */
    static List<View> views(View root) {
        idle();
        List<View> out = new ArrayList<>();
        addViews(root, out);
        return out;
    }

    /** The Compose nodes of the visible Compose views under root, in the order they are laid out. */
    static List<SemanticsNode> nodes(View root) {
        List<SemanticsNode> out = new ArrayList<>();
        for (View view : views(root)) if (view instanceof RootForTest) out.addAll(nodesOf((RootForTest) view));
        return out;
    }

    private static void addViews(View view, List<View> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        out.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) addViews(group.getChildAt(i), out);
        }
    }

    private static List<SemanticsNode> nodesOf(RootForTest root) {
        List<SemanticsNode> out = new ArrayList<>();
        addNodes(root.getSemanticsOwner().getUnmergedRootSemanticsNode(), out);
        return out;
    }

    private static void addNodes(SemanticsNode node, List<SemanticsNode> out) {
        out.add(node);
        for (SemanticsNode child : node.getChildren()) addNodes(child, out);
    }

    /** The texts that the node shows: its text and what is typed into it. */
    private static List<String> shown(SemanticsNode node) {
        List<AnnotatedString> texts = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
        AnnotatedString edited = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getEditableText());
        List<String> shown = new ArrayList<>();
        if (texts != null) for (AnnotatedString text : texts) shown.add(text.getText());
        if (edited != null) shown.add(edited.getText());
        return shown;
    }
}
