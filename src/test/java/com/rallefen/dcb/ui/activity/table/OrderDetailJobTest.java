/*
 * Drives table A03's order detail screen through Robolectric activities and checks each result
 * twice: once in what the screen lists, and once in the server's state. Every test reaches the
 * screen through detailOfA03. shownLines turns the sent-lines list into short strings, lineAction
 * taps one line and then an item of the panel it opens, and line looks up the matching server line
 * for cross-checks. Reads of server.state hold that object's monitor. Tests chain several actions
 * on one screen and call later() before a tap that follows earlier work.
 */
package com.rallefen.dcb.ui.activity.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.inputmethodservice.KeyboardView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.StandInJobTest;
import com.rallefen.dcb.business.SystemService;
import com.rallefen.dcb.business.TableService;
import com.rallefen.dcb.business.UserService;
import com.rallefen.dcb.dao.OrderDao;
import com.rallefen.dcb.library.DCBApplication;
import com.rallefen.dcb.model.datamodel.OrderDishDataModel;
import com.rallefen.dcb.model.datamodel.ShopConfigInfoModel;
import com.rallefen.dcb.model.viewmodel.DishModel;
import com.rallefen.dcb.model.viewmodel.OrderedDishModel;
import com.rallefen.dcb.ui.activity.dish.OrderDetailActivity;
import com.rallefen.dcb.ui.activity.dish.OrderDishActivity;
import com.rallefen.dcb.ui.widget.viewflow.ViewFlow;
import com.rallefen.framework.widget.DropDownEditView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.State;

