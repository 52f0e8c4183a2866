/*
 * Tests the waiter home tiles, logout, and the table list with the table jobs started from it.
 * Each screen is built with Robolectric and its views are driven directly; outcomes are checked in
 * the server's state while its monitor is held. The helpers come first. tableListOf and loaded
 * start a filtered list and wait for its grid. grid, shown and tap find tables by TableName. back,
 * confirm, pick and pressComplete finish dialogs, popups and child screens. Several of these
 * static helpers are package-visible and also used by OrderDetailJobTest. A typical test opens a
 * list, taps or long-presses a table, follows nextScreen into the job screen, and returns with
 * back.
 */
package com.rallefen.dcb.ui.activity.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.rallefen.dcb.R;
import com.rallefen.dcb.StandInJobTest;
import com.rallefen.dcb.business.SystemService;
import com.rallefen.dcb.business.TableService;
import com.rallefen.dcb.business.UserService;
import com.rallefen.dcb.library.DCBApplication;
import com.rallefen.dcb.model.datamodel.DiningTableModel;
import com.rallefen.dcb.model.datamodel.ShopConfigInfoModel;
import com.rallefen.dcb.ui.activity.dish.OrderDishActivity;
import com.rallefen.dcb.ui.activity.dish.OrderDishJobTest;
import com.rallefen.dcb.ui.activity.system.LoginActivity;
import com.rallefen.dcb.ui.activity.system.MainActivity;
import com.rallefen.framework.widget.pulltorefresh.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import standin.State;

