package com.rallefen.dcb.ui.activity.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.business.TableService;
import com.rallefen.dcb.component.authentication.ActionResult;
import com.rallefen.dcb.library.DCBApplication;
import com.rallefen.dcb.model.datamodel.DiningTableModel;
import com.rallefen.dcb.model.viewmodel.OrderedDishModel;
import com.rallefen.dcb.ui.activity.dish.OrderDetailActivity;
import com.rallefen.dcb.ui.activity.system.MainActivity;
import com.rallefen.dcb.ui.widget.IOSActivePanel;
import com.rallefen.dcb.util.ConstantSet;
import com.rallefen.framework.util.StringUtil;
import com.rallefen.framework.widget.pulltorefresh.PullToRefreshBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * The waiter home, the table screens and the order detail open on the stand-in server's data,
 * started with the extras their callers put.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DCBApplication.class)
public class TableScreensTest {

    private StandInServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(ConstantSet.DEFAULT_SHARED_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString("api_root_url", server.url()).commit();
        DCBApplication.getInstance().setApiScheme();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Waits for the background calls of the screen and runs what they post to the main thread. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** The table as the table list gets it from the server. */
    @SuppressWarnings("unchecked")
    private static List<DiningTableModel> tables() {
        ActionResult result = TableService.getInstance().getDiningTableList("0", "", "");
        assertEquals("1", result.ResultCode);
        return (List<DiningTableModel>) ((Map<String, Object>) result.ResultObject).get("DiningTableList");
    }

    private static DiningTableModel table(String tableId) {
        for (DiningTableModel table : tables()) {
            if (tableId.equals(table.TableId)) {
                return table;
            }
        }
        throw new AssertionError("no table " + tableId);
    }

    private static AbsListView list(Activity screen, int id) {
        return ((PullToRefreshBase<?>) screen.findViewById(id)).getRefreshableView();
    }

    /** Table names a grid of DiningTableModel shows. */
    private static List<String> names(final AbsListView grid) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((DiningTableModel) grid.getAdapter().getItem(i)).TableName);
        }
        return names;
    }

    @Test
    public void waiterHomeOpensTheOpenedTables() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btn_dish_table_open).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AllTableActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2,3,4", next.getStringExtra("DiningTableType"));
    }

    @Test
    public void padWaiterHomeOpensTheTemporaryTables() {
        // the pad application stores mode 101, which picks main_land with its temporary-table tile
        app.getSharedPreferences(ConstantSet.DEFAULT_SHARED_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putInt("KEY_MODE_NAME", 101).commit();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btn_dish_table_temp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TempTableActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void freeTablesListOnlyFreeTables() throws Exception {
        Intent intent = new Intent(app, AllTableActivity.class).putExtra("DiningTableType", "1");
        AllTableActivity screen = Robolectric.buildActivity(AllTableActivity.class, intent).setup().get();
        final AbsListView grid = list(screen, R.id.gv_free_table);
        waitFor(() -> grid.getAdapter().getCount() > 0);
        assertTrue(names(grid).contains("A01"));
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            assertEquals("1", ((DiningTableModel) grid.getAdapter().getItem(i)).TableStatus);
        }
    }

    @Test
    public void openedTablePanelOpensTheSplitScreen() throws Exception {
        Intent intent = new Intent(app, AllTableActivity.class).putExtra("DiningTableType", "2,3,4");
        AllTableActivity screen = Robolectric.buildActivity(AllTableActivity.class, intent).setup().get();
        final AbsListView grid = list(screen, R.id.gv_free_table);
        waitFor(() -> grid.getAdapter().getCount() > 0);
        int opened = names(grid).indexOf("A03");
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, opened, opened);

        tapFirstPanelItem(screen);

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CutTableActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("A03", ((DiningTableModel) next.getSerializableExtra("DiningTableModel")).TableName);
    }

    /**
     * Taps item 1 of the panel the screen shows. The panel places its items when drawn, item 1
     * straight above the centre.
     */
    private static void tapFirstPanelItem(Activity screen) {
        IOSActivePanel panel = find(screen.getWindow().getDecorView(), IOSActivePanel.class);
        assertTrue(panel.isShowing());
        panel.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        DisplayMetrics dm = screen.getResources().getDisplayMetrics();
        int side = Math.min(dm.widthPixels * 4 / 5, dm.heightPixels * 4 / 5);
        float x = side / 2, y = side / 2 - side / 3;
        panel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        panel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static <T> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void takeTableShowsTheTable() {
        Intent intent = new Intent(app, TakeTableActivity.class)
                .putExtra("DiningTableModel", table("101")).putExtra("DiningTableType", "四人台");
        TakeTableActivity screen = Robolectric.buildActivity(TakeTableActivity.class, intent).setup().get();
        assertTrue(((TextView) screen.findViewById(R.id.tv_take_table_name)).getText().toString().contains("A01"));
        assertEquals("4", ((EditText) screen.findViewById(R.id.tv_take_table_customer_num)).getText().toString());
    }

    @Test
    public void takeTableDialogReturnsTheGuestChoice() {
        TakeTableHDDialogActivity dialog = Robolectric.buildActivity(TakeTableHDDialogActivity.class).setup().get();
        dialog.findViewById(R.id.btn_order_repeat_continue_submit).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(1, shadowOf(dialog).getResultCode());
    }

    @Test
    public void changeTableListsFreeTables() throws Exception {
        Intent intent = new Intent(app, SingleTableQueryActivity.class)
                .putExtra("DiningTableModel", table("103")).putExtra("DiningTableType", 4);
        SingleTableQueryActivity screen = Robolectric.buildActivity(SingleTableQueryActivity.class, intent).setup().get();
        final AbsListView grid = list(screen, R.id.gv_merge_table);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        assertTrue(names(grid).contains("A01"));
        assertFalse(names(grid).contains("A03"));
    }

    @Test
    public void mergeTablesListsTheOtherOpenedTables() throws Exception {
        assertEquals("1", TableService.getInstance().doTakeTableAction("102", "2", "0", "2", "2", "").ResultCode);
        Intent intent = new Intent(app, TablesQueryActivity.class)
                .putExtra("DiningTableModel", table("103")).putExtra("JUMP_ORDER_DISH_TYPE", "MERGE_TABLES");
        TablesQueryActivity screen = Robolectric.buildActivity(TablesQueryActivity.class, intent).setup().get();
        final AbsListView grid = list(screen, R.id.gv_merge_table);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        assertTrue(names(grid).contains("A02"));
    }

    @Test
    public void cutTableShowsTheTable() {
        Intent intent = new Intent(app, CutTableActivity.class).putExtra("DiningTableModel", table("103"));
        CutTableActivity screen = Robolectric.buildActivity(CutTableActivity.class, intent).setup().get();
        assertTrue(((TextView) screen.findViewById(R.id.tv_cut_table_name)).getText().toString().contains("A03"));
    }

    @Test
    public void addTableListsFreeTables() throws Exception {
        Intent intent = new Intent(app, AddTableActivity.class).putExtra("DiningTableModel", table("103"));
        AddTableActivity screen = Robolectric.buildActivity(AddTableActivity.class, intent).setup().get();
        final AbsListView grid = list(screen, R.id.gv_add_table);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        assertTrue(names(grid).contains("A01"));
    }

    @Test
    public void newTempTableShowsInTheTempTables() {
        NewTempTableActivity create = Robolectric.buildActivity(NewTempTableActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.et_temp_table_flag)).setText("T9");
        create.findViewById(R.id.btn_title_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        TempTableActivity temp = Robolectric.buildActivity(TempTableActivity.class).setup().get();
        GridView grid = (GridView) temp.findViewById(R.id.gv_temp_table);
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void orderDetailListsTheOrderedDishesAndRemindsOne() throws Exception {
        DiningTableModel table = table("103");
        Intent intent = new Intent(app, OrderDetailActivity.class)
                .putExtra("JUMP_LINKED_TABLE_LIST", table.getLinkedTableList(tables()))
                .putExtra("JUMP_SELECET_TABLE_DATA", table);
        OrderDetailActivity screen = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        final AbsListView dishes = list(screen, R.id.lv_order_dish_list);
        waitFor(() -> dishes.getAdapter().getCount() > 0);
        int lines;
        synchronized (server.state) {
            lines = server.state.order("1001").Lines.size();
        }
        assertEquals(lines, dishes.getAdapter().getCount());

        // a tapped dish opens its panel; item 1 reminds the kitchen
        final OrderedDishModel dish = (OrderedDishModel) dishes.getAdapter().getItem(0);
        dishes.getAdapter().getView(0, null, dishes).performClick();
        tapFirstPanelItem(screen);
        waitFor(() -> {
            synchronized (server.state) {
                return !StringUtil.isNullOrEmpty(server.state.line(dish.OrderDishId).DishReminderDate);
            }
        });
    }
}
