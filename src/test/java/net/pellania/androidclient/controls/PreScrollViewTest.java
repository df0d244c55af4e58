package net.pellania.androidclient.controls;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** PreScrollView reports a fling's end where the scroll stops: at the bottom of its content, not before. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PreScrollViewTest {

    /** Content three times the view's height: a fling ends at the bottom (2000), not once past the view's height. */
    @Test
    public void aFlingEndsAtTheBottomOfTheContent() {
        PreScrollView view = new PreScrollView(RuntimeEnvironment.getApplication());
        View content = new View(RuntimeEnvironment.getApplication());
        content.setMinimumHeight(3000);
        view.addView(content);
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 1000);
        int[] ends = {0};
        view.setOnScrollListener(new PreScrollView.OnScrollListener() {
            @Override public void onDownScroll() { }
            @Override public void onUpScroll() { }
            @Override public void onEndScroll() { ends[0]++; }
        });

        view.fling(5000);
        view.scrollTo(0, 1500);
        assertEquals(0, ends[0]);
        view.scrollTo(0, 2000);
        assertEquals(1, ends[0]);
    }
}
