package net.pellania.androidclient;

import android.view.View;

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
        return Screen.textsOf(top());
    }

    /** Clicks what shows this text in the topmost window that shows it: a list row, or the view that takes the click. */
    static void click(String text) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            if (!Screen.textsOf(roots.get(i)).contains(text)) continue;
            Screen.click(roots.get(i), text);
            return;
        }
        throw new AssertionError("no window shows \"" + text + "\"");
    }

    /** Types into the n-th text field of the topmost window. */
    static void type(int n, String value) {
        Screen.type(top(), n, value);
    }

    private static View top() {
        List<View> roots = roots();
        return roots.get(roots.size() - 1);
    }
}
