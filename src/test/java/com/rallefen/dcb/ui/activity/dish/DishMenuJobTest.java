/*
 * Drives the sold-out screen and the dish menu under Robolectric against the server the base test
 * class provides, then checks what the grids show. Each test waits for its grid adapter to fill,
 * because the lists fill only after the screen's request returns. The sold-out test joins every
 * cell's name and status into one string, so the checks do not depend on cell order. The menu test
 * finds a dish by id and checks its price label. It then taps the dish and follows the recorded
 * intent into the detail screen.
 */
package com.rallefen.dcb.ui.activity.dish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.StandInJobTest;
import com.rallefen.dcb.business.SystemService;
import com.rallefen.dcb.model.viewmodel.DishModel;
import com.rallefen.framework.widget.pulltorefresh.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The sold-out list (job 36) and browsing the menu down to a dish's detail (job 37).
 */
@RunWith(RobolectricTestRunner.class)
public class DishMenuJobTest extends StandInJobTest {

    /**
     * Finds the view by id under the given cell or window and casts it to TextView. A view of
     * another type fails the cast with ClassCastException, and a missing id fails with
     * NullPointerException.
     */
    private static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    @Test
    public void soldOutListShowsTheSoldOutDishesAndWhatIsLeft() throws Exception {
        DishSellOutActivity screen = Robolectric.buildActivity(DishSellOutActivity.class).setup().get();
        final GridView grid = ((PullToRefreshGridView) screen.findViewById(R.id.gv_empty_dish_list)).getRefreshableView();
        // Reading the count before the request returns would see an empty adapter and fail the
        // exact count below.
        waitFor(() -> grid.getAdapter().getCount() > 0);

        ListAdapter adapter = grid.getAdapter();
        assertEquals(2, adapter.getCount());
        // Each cell adds "name info;", so both pairs can be matched wherever they sit in the grid.
        // The whole string is also the assertion message, which shows everything the grid held
        // when a check fails.
        String shown = "";
        for (int i = 0; i < adapter.getCount(); i++) {
            View cell = adapter.getView(i, null, grid);
            shown += text(cell, R.id.tv_sales_dish_name) + " " + text(cell, R.id.tv_out_info) + ";";
        }
        assertTrue(shown, shown.contains("夫妻肺片 已沽清;"));
        assertTrue(shown, shown.contains("手工水饺 剩余5;"));
    }

    @Test
    public void menuLeadsToTheDetailOfADish() throws Exception {
        // the start-up sync caches the basic dish data that the menu joins with
        assertEquals("1", SystemService.updateBasicData().ResultCode);
        DishListActivity menu = Robolectric.buildActivity(DishListActivity.class).setup().get();
        final GridView grid = ((PullToRefreshGridView) menu.findViewById(R.id.gridview_dish_display)).getRefreshableView();
        waitFor(() -> grid.getAdapter().getCount() > 0);

        ListAdapter adapter = grid.getAdapter();
        // Keeps the index of the last item with id 1002. It stays -1 when no item matches, and the
        // assertion below stops the test before getView could be called with that index.
        int fish = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            if ("1002".equals(((DishModel) adapter.getItem(i)).DishId)) {
                fish = i;
            }
        }
        assertTrue(fish >= 0);
        assertEquals("¥68", text(adapter.getView(fish, null, grid), R.id.tv_dish_display_price));
        // Under Robolectric the tap only records the intent for the detail screen. The test reads
        // that intent back and builds the detail screen with it.
        grid.performItemClick(adapter.getView(fish, null, grid), fish, fish);

        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(DishDetailActivity.class.getName(), next.getComponent().getClassName());
        final DishDetailActivity detail = Robolectric.buildActivity(DishDetailActivity.class, next).setup().get();
        // the detail loads on the system's network broadcast, which Robolectric does not send itself
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The exact name and price checks follow only after the name label has changed to the
        // loaded dish, so they never read the label's initial text.
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.dish_detail_name).contains("水煮鱼"));
        assertEquals("名称：水煮鱼", text(detail.getWindow().getDecorView(), R.id.dish_detail_name));
        assertEquals("价格：¥68.0", text(detail.getWindow().getDecorView(), R.id.dish_detail_price));
    }
}
