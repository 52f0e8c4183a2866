/*
 * Checks ViewFlow against a three-page adapter attached to a live activity. Once setAdapter
 * returns, every page view is already in the window and can be found by id. setSelection and
 * snapToScreen each move the selected position and report it to the switch listener, and the
 * listener's log shows the order of those notifications.
 */
package com.rallefen.dcb.ui.widget.viewflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewFlowTest {
    /**
     * Page ids are this base plus the position, so page 2 gets 102 and can be found with
     * findViewById.
     */
    private static final int PAGE_ID = 100;

    @Test
    public void pagesAreInTheWindowWhenSetAdapterReturnsAndTheSelectionFollowsTheCalls() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewFlow flow = new ViewFlow(activity);
        activity.setContentView(flow);
        // Collects each position that onSwitched reports, in call order. Only setAdapter runs
        // before setSelection, so the final assert expects 0 from setAdapter, then 2 from
        // setSelection, then 1 from the snap.
        final List<Integer> switched = new ArrayList<Integer>();
        flow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
            @Override
            public void onSwitched(View view, int position) {
                switched.add(position);
            }
        });

        flow.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView page = new TextView(parent.getContext());
                page.setId(PAGE_ID + position);
                return page;
            }
        });
        // Looked up right after setAdapter, with no looper idle in between, so the last page must
        // already be attached.
        View lastPage = activity.findViewById(PAGE_ID + 2);
        assertNotNull(lastPage);

        flow.setSelection(2);
        assertEquals(2, flow.getSelectedItemPosition());
        // The selected view is the same object that getView built for page 2, not a new one.
        assertSame(lastPage, flow.getSelectedView());

        flow.snapToScreen(1, true);
        assertEquals(1, flow.getSelectedItemPosition());
        assertEquals(Arrays.asList(0, 2, 1), switched);
    }
}
