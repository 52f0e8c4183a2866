/*
 * Robolectric tests that feed synthetic touch gestures to a LockPatternView laid out at 300×300
 * and record each pattern passed to onPatternDetected. setUp builds the view, attaches a listener
 * that keeps only detected patterns, sets it as content and idles the looper so layout has run
 * before any touch. swipe turns a list of x,y pairs into DOWN, MOVE and UP events sharing one down
 * time. One test checks that cells are reported in drawing order when the finger lifts. The other
 * checks that a cell jumped over on a straight line is inserted and that a new touch starts a new
 * pattern.
 */
package com.rallefen.framework.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.rallefen.framework.widget.LockPatternView.Cell;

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
public class LockPatternViewTest {
    /**
     * Each detected pattern, in the order the listener receives them; the other three callbacks do
     * nothing.
     */
    private final List<List<Cell>> mDetected = new ArrayList<List<Cell>>();
    private LockPatternView mView;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mView = new LockPatternView(activity, null);
        mView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded(List<Cell> pattern) {
            }

            @Override
            public void onPatternDetected(List<Cell> pattern) {
                mDetected.add(pattern);
            }
        });
        // 300×300: cell (row, column) is centred at (column * 100 + 50, row * 100 + 50)
        activity.setContentView(mView, new ViewGroup.LayoutParams(300, 300));
        // Idling the main looper lets layout run, so the view has its 300×300 size and cell
        // positions before the first touch.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theCellsDrawnAreReportedInOrderWhenTheFingerLifts() {
        // The points are the centres of cells (0,0), (0,1), (0,2), (1,2) and (2,0); the last step
        // from (1,2) to (2,0) passes through no cell centre, so no cell is inserted there.
        swipe(50, 50, 150, 50, 250, 50, 250, 150, 50, 250);

        // Exactly one detection: the whole gesture is reported once, on UP.
        assertEquals(1, mDetected.size());
        assertEquals(Arrays.asList(Cell.of(0, 0), Cell.of(0, 1), Cell.of(0, 2), Cell.of(1, 2), Cell.of(2, 0)),
                mDetected.get(0));
    }

    @Test
    public void aCellJumpedOverOnALineIsAddedAndANewTouchStartsAgain() {
        // The diagonal from (0,0) to (2,2) passes straight over (1,1) with no MOVE there, yet the
        // expected pattern includes it.
        swipe(50, 50, 250, 250);
        // A second DOWN starts a fresh pattern right to left along the top row; (0,1) is again
        // jumped over and inserted.
        swipe(250, 50, 50, 50);

        assertEquals(Arrays.asList(Cell.of(0, 0), Cell.of(1, 1), Cell.of(2, 2)), mDetected.get(0));
        assertEquals(Arrays.asList(Cell.of(0, 2), Cell.of(0, 1), Cell.of(0, 0)), mDetected.get(1));
    }

    /** DOWN at the first point, MOVE to each further point, UP at the last */
    private void swipe(float... xy) {
        // Event times step by 10 ms per array index: for 10 values, MOVEs come at +20, +40, +60
        // and +80 and UP at +100.
        long down = SystemClock.uptimeMillis();
        mView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            mView.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        // last indexes the final x, so UP repeats the final MOVE position, or the DOWN position
        // when only one point is given.
        int last = xy.length - 2;
        mView.dispatchTouchEvent(MotionEvent.obtain(down, down + xy.length * 10, MotionEvent.ACTION_UP, xy[last], xy[last + 1], 0));
    }
}
