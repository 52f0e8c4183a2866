/*
 * Walks a waiter's order through the real screens under Robolectric, in one test per ordering job.
 * Each test opens a table on the server and starts the ordering screen with the extras it reads.
 * It taps dishes by id, then plays each child screen by building it from the recorded intent and
 * handing its result back with receiveResult. Every test ends with sendToKitchen, which runs
 * submit on the ordering screen and then send on the check screen. The test then reads the order
 * back from the server's state under its lock, checking dish counts and amounts computed from the
 * prices in the dish comments.
 */
package com.rallefen.dcb.ui.activity.dish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.StandInJobTest;
import com.rallefen.dcb.business.SystemService;
import com.rallefen.dcb.business.TableService;
import com.rallefen.dcb.component.authentication.ActionResult;
import com.rallefen.dcb.model.datamodel.DiningTableModel;
import com.rallefen.dcb.model.datamodel.DishCookingModel;
import com.rallefen.dcb.model.datamodel.OrderDishDataModel;
import com.rallefen.dcb.model.viewmodel.DishModel;
import com.rallefen.dcb.model.viewmodel.ReplaceDishModel;
import com.rallefen.dcb.model.viewmodel.TakeTableResultModel;
import com.rallefen.framework.widget.pulltorefresh.PullToRefreshGridView;
import com.rallefen.framework.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import standin.State;