/**
 * The waiter home's table tiles and logout, the table list, and the table jobs started from it
 * (open, group open, modify header, change, merge, add, split, cancel, clean, cancel checkout),
 * through the phone screens and the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DCBApplication.class)
public class TableJobTest extends StandInJobTest {

    /**
     * Passes the base class's app context to the static builder.
     */
    private AllTableActivity tableList(String filter) throws Exception {
        return tableListOf(app, filter);
    }

    /** The table list as the home tiles start it (null: all tables), loaded. */
    static AllTableActivity tableListOf(Context app, String filter) throws Exception {
        // The DiningTableType extra is set only for a non-null filter. With no extra, the all
        // tile's list of ten tables is expected.
        Intent intent = new Intent(app, AllTableActivity.class);
        if (filter != null) {
            intent.putExtra("DiningTableType", filter);
        }
        // setup() runs the activity through create, start and resume. loaded then waits for its
        // data.
        return loaded(Robolectric.buildActivity(AllTableActivity.class, intent).setup().get());
    }

    private static AllTableActivity loaded(AllTableActivity screen) throws Exception {
        final AbsListView grid = grid(screen, R.id.gv_free_table);
        // A filter that matches no tables would keep this wait from succeeding.
        waitFor(() -> grid.getAdapter().getCount() > 0);
        return screen;
    }

    static AbsListView grid(Activity screen, int id) {
        // Each list is wrapped in a pull-to-refresh view. The inner view returned here is the one
        // that holds the adapter.
        return ((PullToRefreshBase<?>) screen.findViewById(id)).getRefreshableView();
    }

    /** Names of the tables a grid shows. */
    static List<String> shown(AbsListView grid) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Items are cast to DiningTableModel, so this helper only suits grids of tables.
            names.add(((DiningTableModel) grid.getAdapter().getItem(i)).TableName);
        }
        return names;
    }

    /** Taps the table of that name in the grid. */
    static void tap(AbsListView grid, String name) {
        // indexOf takes the first match, so with duplicate names the first table is tapped.
        int i = shown(grid).indexOf(name);
        assertTrue(name + " not shown", i >= 0);
        // Position and id are both passed as i.
        grid.performItemClick(null, i, i);
    }

    private static void longPress(AllTableActivity list, String name) {
        AbsListView grid = grid(list, R.id.gv_free_table);
        int i = shown(grid).indexOf(name);
        // The listener is called directly. Unlike tap, a missing name is not asserted and passes
        // index -1.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, i, i);
    }

    /** Hands the result of a finished screen back to the screen that started it. */
    static void back(Activity from, Activity child) {
        // Runs pending main-thread tasks so the child can finish before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(child.isFinishing());
        // The parent's next started-for-result intent is taken, so the child must have been
        // started for a result. Each call uses up one such intent.
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
                shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Presses the complete key of a number keyboard. */
    static void pressComplete(KeyboardView keyboard) throws Exception {
        // getOnKeyboardActionListener is protected in KeyboardView, so it is reached through
        // reflection.
        Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        listener.setAccessible(true);
        ((KeyboardView.OnKeyboardActionListener) listener.invoke(keyboard)).onKey(-3, null);
    }

    /** Taps the positive button of the dialog last shown. */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails if the latest dialog is no longer showing, instead of tapping a hidden dialog.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_dialog_layout_sure).performClick();
    }

    /** Taps entry i of the popup menu last shown (a loading popup may have been shown after it). */
    static void pick(int i) throws Exception {
        // A one-slot array lets the lambda store what it finds, since captured locals must be
        // effectively final.
        final GridView[] menu = new GridView[1];
        waitFor(() -> {
            // Every window is scanned on each poll. A window without the menu keeps the earlier
            // find, so a loading popup shown later does not clear it.
            for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
                GridView found = (GridView) window.findViewById(R.id.gv_pop_menu);
                menu[0] = found != null ? found : menu[0];
            }
            return menu[0] != null;
        });
        menu[0].performItemClick(null, i, i);
    }

    /**
     * Reads seat 0 of the table.
     */
    private State.Table seat(String tableId) {
        synchronized (server.state) {
            return server.state.seat(tableId, 0);
        }
    }

    private State.Order orderOn(String tableId) {
        synchronized (server.state) {
            // Looks up the open order whose id seat 0 carries.
            return server.state.openOrder(server.state.seat(tableId, 0).DiningOrderId);
        }
    }

    @Test
    public void homeTilesOpenTheTableListWithTheirFilter() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tiles and expected name lists are paired by index. The names are compared in order.
        int[] tiles = {R.id.btn_dish_table_empty, R.id.btn_dish_table_open, R.id.btn_dish_table_book, R.id.btn_dish_table_all};
        String[][] expected = {{"A01", "A02", "A08", "B01", "芙蓉厅"}, {"A03", "A04", "A05"}, {"牡丹厅"},
                {"A01", "A02", "A03", "A04", "A05", "A06", "A08", "B01", "牡丹厅", "芙蓉厅"}};
        for (int i = 0; i < tiles.length; i++) {
            later();
            home.findViewById(tiles[i]).performClick();
            // Each tile starts a new list screen, which is waited on until loaded.
            AllTableActivity list = loaded(TableJobTest.<AllTableActivity>nextScreen(home));
            List<String> names = shown(grid(list, R.id.gv_free_table));
            assertEquals(String.join(",", expected[i]), String.join(",", names));
        }
    }

    @Test
    public void logoutEndsTheServerSessionAndGoesBackToLogin() throws Exception {
        // Logs in first, so the session has a user to clear.
        assertEquals("1", UserService.getInstance().doLogin("zhangwei", "1234").ResultCode);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btn_login_out).performClick();
        confirm();
        waitFor(home::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        synchronized (server.state) {
            // The session survives logout, but every session's UserId is null.
            assertFalse(server.state.sessions.isEmpty());
            for (State.Session session : server.state.sessions.values()) {
                assertEquals(null, session.UserId);
            }
        }
    }

    @Test
    public void allTablesByFloorStatusAndSearch() throws Exception {
        final AllTableActivity list = tableList(null);
        final AbsListView grid = grid(list, R.id.gv_free_table);
        // With no filter, all ten tables show.
        assertEquals(10, grid.getAdapter().getCount());

        // floors: 全部, 一楼大厅, 二楼包间
        RadioGroup floors = (RadioGroup) list.findViewById(R.id.radiogroup_free_table_sort);
        // Three floor buttons, per the labels above.
        assertEquals(3, floors.getChildCount());
        ((RadioButton) floors.getChildAt(2)).setChecked(true);
        // Checking the third floor button leaves its two rooms.
        waitFor(() -> grid.getAdapter().getCount() == 2);
        assertEquals("牡丹厅,芙蓉厅", String.join(",", shown(grid)));
        ((RadioButton) floors.getChildAt(0)).setChecked(true);
        waitFor(() -> grid.getAdapter().getCount() == 10);

        list.findViewById(R.id.btn_check_out_table).performClick();
        // Checked right after the click, with no wait.
        assertEquals("A04", String.join(",", shown(grid)));
        list.findViewById(R.id.btn_reserve_table).performClick();
        assertEquals("牡丹厅", String.join(",", shown(grid)));
        list.findViewById(R.id.btn_all_table).performClick();
        assertEquals(10, grid.getAdapter().getCount());

        list.findViewById(R.id.ibtn_search_cancel).performClick(); // opens the search bar
        type(list, R.id.edt_search, "b0");
        // The lowercase "b0" still matches B01.
        assertEquals("B01", String.join(",", shown(grid)));
    }

    /** Loads the time spans as the start-up does, and lets the waiter be chosen at opening. */
    private void openingSettings() {
        // Fetches the business time spans the way the start-up does. The opening screen picks from
        // them.
        assertEquals("1", new SystemService().getBusinessTimespan("").ResultCode);
        new ShopConfigInfoModel(app).setInputWaiterType(ShopConfigInfoModel.INPUT_WAITER_TYPE_ONE_TABLE);
    }

    @Test
    public void freeTableIsOpenedWithPeopleTimeSpanWaiterAndRemark() throws Exception {
        // Also enables the waiter choice used below.
        openingSettings();
        AllTableActivity list = tableList("1");
        tap(grid(list, R.id.gv_free_table), "A01");
        final TakeTableActivity take = nextScreen(list);
        type(take, R.id.tv_take_table_customer_num, "5");
        take.findViewById(R.id.btn_take_table_timespan).performClick();
        // Index 2 is the third time span, which the server stores as id "3".
        pick(2); // 早市, 午市, 晚市
        later();
        take.findViewById(R.id.btn_take_table_waiter).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // Index 3 is the fourth waiter entry, stored as Waiter "3".
        pick(3); // (none), admin, zhangwei, lina
        type(take, R.id.etv_hint, "靠窗");
        later();
        take.findViewById(R.id.btn_title_right).performClick();
        // Opening ends with a dialog shown. The server state is checked after it appears.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        State.Order order = orderOn("101");
        // Table 101 takes status "2" once opened.
        assertEquals("2", seat("101").TableStatus);
        assertEquals(5, order.PeopleNum);
        assertEquals("3", order.BusinessTimespanId);
        assertEquals("3", order.Waiter);
        assertEquals("靠窗", order.Remark);
    }

    @Test
    public void openingATableOpenedMeanwhileAsksAndForcingOpensIt() throws Exception {
        openingSettings();
        AllTableActivity list = tableList("1");
        // another terminal opens A02 after the list was loaded
        assertEquals("1", TableService.getInstance().doTakeTableAction("102", "2", "0", "1", "2", "").ResultCode);
        tap(grid(list, R.id.gv_free_table), "A02");
        final TakeTableActivity take = nextScreen(list);
        take.findViewById(R.id.btn_title_right).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // While the dialog asks, the table still has only the order opened from elsewhere.
        assertEquals(1, ordersOn("102"));

        confirm();
        // Confirming forces a second open order on the same table.
        waitFor(() -> ordersOn("102") == 2);
    }

    /**
     * Counts orders on the table whose Status is "open", under the lock.
     */
    private int ordersOn(String tableId) {
        int n = 0;
        synchronized (server.state) {
            for (State.Order o : server.state.orders) {
                if (tableId.equals(o.TableId) && "open".equals(o.Status)) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void groupOfTablesIsOpenedTogether() throws Exception {
        openingSettings();
        AllTableActivity list = tableList(null);
        AbsListView grid = grid(list, R.id.gv_free_table);
        list.findViewById(R.id.btn_title_right).performClick(); // group mode: free tables
        // Group mode lists only free tables, so the opened A03 is absent.
        assertFalse(shown(grid).contains("A03"));
        tap(grid, "A01");
        tap(grid, "A02");
        later();
        // The same title button, pressed again, goes on to opening with the chosen tables.
        list.findViewById(R.id.btn_title_right).performClick();
        final TakeTableActivity take = nextScreen(list);
        type(take, R.id.tv_take_table_customer_num, "8");
        take.findViewById(R.id.btn_title_right).performClick();
        waitFor(() -> "2".equals(seat("101").TableStatus) && "2".equals(seat("102").TableStatus));
        // Both orders share one non-empty GroupSerial.
        assertEquals(orderOn("101").GroupSerial, orderOn("102").GroupSerial);
        assertFalse(orderOn("101").GroupSerial.isEmpty());
    }

    /** Long-presses the opened table A03 in the opened-table list and taps item of its panel. */
    private AllTableActivity panelOfA03(int item) throws Exception {
        // Uses the same "2,3,4" filter as OrderDetailJobTest.
        AllTableActivity list = tableList("2,3,4");
        longPress(list, "A03");
        tapPanelItem(list, item, 6); // 1 分台, 2 并台, 3 加台, 4 修改台头, 5 转台, 6 退单
        return list;
    }

    @Test
    public void openTableHeaderIsModified() throws Exception {
        openingSettings();
        AllTableActivity list = panelOfA03(4);
        TakeTableActivity modify = nextScreen(list);
        type(modify, R.id.tv_take_table_customer_num, "6");
        modify.findViewById(R.id.btn_title_right).performClick();
        // The screen finishing marks the change as saved. Only then is the server read.
        waitFor(modify::isFinishing);
        assertEquals(6, orderOn("103").PeopleNum);
    }

    @Test
    public void orderIsChangedToAnotherTable() throws Exception {
        AllTableActivity list = panelOfA03(5);
        SingleTableQueryActivity choose = nextScreen(list);
        final AbsListView free = grid(choose, R.id.gv_merge_table);
        waitFor(() -> free.getAdapter() != null && free.getAdapter().getCount() > 0);
        tap(free, "A01");
        choose.findViewById(R.id.btn_merge_table).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // no kitchen print
        // Passes the chooser's result back so the list runs the change.
        back(list, choose);
        waitFor(() -> toastIs("A03已转到A01"));
        assertEquals("2", seat("101").TableStatus);
        // Order 1001 moves to table 101, and table 103 returns to status "1".
        assertEquals("1001", seat("101").DiningOrderId);
        assertEquals("1", seat("103").TableStatus);
    }

    @Test
    public void tablesAreMerged() throws Exception {
        assertEquals("1", TableService.getInstance().doTakeTableAction("102", "2", "0", "2", "2", "").ResultCode);
        AllTableActivity list = panelOfA03(2);
        // Merging asks for a confirmation before the chooser opens.
        confirm();
        TablesQueryActivity choose = nextScreen(list);
        final AbsListView opened = grid(choose, R.id.gv_merge_table);
        waitFor(() -> opened.getAdapter() != null && opened.getAdapter().getCount() > 0);
        tap(opened, "A02");
        choose.findViewById(R.id.btn_merge_table).performClick();
        back(list, choose);
        waitFor(() -> !orderOn("102").GroupSerial.isEmpty());
        assertEquals(orderOn("103").GroupSerial, orderOn("102").GroupSerial);
        // The merged order points at table 103 as its main table.
        assertEquals(103, orderOn("102").BelongDiningTableId);
    }

    @Test
    public void tablesAreAddedToAnOrderAndGetItsDishes() throws Exception {
        openingSettings();
        assertEquals("1", SystemService.updateBasicData().ResultCode); // the dish data ordering joins with
        AllTableActivity list = panelOfA03(3);
        AddTableActivity add = nextScreen(list);
        final AbsListView free = grid(add, R.id.gv_add_table);
        waitFor(() -> free.getAdapter() != null && free.getAdapter().getCount() > 0);
        tap(free, "A01");
        tap(free, "A02");
        type(add, R.id.et_add_table_peoper_num, "2");
        add.findViewById(R.id.tv_add_table_copy_list).performClick(); // 拷贝点菜
        add.findViewById(R.id.btn_add_table_continue_order).performClick(); // 立即点菜
        waitFor(add::isFinishing);
        // the screen then sets the intent it started the ordering with to its own result's class
        Intent toOrdering = shadowOf(add).getNextStartedActivity().setClass(app, OrderDishActivity.class);
        OrderDishActivity ordering = Robolectric.buildActivity(OrderDishActivity.class, toOrdering).setup().get();
        final AbsListView cart = grid(ordering, R.id.lv_ordered_dish_list);
        waitFor(() -> cart.getAdapter().getCount() == 3); // A03's dishes (its tea fee is not copied)
        OrderDishJobTest.sendToKitchen(ordering);

        // Both added tables get A03's copied lines and the people count entered.
        for (String table : new String[] {"101", "102"}) {
            State.Order order = orderOn(table);
            assertEquals(103, order.BelongDiningTableId);
            assertEquals(2, order.PeopleNum);
            // dishes prints counts with Java's double formatting, so 1 shows as "1.0".
            assertEquals("[1001x1.0, 3001x2.0, 4002x3.0]", dishes(order));
        }
    }

    @Test
    public void tableIsAddedInTheMainTablesTimeSpanWhenNoneIsStored() throws Exception {
        // The time spans are not loaded here, so the added table must take A03's time span.
        new ShopConfigInfoModel(app).setInputWaiterType(ShopConfigInfoModel.INPUT_WAITER_TYPE_ONE_TABLE);
        AllTableActivity list = panelOfA03(3);
        AddTableActivity add = nextScreen(list);
        final AbsListView free = grid(add, R.id.gv_add_table);
        waitFor(() -> free.getAdapter() != null && free.getAdapter().getCount() > 0);
        tap(free, "A01");
        type(add, R.id.et_add_table_peoper_num, "2");
        add.findViewById(R.id.btn_add_table_comfirm).performClick();
        waitFor(add::isFinishing);
        assertEquals(orderOn("103").BusinessTimespanId, orderOn("101").BusinessTimespanId);
    }

    /** An order's lines as "dish id x count". */
    private String dishes(State.Order order) {
        List<String> lines = new ArrayList<String>();
        synchronized (server.state) {
            for (State.Line line : order.Lines) {
                lines.add(line.DishId + "x" + line.DishNum);
            }
        }
        return lines.toString();
    }

    @Test
    public void tableIsSplit() throws Exception {
        openingSettings();
        AllTableActivity list = panelOfA03(1);
        CutTableActivity cut = nextScreen(list);
        type(cut, R.id.et_cut_table_new_table_num, "2");
        // The complete key submits the split into 2.
        pressComplete((KeyboardView) cut.findViewById(R.id.cut_table_keyboard_view));
        waitFor(cut::isFinishing);
        // Splitting leaves two open orders on table 103.
        assertEquals(2, ordersOn("103"));
    }

    @Test
    public void orderIsCancelled() throws Exception {
        // Panel item 6 cancels the order without a further dialog.
        panelOfA03(6);
        waitFor(() -> "1".equals(seat("103").TableStatus));
        synchronized (server.state) {
            assertEquals("cancelled", server.state.order("1001").Status);
        }
    }

    @Test
    public void tableToCleanIsCleanedAndCheckoutIsCancelled() throws Exception {
        AllTableActivity list = tableList("2,3,4");
        // Tapping A05 shows a dialog, and confirming it frees the table (status "1").
        tap(grid(list, R.id.gv_free_table), "A05");
        confirm();
        waitFor(() -> "1".equals(seat("105").TableStatus));

        later();
        // Tapping A04 shows a dialog, and confirming it cancels the checkout.
        tap(grid(list, R.id.gv_free_table), "A04");
        confirm();
        waitFor(() -> toastIs("取消买单成功"));
        assertEquals("2", seat("104").TableStatus);
        // The table returns to status "2" and its order keeps its two lines.
        assertEquals(2, orderOn("104").Lines.size()); // the bill's order stays open with its lines
    }
}