/**
 * The order of an opened table (job 18) and the actions on its lines and on the whole order
 * (jobs 29 to 35), reached by tapping the opened table A03 (order 1001) in the table list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DCBApplication.class)
public class OrderDetailJobTest extends StandInJobTest {

    /**
     * Builds a new table list and detail screen on each call, so a second call shows data stored
     * since the first. It returns only once the sent-lines list has items, so callers can read
     * lines at once.
     */
    private OrderDetailActivity detailOfA03() throws Exception {
        AllTableActivity list = TableJobTest.tableListOf(app, "2,3,4");
        TableJobTest.tap(TableJobTest.grid(list, R.id.gv_free_table), "A03");
        OrderDetailActivity detail = nextScreen(list);
        final AbsListView ordered = TableJobTest.grid(detail, R.id.lv_order_dish_list);
        // The lines load after the screen starts, so the wait is on the adapter count. An order
        // with no lines would keep this wait from succeeding.
        waitFor(() -> ordered.getAdapter().getCount() > 0);
        return detail;
    }

    /** The ordered lines the screen shows, as "dish id x count" ("-" for a return line, "free" for a present). */
    private static List<String> shownLines(OrderDetailActivity detail) {
        AbsListView ordered = TableJobTest.grid(detail, R.id.lv_order_dish_list);
        List<String> lines = new ArrayList<String>();
        for (int i = 0; i < ordered.getAdapter().getCount(); i++) {
            OrderedDishModel dish = (OrderedDishModel) ordered.getAdapter().getItem(i);
            // Worked examples: a return of one 4002 gives "-4002x1", and a present of two 3001
            // gives "3001x2 free". The "0.##" pattern drops a zero fraction, so 3.0 prints "3" and
            // 1.5 prints "1.5".
            lines.add((dish.isReturnOrderDish() ? "-" : "") + dish.DishId + "x" + new DecimalFormat("0.##").format(dish.DishNum)
                    + (dish.IsFreeDish.intValue() == 1 ? " free" : ""));
        }
        return lines;
    }

    /** Taps the (not returned) line of the dish, then item of the panel it opens. */
    private static void lineAction(OrderDetailActivity detail, String dishId, int item) {
        later();
        AbsListView ordered = TableJobTest.grid(detail, R.id.lv_order_dish_list);
        for (int i = 0; i < ordered.getAdapter().getCount(); i++) {
            OrderedDishModel dish = (OrderedDishModel) ordered.getAdapter().getItem(i);
            // Return lines are skipped, so after a partial return the action reaches the remaining
            // ordinary line of the dish. The first match wins.
            if (dishId.equals(dish.DishId) && !dish.isReturnOrderDish()) {
                // Building the row's view and clicking it runs the row's own click handling, which
                // opens the action panel.
                ordered.getAdapter().getView(i, null, ordered).performClick();
                tapPanelItem(detail, item, 6); // 1 催菜, 2 转桌, 3 称重确认, 4 取菜, 5 赠菜, 6 退菜
                return;
            }
        }
        // A dish with no ordinary line is a test failure, not a silent no-op.
        throw new AssertionError("no line of " + dishId);
    }

    /**
     * Matches only lines whose ReturnOrderDishId is "0", which skips return lines. It returns the
     * server's line object itself, so callers that wait on its fields see later changes.
     */
    private State.Line line(String orderId, String dishId) {
        synchronized (server.state) {
            for (State.Line line : server.state.order(orderId).Lines) {
                if (dishId.equals(line.DishId) && "0".equals(line.ReturnOrderDishId)) {
                    return line;
                }
            }
        }
        throw new AssertionError("no line of " + dishId);
    }

    /** Opens A02 and merges it into A03's order; answers A02's order id. */
    private String mergeA02IntoA03() throws Exception {
        // Opens table 102 (A02) so it has an order that can be merged.
        assertEquals("1", TableService.getInstance().doTakeTableAction("102", "2", "0", "2", "2", "").ResultCode);
        String a02;
        synchronized (server.state) {
            // Seat 0 of table 102 carries the order that was just opened.
            a02 = server.state.seat("102", 0).DiningOrderId;
        }
        // Merges A02's order into order 1001, the order that A03 holds.
        assertEquals("1", TableService.getInstance().doMergeTableAction("1001", a02, "").ResultCode);
        return a02;
    }

    @Test
    public void openedOrderShowsOrderedAndNotSentLinesAndLinkedTables() throws Exception {
        // A02 is merged into A03's order
        mergeA02IntoA03();

        // a dish is picked for A03 and not sent yet (on the dish data the start-up caches)
        assertEquals("1", SystemService.updateBasicData().ResultCode);
        OrderDetailActivity first = detailOfA03();
        // This button opens the ordering screen for A03.
        first.findViewById(R.id.btn_dining_dish_single).performClick();
        OrderDishActivity ordering = nextScreen(first);
        final AbsListView dishes = TableJobTest.grid(ordering, R.id.lv_order_dish_list_pull);
        waitFor(() -> dishes.getAdapter().getCount() > 0);
        // Clicking dish 1002's row adds it to the local order store, which is what the following
        // wait polls.
        for (int i = 0; i < dishes.getAdapter().getCount(); i++) {
            if ("1002".equals(((DishModel) dishes.getAdapter().getItem(i)).DishId)) {
                dishes.getAdapter().getView(i, null, dishes).performClick();
            }
        }
        waitFor(() -> !OrderDao.getInstance().getOrderInfo("1001").isEmpty());

        // A second detail screen is opened so that it reads the unsent dish now stored locally.
        OrderDetailActivity detail = detailOfA03();
        assertEquals("[1001x1, 3001x2, 4002x3, 9101x3]", shownLines(detail).toString());
        ((ViewFlow) detail.findViewById(R.id.viewflow)).snapToScreen(1, true); // swipe to 正在点菜
        final AbsListView notSent = TableJobTest.grid(detail, R.id.lv_order_dining_dish_list);
        // The unsent list must hold only the one dish picked above.
        waitFor(() -> notSent.getAdapter().getCount() == 1);
        assertEquals("1002", ((OrderedDishModel) notSent.getAdapter().getItem(0)).DishId);
        AbsListView linked = TableJobTest.grid(detail, R.id.table_list);
        // The linked-table list shows the merged table, not A03 itself.
        assertEquals("[A02]", TableJobTest.shown(linked).toString());
    }

    @Test
    public void linkedTablesNotSentLinesShowWhenTheMainTableHasNone() throws Exception {
        // A02, merged into A03's order, has a dish not sent yet; A03 has none
        OrderDishDataModel dish = new OrderDishDataModel();
        dish.DiningOrderId = mergeA02IntoA03();
        dish.DishId = "1002";
        dish.DishName = "水煮鱼";
        dish.DishNum = 1.0;
        // Saving through OrderDao writes to the same local store that the ordering screen uses, so
        // no ordering screen is needed.
        OrderDao.getInstance().saveOrderDishData(Collections.singletonList(dish));

        OrderDetailActivity detail = detailOfA03();
        // Tapping A02 in the linked list switches the unsent list to A02's order.
        TableJobTest.tap(TableJobTest.grid(detail, R.id.table_list), "A02");
        ((ViewFlow) detail.findViewById(R.id.viewflow)).snapToScreen(1, true); // swipe to 正在点菜
        final AbsListView notSent = TableJobTest.grid(detail, R.id.lv_order_dining_dish_list);
        // The adapter can still be null before the list is first filled, so it is checked before
        // the count.
        waitFor(() -> notSent.getAdapter() != null && notSent.getAdapter().getCount() == 1);
        assertEquals("1002", ((OrderedDishModel) notSent.getAdapter().getItem(0)).DishId);
    }

    @Test
    public void lineIsRemindedReturnedWithASupervisorsRightAndPresentedFree() throws Exception {
        assertEquals("1", UserService.getInstance().doLogin("zhangwei", "1234").ResultCode); // no right to return dishes
        final OrderDetailActivity detail = detailOfA03();

        // Panel item 1. The server stamps DishReminderDate on the line.
        lineAction(detail, "1001", 1);
        waitFor(() -> !line("1001", "1001").DishReminderDate.isEmpty());

        // Panel item 6 opens the return dialog.
        lineAction(detail, "4002", 6);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog returning = ShadowDialog.getLatestDialog();
        ((ListView) returning.findViewById(R.id.listview_retired)).performItemClick(null, 0, 0); // 上菜太慢
        ((EditText) returning.findViewById(R.id.edt_return_dish_num)).setText("5");
        // The count 5 is above the 3 ordered, so once the right is granted the server rejects it
        // on count instead.
        returning.findViewById(R.id.btn_reried_ensure).performClick();
        // the server refuses zhangwei: a supervisor gives name and password
        waitFor(() -> ShadowDialog.getLatestDialog() != returning && ShadowDialog.getLatestDialog().isShowing());
        Dialog supervisor = ShadowDialog.getLatestDialog();
        ((DropDownEditView) supervisor.findViewById(R.id.tv_username)).getEditText().setText("admin");
        ((EditText) supervisor.findViewById(R.id.tv_password)).setText("1234");
        supervisor.findViewById(R.id.btn_login).performClick();
        // A wrong password shows this toast and keeps the supervisor dialog open.
        waitFor(() -> toastIs("用户名或密码错误"));
        assertTrue(supervisor.isShowing());
        later();
        ((EditText) supervisor.findViewById(R.id.tv_password)).setText("888888");
        supervisor.findViewById(R.id.btn_login).performClick();
        // the return is run again and passes the right: now the server checks the count
        waitFor(() -> toastIs("退菜数量超过已点数量（3）"));
        assertFalse(supervisor.isShowing());
        // The rejected return leaves the server count at 3.
        assertEquals(3, line("1001", "4002").DishNum, 0.001);

        later(); // the right stays granted to the session
        ((EditText) returning.findViewById(R.id.edt_return_dish_num)).setText("1");
        returning.findViewById(R.id.btn_reried_ensure).performClick();
        // Returning 1 of 3 adds a return line "-4002x1" and cuts the original line to 3 − 1 = 2.
        waitFor(() -> shownLines(detail).contains("-4002x1"));
        assertTrue(shownLines(detail).contains("4002x2"));
        assertEquals(2, line("1001", "4002").DishNum, 0.001);

        // Panel item 5 opens the present dialog.
        lineAction(detail, "3001", 5);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != returning
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog presenting = ShadowDialog.getLatestDialog();
        ((ListView) presenting.findViewById(R.id.listview_free_dish)).performItemClick(null, 0, 0); // 老顾客赠送
        presenting.findViewById(R.id.btn_free_dish_ensure).performClick();
        // A presented line keeps its count and is shown with " free".
        waitFor(() -> shownLines(detail).contains("3001x2 free"));
        assertEquals("老顾客赠送", line("1001", "3001").DishFreeReason);

        // The same panel item on a presented line takes the present back.
        lineAction(detail, "3001", 5); // now 取消赠菜
        waitFor(() -> shownLines(detail).contains("3001x2"));
        assertEquals(0, line("1001", "3001").IsFreeDish);
    }

    @Test
    public void lineIsWeighedMovedAndServedAndTheBillPrinted() throws Exception {
        // Opens A02 so it can receive the moved line.
        assertEquals("1", TableService.getInstance().doTakeTableAction("102", "2", "0", "2", "2", "").ResultCode);
        synchronized (server.state) {
            // The field is set while the lock is held, before the screen loads the order.
            line("1001", "1001").IsConfirmWeight = 2; // 宫保鸡丁 waits for its weight
        }
        // the shop prints straight to the printers: the order detail offers the bill print
        new ShopConfigInfoModel(app).setKitTablePrintType(ShopConfigInfoModel.KIT_TABLE_PRINT_TYPE_NET);
        final OrderDetailActivity detail = detailOfA03();

        // Panel item 3 opens the weight dialog. The entered 1.5 replaces the count of 1.
        lineAction(detail, "1001", 3);
        Dialog weighing = ShadowDialog.getLatestDialog();
        ((EditText) weighing.findViewById(R.id.edt_weight_confirm)).setText("1.5");
        TableJobTest.pressComplete((KeyboardView) weighing.findViewById(R.id.keyboard_view));
        waitFor(() -> shownLines(detail).contains("1001x1.5"));
        assertEquals(1.5, line("1001", "1001").DishNum, 0.001);

        // Panel item 2 moves the line to another table, through the table chooser.
        lineAction(detail, "4002", 2);
        SingleTableQueryActivity choose = nextScreen(detail);
        final AbsListView tables = TableJobTest.grid(choose, R.id.gv_merge_table);
        waitFor(() -> tables.getAdapter() != null && tables.getAdapter().getCount() > 0);
        TableJobTest.tap(tables, "A02");
        choose.findViewById(R.id.btn_merge_table).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // no kitchen print
        // Passes the chooser's result to the detail screen, which then runs the move.
        TableJobTest.back(detail, choose);
        waitFor(() -> toastIs("菜品已从A03转到A02"));
        waitFor(() -> !shownLines(detail).contains("4002x3"));
        synchronized (server.state) {
            // The moved 4002 line is now the first line of A02's order.
            assertEquals("4002", server.state.order(server.state.seat("102", 0).DiningOrderId).Lines.get(0).DishId);
        }

        // Panel item 4 serves a single line: 3001 changes from status 1 to 2, while 9101 stays at
        // 1.
        lineAction(detail, "3001", 4);
        waitFor(() -> line("1001", "3001").OrderDishStatus == 2);
        assertEquals(1, line("1001", "9101").OrderDishStatus);
        later();
        detail.findViewById(R.id.btn_title_right).performClick(); // the whole order
        // The title-bar action covers every line, so 9101 also reaches 2.
        waitFor(() -> line("1001", "9101").OrderDishStatus == 2);

        later();
        // The print button is used with the network print type set above. The server marks the
        // bill printed and sets table 103 to status "3".
        detail.findViewById(R.id.btn_dining_dish_print).performClick();
        waitFor(() -> toastIs(app.getString(R.string.tip_dish_print_table_bill_success)));
        synchronized (server.state) {
            assertTrue(server.state.order("1001").BillPrinted);
            assertEquals("3", server.state.seat("103", 0).TableStatus);
        }
    }
}
