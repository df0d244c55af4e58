/*
 * Checks that both BottomSheetBuilder classes, the one in this package and the one in
 * ui.bottom_sheet, leave the sheet's behavior in the hidden state when built with no options, on a
 * sheet whose freshly made BottomSheetBehavior is not hideable.
 */
package net.pellania.androidclient.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** With their defaults both builders leave a sheet, whose behavior was not hideable before, hidden. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class BottomSheetBuilderTest {

    @Test
    public void defaultsHideASheetThatWasNotHideable() {
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, new BottomSheetBuilder<>(sheet()).build().getState());
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, new net.pellania.androidclient.ui.bottom_sheet.BottomSheetBuilder<>(sheet()).build().getState());
    }

    /**
     * Each call makes a new sheet, so the two builders share nothing. The behavior is attached
     * through CoordinatorLayout layout params, so the sheet has to sit in a CoordinatorLayout for
     * its behavior to be found.
     */
    private static FrameLayout sheet() {
        Application app = RuntimeEnvironment.getApplication();
        CoordinatorLayout parent = new CoordinatorLayout(app);
        FrameLayout sheet = new FrameLayout(app);
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setBehavior(new BottomSheetBehavior<FrameLayout>());
        parent.addView(sheet, params);
        return sheet;
    }
}
