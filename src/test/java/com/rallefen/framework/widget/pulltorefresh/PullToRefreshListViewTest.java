/*
 * Robolectric tests of PullToRefreshListView in Mode.BOTH over a three-item list, recording which
 * of the two refresh callbacks fire and in what order. setUp wires the listener and adapter, sets
 * the view as content and idles the looper so layout is done before any touch. One test shows that
 * making the header visible alone starts a pull-down refresh. The other drags up to trigger a
 * pull-up, ends that refresh and marks no more data, then drags down and expects a pull-down. drag
 * sends DOWN, ten evenly spaced MOVEs each followed by a looper idle, then UP.
 */
package com.rallefen.framework.widget.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshListViewTest {
    /**
     * Callback names in call order: "down" for pull-down, "up" for pull-up.
     */
    private final List<String> mCalls = new ArrayList<String>();
    private PullToRefreshListView mView;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mView = new PullToRefreshListView(activity, null);
        mView.setMode(PullToRefreshBase.Mode.BOTH);
        mView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh() {
                mCalls.add("down");
            }

            @Override
            public void onPullUpToRefresh() {
                mCalls.add("up");
            }
        });
        mView.getRefreshableView().setAdapter(new ArrayAdapter<String>(activity,
                android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        activity.setContentView(mView);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showingTheHeaderStartsAPullDownRefresh() {
        // No touch is sent; showing the header is expected to fire onPullDownToRefresh by itself.
        mView.setHeaderVisible(true);

        assertEquals(Arrays.asList("down"), mCalls);
    }

    @Test
    public void pullingUpAtTheEndAndDownAtTheTopCallTheListener() {
        // A 300 px upward drag from y=350 to y=50, which must reach only the pull-up callback.
        drag(350, 50);
        assertEquals(Arrays.asList("up"), mCalls);

        // The pull-up refresh is completed and no-more-data set, and the looper is idled, before
        // the second drag, which must still reach the pull-down callback.
        mView.onRefreshComplete(false);
        mView.setNoMoreData();
        shadowOf(Looper.getMainLooper()).idle();
        drag(50, 350);
        assertEquals(Arrays.asList("up", "down"), mCalls);
    }

    private void drag(float fromY, float toY) {
        long down = SystemClock.uptimeMillis();
        mView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Linear steps: for fromY 350 and toY 50, i=1 gives 320, i=5 gives 200 and i=10 gives
            // exactly 50.
            float y = fromY + (toY - fromY) * i / 10;
            mView.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
            // Idling after each MOVE runs anything the view posted while handling it before the
            // next event arrives.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // UP is stamped at +200 ms, after the last MOVE at +100 ms, and at the final position.
        mView.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, 100, toY, 0));
    }
}
