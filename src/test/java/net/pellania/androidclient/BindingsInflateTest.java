/*
 * Finds every generated ViewBinding class in the compiled test output and inflates each one's
 * layout by reflection with a themed inflater. It locates the classes directory from where R.class
 * was loaded, then walks it for classes ending in Binding inside a databinding folder under
 * net/pellania. Failures whose deepest cause is a missing class listed in build/not-built.txt are
 * logged and skipped. All other failures are gathered and asserted empty in one message.
 */
package net.pellania.androidclient;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Every ViewBinding class in the build inflates its layout and finds each of its views. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BindingsInflateTest {

    @Test
    public void everyBindingInflatesAndBinds() throws Exception {
        // Layouts are inflated against the ZenvirenThemeNd theme, so the theme attributes they
        // reference resolve from it.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                net.pellania.resources.R.style.ZenvirenThemeNd);
        LayoutInflater inflater = LayoutInflater.from(context);
        String r = "net/pellania/androidclient/R.class";
        String url = getClass().getClassLoader().getResource(r).getPath();
        // The resource path ends with r, so cutting r's length off it leaves the classes root:
        // /out/classes/net/pellania/androidclient/R.class gives /out/classes/.
        File classes = new File(url.substring(0, url.length() - r.length()));
        List<String> failures = new ArrayList<>();
        int bound = 0;
        for (String name : bindingClasses(classes)) {
            Class<?> binding = Class.forName(name);
            try {
                Method inflate;
                try {
                    inflate = binding.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class);
                    // The method is static, so the receiver is null; false keeps the view out of
                    // the FrameLayout, which only supplies layout params.
                    inflate.invoke(null, inflater, new FrameLayout(context), false);
                } catch (NoSuchMethodException merge) {
                    // Bindings of layouts with a merge root have only inflate(inflater, parent),
                    // so the three-argument lookup throws and this form is used.
                    inflate = binding.getMethod("inflate", LayoutInflater.class, ViewGroup.class);
                    inflate.invoke(null, inflater, new FrameLayout(context));
                }
                bound++;
            } catch (InvocationTargetException e) {
                // Reflection wraps the error, and the loop walks to the deepest cause, such as a
                // ClassNotFoundException for a view class named in a layout.
                Throwable cause = e.getCause();
                while (cause.getCause() != null) cause = cause.getCause();
                if (cause instanceof ClassNotFoundException && notBuiltYet(cause.getMessage())) {
                    System.out.println("BindingsInflateTest: " + binding.getSimpleName() + " waits for " + cause.getMessage());
                    continue;
                }
                failures.add(binding.getSimpleName() + ": " + cause);
            }
        }
        System.out.println("BindingsInflateTest: " + bound + " bindings bound");
        assertEquals(String.join("\n", failures), 0, failures.size());
    }

    /** A view class whose source build/not-built.txt names is not in the build yet. */
    private static boolean notBuiltYet(String className) throws java.io.IOException {
        // A class name a.b.C becomes a/b/C and must equal a whole line a/b/C.java or a/b/C.kt; the
        // file path is relative to the working directory.
        String source = className.replace('.', '/');
        for (String line : java.nio.file.Files.readAllLines(new File("build/not-built.txt").toPath())) {
            if (line.equals(source + ".java") || line.equals(source + ".kt")) return true;
        }
        return false;
    }

    private static List<String> bindingClasses(File root) {
        List<String> out = new ArrayList<>();
        walk(root, root, out);
        return out;
    }

    private static void walk(File root, File dir, List<String> out) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) {
                walk(root, f, out);
            } else if (f.getName().endsWith("Binding.class") && f.getParentFile().getName().equals("databinding")
                    && f.getPath().contains("net/pellania/")) {
                String rel = root.toURI().relativize(f.toURI()).getPath();
                // The path relative to the root, such as
                // net/pellania/x/databinding/FooBinding.class, loses .class and has its slashes
                // turned to dots, giving net.pellania.x.databinding.FooBinding.
                out.add(rel.substring(0, rel.length() - ".class".length()).replace('/', '.'));
            }
        }
    }
}