/**
 * Waiter ordering through the screens, each test ending with the order sent to the kitchen: dishes
 * (job 19), requirements (21), portion and count (22), a package's dish replaced (23), a temporary
 * dish (24), tea fee (25), an imported menu (26), the repeated-token check of sending (27) and
 * several tables at once (28).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDishJobTest extends StandInJobTest {

    /**
     * Runs before each test, so every ordering screen opens with the basic dish data already
     * cached and a fresh sync per test.
     */
    @Before
    public void syncDishData() {
        // the start-up sync caches the basic dish data that the ordering screen joins with
        assertEquals("1", SystemService.updateBasicData().ResultCode);
    }

    @SuppressWarnings("unchecked")
    private DiningTableModel openTable(String tableId, int people) {
        // The people count goes in as a string, for example 2 becomes "2". The sequence fails at
        // once on any ResultCode other than "1", so a refused table shows up here rather than in
        // the ordering screen.
        ActionResult opened = TableService.getInstance().doTakeTableAction(tableId, "" + people, "0", "2", "2", "");
        assertEquals("1", opened.ResultCode);
        DiningTableModel table = new DiningTableModel();
        table.TableId = tableId;
        // The order id comes from the first element of the result list. The DiningOrderId then
        // keys every later lookup of this table's order on the server.
        table.DiningOrderId = ((List<TakeTableResultModel>) opened.ResultObject).get(0).DiningOrderId;
        table.PeopleNum = people;
        table.TableStatus = "2";
        return table;
    }

    /** Taps the dish with the given id in the dish grid of the ordering screen. */
    private static void tapDish(Activity screen, String dishId) {
        // Reads the adapter once and checks ids in grid order. The first match is clicked through
        // a freshly inflated cell view, and the helper returns at once, so a duplicate id is never
        // tapped twice.
        GridView grid = ((PullToRefreshGridView) screen.findViewById(R.id.lv_order_dish_list_pull)).getRefreshableView();
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (dishId.equals(((DishModel) adapter.getItem(i)).DishId)) {
                adapter.getView(i, null, grid).performClick();
                return;
            }
        }
        throw new AssertionError("no dish " + dishId);
    }

    private static Intent nextStarted(Activity screen, Class<?> cls) {
        Intent next;
        // Drains the recorded start queue until it meets the wanted class. Intents for other
        // classes recorded before it are consumed and lost, so a later call cannot find them.
        while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
            if (cls.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        // Reached when the queue is empty without a match, which also happens when the wanted
        // screen was already taken by an earlier call.
        throw new AssertionError("not started: " + cls.getSimpleName());
    }

    /** The ordering screen as AllTableActivity starts it for an opened table (plus the given flag). */
    private OrderDishActivity startOrdering(DiningTableModel table, String flag) throws Exception {
        // These extras copy what the table screen sends for a single opened table: the order ids
        // (here one id), the waiter id and name, the table model, a false detail flag and the
        // one-table type.
        Intent intent = new Intent(app, OrderDishActivity.class);
        intent.putExtra("JUMP_ORDER_DISH_ORDER_IDS", table.DiningOrderId);
        intent.putExtra("JUMP_ORDER_DISH_ORDER_WAITER", "2");
        intent.putExtra("JUMP_ORDER_DISH_ORDER_WAITER_NAME", "zhangwei");
        intent.putExtra("JUMP_SELECET_TABLE_DATA", table);
        intent.putExtra("JUMP_ORDER_DISH_IS_ORDER_DETAIL_COMING", false);
        intent.putExtra("JUMP_ORDER_DISH_TYPE", "ORDER_DISH_ONE_TABLE");
        // A null flag adds nothing. Any other key is added as a boolean true, which is how the
        // tea-fee test marks the start as coming right after opening a table.
        if (flag != null) {
            intent.putExtra(flag, true);
        }
        final OrderDishActivity ordering = Robolectric.buildActivity(OrderDishActivity.class, intent).setup().get();
        final GridView grid = ((PullToRefreshGridView) ordering.findViewById(R.id.lv_order_dish_list_pull)).getRefreshableView();
        // The returned screen already has dishes in its grid, so callers can use tapDish at once
        // without waiting again.
        waitFor(() -> grid.getAdapter().getCount() > 0);
        return ordering;
    }

    /** Submit on the ordering screen, then send on the check screen (DoOrderConfirm, DoOrder). */
    public static void sendToKitchen(OrderDishActivity ordering) throws Exception {
        ordering.findViewById(R.id.btn_ordered_dish_submit).performClick();
        // The submit tap records the start of the check screen, and sendFromCheck builds that
        // screen from the recorded intent and sends from it.
        sendFromCheck(nextStarted(ordering, OrderDishCheckActivity.class));
    }

    /** How many of a dish the server's order holds. */
    private double ordered(String orderId, String dishId) {
        // The server changes its state on its own threads, so the lines are summed under the same
        // lock. The result adds DishNum over every line of the dish, so a dish split over two
        // lines counts in full, and a dish never ordered gives 0.
        synchronized (server.state) {
            double num = 0;
            for (State.Line line : server.state.order(orderId).Lines) {
                if (dishId.equals(line.DishId)) {
                    num += line.DishNum;
                }
            }
            return num;
        }
    }

    @Test
    public void dishesOrderedForAnOpenTableReachTheKitchenOrder() throws Exception {
        DiningTableModel table = openTable("101", 2);
        OrderDishActivity ordering = startOrdering(table, null);

        // Two taps on one dish should end as a count of 2, which the check of 1002 below confirms.
        tapDish(ordering, "1002"); // 水煮鱼 68
        tapDish(ordering, "1002");
        tapDish(ordering, "1003"); // 麻婆豆腐 22
        // The tap on a sold-out dish must add nothing, so its count below is expected to be 0.
        tapDish(ordering, "2002"); // 夫妻肺片 is sold out: not taken
        sendToKitchen(ordering);

        assertEquals(2, ordered(table.DiningOrderId, "1002"), 0.001);
        assertEquals(1, ordered(table.DiningOrderId, "1003"), 0.001);
        assertEquals(0, ordered(table.DiningOrderId, "2002"), 0.001);
        synchronized (server.state) {
            // Checks the order's amount against the prices: 2 × 68 + 22 = 158.
            assertEquals(2 * 68 + 22, server.state.amount(server.state.order(table.DiningOrderId)), 0.001);
        }
    }

    @Test
    public void dishesOrderedForSeveralTablesReachEachTablesOrder() throws Exception {
        DiningTableModel first = openTable("101", 2);
        DiningTableModel second = openTable("102", 2);
        // as OrderDetailActivity starts it with the orders picked in TablesQueryActivity
        Intent intent = new Intent(app, OrderDishActivity.class);
        // Both order ids go in one comma-joined extra, and only the first table's model is passed
        // along with them.
        intent.putExtra("JUMP_ORDER_DISH_ORDER_IDS", first.DiningOrderId + "," + second.DiningOrderId);
        intent.putExtra("JUMP_SELECET_TABLE_DATA", first);
        intent.putExtra("JUMP_ORDER_DISH_IS_ORDER_DETAIL_COMING", true);
        intent.putExtra("JUMP_ORDER_DISH_TYPE", "ORDER_DISH_TABLES");
        OrderDishActivity ordering = Robolectric.buildActivity(OrderDishActivity.class, intent).setup().get();
        GridView grid = ((PullToRefreshGridView) ordering.findViewById(R.id.lv_order_dish_list_pull)).getRefreshableView();
        waitFor(() -> grid.getAdapter().getCount() > 0);

        // One tap here should add one 1003 to each of the two orders, as the two checks below
        // expect.
        tapDish(ordering, "1003");
        sendToKitchen(ordering);

        assertEquals(1, ordered(first.DiningOrderId, "1003"), 0.001);
        assertEquals(1, ordered(second.DiningOrderId, "1003"), 0.001);
    }

    @Test
    public void teaFeeChosenAfterOpeningATableIsChargedPerGuest() throws Exception {
        DiningTableModel table = openTable("102", 3);
        // as TakeTableActivity starts it right after opening the table
        OrderDishActivity ordering = startOrdering(table, "JUMP_FROM_TAKE_TABLE_FLAG");
        // The take-table flag makes the ordering screen start the tea-fee list by itself, so the
        // test builds that screen from its recorded intent.
        Intent request = nextStarted(ordering, TeaFeeListActivity.class);
        TeaFeeListActivity teaFees = Robolectric.buildActivity(TeaFeeListActivity.class, request).setup().get();

        // the default tea fee comes selected; the waiter adds the wet towels and confirms
        GridView snacks = (GridView) teaFees.findViewById(R.id.mgridview_mustard_list);
        // Taps grid position 0 through a freshly inflated cell view. The default fee is already
        // selected, so this tap only adds the item at that position.
        snacks.performItemClick(snacks.getAdapter().getView(0, null, snacks), 0, 0);
        teaFees.findViewById(R.id.btn_order_dish_need_set_sure).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(teaFees).getResultCode());
        // Hands the tea-fee screen's result back to the ordering screen, just as the system would
        // on return.
        shadowOf(ordering).receiveResult(request, Activity.RESULT_OK, shadowOf(teaFees).getResultIntent());

        tapDish(ordering, "3001"); // 扬州炒饭 18
        sendToKitchen(ordering);

        // The tea fee line's count equals the 3 guests given to openTable, which makes it a charge
        // per guest.
        assertEquals(3, ordered(table.DiningOrderId, "9101"), 0.001); // 茶位费 5 a guest
        assertEquals(1, ordered(table.DiningOrderId, "9102"), 0.001); // 湿纸巾 2
        assertEquals(1, ordered(table.DiningOrderId, "3001"), 0.001);
        synchronized (server.state) {
            // 3 guests × 5 + 2 for the towels + 18 for the rice = 35.
            assertEquals(3 * 5 + 2 + 18, server.state.amount(server.state.order(table.DiningOrderId)), 0.001);
        }
    }

    @Test
    public void importedMenuIsOrderedForTheTable() throws Exception {
        DiningTableModel table = openTable("108", 4);
        OrderDishActivity ordering = startOrdering(table, null);
        // The second right-hand title button opens the menu import screen. Its intent is then
        // picked out of the recorded starts.
        ordering.findViewById(R.id.btn_title_right_second).performClick();
        Intent request = nextStarted(ordering, DishImportActivity.class);
        final DishImportActivity importing = Robolectric.buildActivity(DishImportActivity.class, request).setup().get();
        final ListView menus = (ListView) importing.findViewById(R.id.lv_dish_list);

        // the open menus are listed; the waiter picks the second one
        waitFor(() -> menus.getAdapter() != null && menus.getAdapter().getCount() == 2);
        // Runs the tasks already posted to the main looper, so the list is settled before the item
        // click reaches it.
        shadowOf(Looper.getMainLooper()).idle();
        // Picks position 1, the second of the two listed menus.
        menus.performItemClick(menus.getAdapter().getView(1, null, menus), 1, 1);
        // the list fills on the request's thread and the screen takes no tap while a request is
        // out, so the waiter taps import until the screen closes
        waitFor(() -> {
            // Taps only while the screen is still open. Once it finishes, the condition turns true
            // and the polling stops without a further click.
            if (!importing.isFinishing()) {
                importing.findViewById(R.id.btn_sure).performClick();
            }
            return importing.isFinishing();
        });
        assertEquals(Activity.RESULT_OK, shadowOf(importing).getResultCode());
        shadowOf(ordering).receiveResult(request, Activity.RESULT_OK, shadowOf(importing).getResultIntent());

        // No dish was tapped by hand, so everything sent comes from the imported menu: one 1002
        // and two 4001.
        sendToKitchen(ordering);

        assertEquals(1, ordered(table.DiningOrderId, "1002"), 0.001); // 水煮鱼 68
        assertEquals(2, ordered(table.DiningOrderId, "4001"), 0.001); // 酸梅汤 8
        synchronized (server.state) {
            // 68 + 2 × 8 = 84.
            assertEquals(68 + 2 * 8, server.state.amount(server.state.order(table.DiningOrderId)), 0.001);
            // After the import, the menu at index 0 of the server's list holds no imported order
            // id.
            assertEquals(null, server.state.menus.get(0).ImportedOrderId);
        }
    }
    @Test
    public void portionAndCountChosenForADishAreOrdered() throws Exception {
        DiningTableModel table = openTable("110", 4);
        OrderDishActivity ordering = startOrdering(table, null);
        // A dish with portions opens the portion and count dialog instead of being added at once.
        tapDish(ordering, "1001"); // 宫保鸡丁 has two portions: 例 38, 大 56
        Intent request = nextStarted(ordering, SetPortionsNumDialogActivity.class);
        SetPortionsNumDialogActivity dialog = Robolectric.buildActivity(SetPortionsNumDialogActivity.class, request).setup().get();

        GridView portions = (GridView) dialog.findViewById(R.id.mgridview_order_set_portions);
        // Position 1 is the second portion, the large one at 56 according to the dish comment.
        portions.performItemClick(portions.getAdapter().getView(1, null, portions), 1, 1);
        // what the number keyboard writes on the count button
        ((Button) dialog.findViewById(R.id.btn_order_set_num_display)).setText("2");
        dialog.findViewById(R.id.btn_order_set_portions_num_sure).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        shadowOf(ordering).receiveResult(request, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());

        sendToKitchen(ordering);

        assertEquals(2, ordered(table.DiningOrderId, "1001"), 0.001);
        synchronized (server.state) {
            State.Order order = server.state.order(table.DiningOrderId);
            // The single line carries the portion id of the chosen portion. With the count of 2,
            // the amount is 2 × 56 = 112.
            assertEquals("10012", order.Lines.get(0).DishPortionsId);
            assertEquals(2 * 56, server.state.amount(order), 0.001);
        }
    }

    @Test
    public void requirementSetForAllDishesGoesWithTheOrder() throws Exception {
        DiningTableModel table = openTable("202", 6);
        OrderDishActivity ordering = startOrdering(table, null);
        tapDish(ordering, "1003"); // 麻婆豆腐
        tapDish(ordering, "2001"); // 拍黄瓜
        // The right title button opens the requirement screen, and the requirement chosen there
        // applies to all the dishes already tapped.
        ordering.findViewById(R.id.btn_title_right).performClick();
        Intent request = nextStarted(ordering, OrderSetNeedActivity.class);
        OrderSetNeedActivity needs = Robolectric.buildActivity(OrderSetNeedActivity.class, request).setup().get();

        // The requirement screen spreads its groups over pages, so the helper searches every page
        // of the flow view.
        tapRequirement((ViewGroup) needs.findViewById(R.id.viewflow), "少盐");
        needs.findViewById(R.id.btn_order_dish_need_set_sure).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(needs).getResultCode());
        shadowOf(ordering).receiveResult(request, Activity.RESULT_OK, shadowOf(needs).getResultIntent());

        sendToKitchen(ordering);

        synchronized (server.state) {
            List<State.Line> lines = server.state.order(table.DiningOrderId).Lines;
            // The requirement is not added as a line of its own. Both dish lines remain, and each
            // must carry cooking id 201.
            assertEquals(2, lines.size());
            for (State.Line line : lines) {
                // The dish name is the assertion message, so a failure names the line that lacks
                // the requirement.
                assertEquals(line.DishName, "201", line.DishCookingId);
            }
        }
    }

    /** Taps a requirement on the pages of the requirement screen. */
    private static void tapRequirement(ViewGroup pages, String name) {
        // Tries each page in order and stops at the first page whose list holds the name.
        for (int p = 0; p < pages.getChildCount(); p++) {
            // tapChoice reports a miss with AssertionError, and this is the only error taken as
            // "try the next page". Any other exception ends the search.
            try {
                tapChoice((ListView) pages.getChildAt(p).findViewById(R.id.lv_dish_cooking_group), R.id.mlv_order_dish_need_set, name);
                return;
            } catch (AssertionError notOnThisPage) {
                // next page
            }
        }
        throw new AssertionError("no requirement " + name);
    }

    @Test
    public void temporaryDishIsOrderedWithTheNamePriceAndCountGiven() throws Exception {
        DiningTableModel table = openTable("101", 2);
        OrderDishActivity ordering = startOrdering(table, null);
        tapDish(ordering, "9001"); // 临时菜: the screen asks for name, price and count

        // The temporary dish opens a plain Dialog rather than an activity, so it is read from
        // Robolectric's latest dialog instead of a recorded intent.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_temporary_dishname)).setText("长寿面");
        ((EditText) dialog.findViewById(R.id.edt_temporary_dishprice)).setText("15");
        ((EditText) dialog.findViewById(R.id.edt_temporary_dishnum)).setText("2");
        // The name, price and count typed above go into one line, and the checks below read them
        // back from the server.
        dialog.findViewById(R.id.btn_temporary_ok).performClick();

        sendToKitchen(ordering);

        synchronized (server.state) {
            State.Order order = server.state.order(table.DiningOrderId);
            assertEquals(1, order.Lines.size());
            assertEquals("长寿面", order.Lines.get(0).DishName);
            assertEquals(2, order.Lines.get(0).DishNum, 0.001);
            // 2 × 15 = 30.
            assertEquals(2 * 15, server.state.amount(order), 0.001);
        }
    }

    @Test
    public void marketPriceDishIsOrderedAtThePriceGiven() throws Exception {
        // the shop's setting that a market-price dish needs its price (read at start-up)
        assertEquals("1", new SystemService().GetShopConfigInfo(app, false).ResultCode);
        DiningTableModel table = openTable("101", 2);
        OrderDishActivity ordering = startOrdering(table, null);
        tapDish(ordering, "6001"); // 清蒸石斑鱼 时价: the screen asks for the price

        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming with the price field empty is refused with a toast, and nothing is ordered
        // yet.
        dialog.findViewById(R.id.btn_random_ok).performClick();
        assertTrue(toastIs("请输入价格"));
        ((EditText) dialog.findViewById(R.id.edt_random_cur_dishprice)).setText("120");
        dialog.findViewById(R.id.btn_random_ok).performClick();

        sendToKitchen(ordering);

        assertEquals(1, ordered(table.DiningOrderId, "6001"), 0.001);
        synchronized (server.state) {
            // The only line is the fish at the typed price, so the amount is 120.
            assertEquals(120, server.state.amount(server.state.order(table.DiningOrderId)), 0.001);
        }
    }

    @Test
    public void dishReplacedInsideAPackageIsOrderedInItsPlace() throws Exception {
        DiningTableModel table = openTable("102", 2);
        OrderDishActivity ordering = startOrdering(table, null);
        // Tapping the package adds the package and its member dishes to the ordered list, where
        // the member dish can be found and tapped.
        tapDish(ordering, "5001"); // 商务套餐A 88 with 麻婆豆腐, which may become 宫保鸡丁 for 6 more

        // tap the package's 麻婆豆腐 in the ordered list
        ListView orderedList = ((PullToRefreshListView) ordering.findViewById(R.id.lv_ordered_dish_list)).getRefreshableView();
        // Keeps the last line whose dish id is 1003, that is the package's bean curd line.
        int line = -1;
        for (int i = 0; i < orderedList.getAdapter().getCount(); i++) {
            if ("1003".equals(((OrderDishDataModel) orderedList.getAdapter().getItem(i)).DishId)) {
                line = i;
            }
        }
        // Tapping that ordered line opens the replacement screen for the package dish.
        orderedList.performItemClick(orderedList.getAdapter().getView(line, null, orderedList), line, line);
        Intent request = nextStarted(ordering, OrderReplaceDishActivity.class);
        OrderReplaceDishActivity replacing = Robolectric.buildActivity(OrderReplaceDishActivity.class, request).setup().get();
        final ListView choices = ((PullToRefreshListView) replacing.findViewById(R.id.lv_order_dish_replace_dish)).getRefreshableView();
        // The replacement choices load after the screen opens, so their adapter must fill before
        // it can be searched.
        waitFor(() -> choices.getAdapter().getCount() > 0);
        int chicken = -1;
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            if ("1001".equals(((ReplaceDishModel) choices.getAdapter().getItem(i)).DishId)) {
                chicken = i;
            }
        }
        // A single item click ends the replacement screen with RESULT_OK and the choice, as the
        // next assertion confirms.
        choices.performItemClick(choices.getAdapter().getView(chicken, null, choices), chicken, chicken);
        assertEquals(Activity.RESULT_OK, shadowOf(replacing).getResultCode());
        shadowOf(ordering).receiveResult(request, Activity.RESULT_OK, shadowOf(replacing).getResultIntent());

        sendToKitchen(ordering);

        assertEquals(1, ordered(table.DiningOrderId, "5001"), 0.001);
        assertEquals(1, ordered(table.DiningOrderId, "1001"), 0.001);
        // The replaced dish leaves the order entirely, and the package keeps its count of 1.
        assertEquals(0, ordered(table.DiningOrderId, "1003"), 0.001);
        synchronized (server.state) {
            // 88 for the package + 6 extra for the chicken = 94.
            assertEquals(88 + 6, server.state.amount(server.state.order(table.DiningOrderId)), 0.001);
        }
    }
    @Test
    public void requirementChosenOnTheFirstTapGoesWithTheDish() throws Exception {
        DiningTableModel table = openTable("108", 2);
        OrderDishActivity ordering = startOrdering(table, null);
        tapDish(ordering, "1002"); // 水煮鱼: its requirements are asked on the first tap
        // For this dish the first tap opens the requirement screen, not the portion dialog.
        Intent request = nextStarted(ordering, RequestActivity.class);
        final RequestActivity needs = Robolectric.buildActivity(RequestActivity.class, request).setup().get();
        final ListView groups = (ListView) needs.findViewById(R.id.lv_cooking_hd);
        // Waits only for an adapter to be set, because tapChoice reads the adapter at once.
        waitFor(() -> groups.getAdapter() != null);

        tapChoice(groups, R.id.mgridview_order_cooking_group_hd, "微辣");
        needs.findViewById(R.id.btn_order_dish_set_need_sure_hd).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(needs).getResultCode());
        shadowOf(ordering).receiveResult(request, Activity.RESULT_OK, shadowOf(needs).getResultIntent());

        sendToKitchen(ordering);

        synchronized (server.state) {
            List<State.Line> lines = server.state.order(table.DiningOrderId).Lines;
            assertEquals(1, lines.size());
            // The one line carries the cooking id of the choice picked on the first tap.
            assertEquals("101", lines.get(0).DishCookingId);
        }
    }

    @Test
    public void aBatchRepeatingASentTokenIsRefusedUntilTheWaiterResendsIt() throws Exception {
        DiningTableModel table = openTable("110", 2);
        OrderDishActivity ordering = startOrdering(table, null);
        tapDish(ordering, "4001"); // 酸梅汤 8
        // The first send succeeds, but the ordering screen keeps the token it had already sent.
        sendToKitchen(ordering); // its answer does not come back to the ordering screen

        // more dishes on the same screen carry the token already sent
        tapDish(ordering, "4002"); // 青岛啤酒 10
        // The check screen is run by hand here instead of through sendFromCheck, because this send
        // is expected to be refused rather than to close the screen.
        ordering.findViewById(R.id.btn_ordered_dish_submit).performClick();
        final OrderDishCheckActivity check = Robolectric.buildActivity(OrderDishCheckActivity.class,
                nextStarted(ordering, OrderDishCheckActivity.class)).setup().get();
        waitFor(() -> ((PullToRefreshListView) check.findViewById(R.id.lv_dish_list)).getRefreshableView()
                .getAdapter().getCount() > 0);
        check.findViewById(R.id.btn_ordered_dish_submit).performClick();
        // A one-element array lets the lambda store the intent it finds, since a lambda can only
        // capture effectively final locals.
        final Intent[] ask = new Intent[1];
        // Every poll takes one recorded start. Starts of other classes are dropped until the
        // repeat dialog appears.
        waitFor(() -> (ask[0] = shadowOf(check).getNextStartedActivity()) != null
                && RepeatOrderDialogActivity.class.getName().equals(ask[0].getComponent().getClassName()));
        // The refused batch has not reached the server's order.
        assertEquals(0, ordered(table.DiningOrderId, "4002"), 0.001);

        // the waiter chooses to go on: the batch gets a new token and is sent again
        RepeatOrderDialogActivity dialog = Robolectric.buildActivity(RepeatOrderDialogActivity.class, ask[0]).setup().get();
        dialog.findViewById(R.id.btn_order_repeat_continue_modify).performClick();
        // Only the dialog's result code is passed back to the check screen, with no data intent.
        shadowOf(check).receiveResult(ask[0], shadowOf(dialog).getResultCode(), null);
        // a second tap on the send button within half a second is dropped as a double tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        check.findViewById(R.id.btn_ordered_dish_submit).performClick();
        // This time the check screen closes with RESULT_OK, so the resent batch carried a new
        // token.
        waitFor(check::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());

        assertEquals(1, ordered(table.DiningOrderId, "4001"), 0.001);
        // Each dish appears exactly once, so the refused batch was not added on top of the resent
        // one.
        assertEquals(1, ordered(table.DiningOrderId, "4002"), 0.001);
    }

    private static void sendFromCheck(Intent toCheck) throws Exception {
        // Built from the intent the ordering screen recorded, so the check screen gets the same
        // order data the waiter would send.
        final OrderDishCheckActivity check = Robolectric.buildActivity(OrderDishCheckActivity.class, toCheck).setup().get();
        // The send button is only tapped after the check list shows dishes, once the screen has
        // its order to send.
        waitFor(() -> ((PullToRefreshListView) check.findViewById(R.id.lv_dish_list)).getRefreshableView()
                .getAdapter().getCount() > 0);
        check.findViewById(R.id.btn_ordered_dish_submit).performClick();
        // Success is judged by the screen finishing with RESULT_OK. A refused send would leave the
        // screen open, and this wait would not end.
        waitFor(check::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
    }

    /** Taps a choice in the grids (of the given id) of a list of requirement groups. */
    private static void tapChoice(ListView groups, int gridId, String name) {
        for (int g = 0; g < groups.getAdapter().getCount(); g++) {
            // Each group row is inflated anew through getView with no recycled view, and the
            // choice is made through that row's grid.
            GridView grid = (GridView) groups.getAdapter().getView(g, null, groups).findViewById(gridId);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                // Matches on CookingName exactly. The first match across the groups, in group
                // order, is clicked, and the search ends there.
                if (name.equals(((DishCookingModel) grid.getAdapter().getItem(i)).CookingName)) {
                    grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                    return;
                }
            }
        }
        // The AssertionError also marks "not on this page" for tapRequirement, which catches it
        // and moves to the next page.
        throw new AssertionError("no requirement " + name);
    }
}
