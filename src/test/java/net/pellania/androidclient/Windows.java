package net.pellania.androidclient;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The windows that the app shows above its activity (dialogs, popup menus, bottom sheets), read and driven as a person
 * does: the topmost window first. Robolectric keeps every added window in WindowManagerGlobal.
 */
final class Windows {

    private Windows() {
    }

    /** The root views of the shown windows, the topmost last. */
    @SuppressWarnings("unchecked")
    static List<View> roots() {
        Screen.idle();
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> out = new ArrayList<>();
            for (View view : new ArrayList<>((List<View>) views.get(instance))) {
                if (view.isAttachedToWindow() && view.getVisibility() == View.VISIBLE) out.add(view);
            }
            return out;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the topmost window. */
    static List<String> texts() {
        List<View> roots = roots();
        return Screen.textsOf(roots.get(roots.size() - 1));
    }

    /** Clicks what shows this text in the topmost window that shows it: a list row, or the view that takes the click. */
    static void click(String text) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            TextView found = find(roots.get(i), text);
            if (found == null) continue;
            View view = found;
            while (view.getParent() instanceof View) {
                View parent = (View) view.getParent();
                if (parent instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) parent;
                    int position = list.getPositionForView(view);
                    list.performItemClick(view, position, list.getItemIdAtPosition(position));
                    Screen.idle();
                    return;
                }
                if (view.isClickable()) break;
                view = parent;
            }
            view.performClick();
            Screen.idle();
            return;
        }
        throw new AssertionError("no window shows \"" + text + "\"");
    }

    /** Types into the n-th text field of the topmost window. */
    static void type(int n, String value) {
        List<View> roots = roots();
        List<EditText> fields = new ArrayList<>();
        editTexts(roots.get(roots.size() - 1), fields);
        EditText field = fields.get(n);
        field.requestFocus();
        field.setText(value);
        field.setSelection(value.length());
        Screen.idle();
    }

    private static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void editTexts(View view, List<EditText> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof EditText) out.add((EditText) view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) editTexts(group.getChildAt(i), out);
        }
    }
}
