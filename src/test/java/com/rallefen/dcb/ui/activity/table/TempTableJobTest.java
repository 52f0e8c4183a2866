package com.rallefen.dcb.ui.activity.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.StandInJobTest;
import com.rallefen.dcb.business.SystemService;
import com.rallefen.dcb.dao.DishTableDao;
import com.rallefen.dcb.dao.OrderDao;
import com.rallefen.dcb.model.datamodel.OrderDishDataModel;
import com.rallefen.dcb.model.datamodel.TempTableModel;
import com.rallefen.dcb.ui.activity.dish.OrderDishCheckActivity;
import com.rallefen.dcb.ui.activity.system.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import standin.State;

/**
 * Local temporary tables (job 40) in the pad's waiter mode: one is created and handed to the pad
 * order to take dishes, taken up again to add more, and later opened on a real table, its dishes
 * moving to the new order.
 */
@RunWith(RobolectricTestRunner.class)
public class TempTableJobTest extends StandInJobTest {

    @Test
    public void temporaryTableIsCreatedTakesDishesAndIsLaterOpenedOnATable() throws Exception {
        assertEquals("1", new SystemService().getBusinessTimespan("").ResultCode);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btn_dish_table_temp).performClick();
        TempTableActivity temp = nextScreen(home);
        temp.findViewById(R.id.btn_title_right).performClick();
        NewTempTableActivity create = nextScreen(temp);
        type(create, R.id.et_temp_table_flag, "T9");
        create.findViewById(R.id.btn_title_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the new table is the current one and the pad order takes its dishes
        assertTrue(create.isFinishing() && temp.isFinishing() && home.isFinishing());
        assertEquals("temp_T9", DishTableDao.getInstance().getCurrentTempTableNo());

        // the pad menu keeps the guest's dishes locally under the temporary table
        OrderDishDataModel dish = new OrderDishDataModel();
        dish.DiningOrderId = "temp_T9";
        dish.DishId = "1002";
        dish.DishName = "水煮鱼";
        dish.DishNum = 1.0;
        OrderDao.getInstance().saveOrderDishData(Collections.singletonList(dish));

        // more dishes later: 加菜 makes it current again and hands it to the pad order
        DishTableDao.getInstance().removeCurrentTempTableNo();
        temp = Robolectric.buildActivity(TempTableActivity.class).setup().get();
        GridView grid = (GridView) temp.findViewById(R.id.gv_temp_table);
        assertEquals("temp_T9", ((TempTableModel) grid.getAdapter().getItem(0)).TempTableFlag);
        grid.performItemClick(null, 0, 0);
        tapPanelItem(temp, 1, 3); // 1 加菜, 2 删除, 3 开台
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(temp.isFinishing());
        assertEquals("temp_T9", DishTableDao.getInstance().getCurrentTempTableNo());

        // then the temporary table is opened on A01 and its dishes go to the new order
        temp = Robolectric.buildActivity(TempTableActivity.class).setup().get();
        grid = (GridView) temp.findViewById(R.id.gv_temp_table);
        grid.performItemClick(null, 0, 0);
        tapPanelItem(temp, 3, 3);
        AllTableActivity free = nextScreen(temp);
        final GridView tables = (GridView) TableJobTest.grid(free, R.id.gv_free_table);
        waitFor(() -> tables.getAdapter().getCount() > 0);
        TableJobTest.tap(tables, "A01");
        final TakeTableActivity take = nextScreen(free);
        take.findViewById(R.id.btn_title_right).performClick();
        waitFor(take::isFinishing);

        final String orderId;
        synchronized (server.state) {
            State.Table table = server.state.seat("101", 0);
            assertEquals("2", table.TableStatus);
            orderId = table.DiningOrderId;
        }
        waitFor(() -> !OrderDao.getInstance().getOrderInfo(orderId).isEmpty());
        assertEquals(orderId, DishTableDao.getInstance().getCurrentTempTableNo());
        assertEquals(0, DishTableDao.getInstance().getOrderInfo().size());
        assertEquals("1002", OrderDao.getInstance().getOrderInfo(orderId).get(0).DishId);
        assertEquals(0, OrderDao.getInstance().getOrderInfo("temp_T9").size());
        Intent check = shadowOf(take).getNextStartedActivity();
        assertEquals(OrderDishCheckActivity.class.getName(), check.getComponent().getClassName());
        assertEquals(orderId, check.getStringExtra("JUMP_ORDER_DISH_ORDER_IDS"));
    }
}
