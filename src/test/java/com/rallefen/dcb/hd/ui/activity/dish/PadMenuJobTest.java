package com.rallefen.dcb.hd.ui.activity.dish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rallefen.dcb.StandInJobTest;
import com.rallefen.dcb.business.SystemService;
import com.rallefen.dcb.business.manager.DishMgr;
import com.rallefen.dcb.business.manager.OrderDishMgr;
import com.rallefen.dcb.dao.DishTableDao;
import com.rallefen.dcb.dao.OrderDao;
import com.rallefen.dcb.hd.R;
import com.rallefen.dcb.model.datamodel.DiningTableModel;
import com.rallefen.dcb.model.datamodel.DishCookingModel;
import com.rallefen.dcb.model.datamodel.OrderDishDataModel;
import com.rallefen.dcb.ui.activity.dish.OrderDetailActivity;
import com.rallefen.dcb.ui.activity.dish.OrderDishCheckActivity;
import com.rallefen.dcb.ui.activity.dish.TeaFeeListActivity;
import com.rallefen.dcb.ui.activity.system.LoginActivity;
import com.rallefen.dcb.ui.activity.table.AllTableActivity;
import com.rallefen.dcb.ui.activity.table.TakeTableActivity;
import com.rallefen.dcb.ui.widget.keyboard.CustomKeyboard;
import com.rallefen.dcb.ui.widget.keyboard.KeyNode;
import com.rallefen.dcb.util.SharedPreferenceUtil;
import com.rallefen.framework.util.StringUtil;
import com.rallefen.framework.widget.DropDownEditView;
import com.rallefen.framework.widget.pulltorefresh.PullToRefreshBase;
import com.rallefen.framework.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.State;

/**
 * The guest's picture menu on the pad (job 20): browsing it by type, one or four dishes a page,
 * putting dishes in the local cart with requirements, packages, portions, temporary and
 * market-price dishes (jobs 21 to 24), refreshing it from the server and sending the cart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class PadMenuJobTest extends StandInJobTest {

    @Before
    public void syncDishData() {
        // the pad start-up caches the basic dish data (behind the licence check)
        assertEquals("1", SystemService.updateBasicData().ResultCode);
        // what the pad splash stores for the screens that size themselves from the screen
        SharedPreferenceUtil.saveValue(app, "SCREEN_WIDTH_PIXELS", 1280);
        SharedPreferenceUtil.saveValue(app, "SCREEN_HEIGHT_PIXELS", 800);
    }

    /** Opens the picture menu (as the home page does) and waits for its pages. */
    private static HDDishListActivity openMenu() throws Exception {
        HDDishListActivity.M_DISH_JSON_MODEL = null;
        final HDDishListActivity menu = Robolectric.buildActivity(HDDishListActivity.class).setup().get();
        final ViewPager pager = (ViewPager) menu.findViewById(R.id.vp_dish_list);
        waitFor(() -> pager.getAdapter().getCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return menu;
    }

    private static ViewPager shownPager(Activity menu) {
        ViewPager four = (ViewPager) menu.findViewById(R.id.vp_dish_list);
        return four.getVisibility() == View.VISIBLE ? four : (ViewPager) menu.findViewById(R.id.vp_dish_one_pic);
    }

    /** The dish ids the current page of the shown pager holds, from the data each item's page got. */
    private static String shownDishes(Activity menu) throws Exception {
        ViewPager pager = shownPager(menu);
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (Integer.valueOf(pager.getCurrentItem()).equals(page.getTag())) {
                collect(page, ids);
            }
        }
        return ids.toString().trim();
    }

    private static void collect(View view, StringBuilder ids) throws Exception {
        if (view instanceof WebView && view.getVisibility() == View.VISIBLE
                && ((View) view.getParent()).getVisibility() == View.VISIBLE) {
            String data = URLDecoder.decode(shadowOf((WebView) view).getLastLoadedUrl(), "UTF-8");
            int at = data.indexOf("\"DishId\":\"");
            ids.append(data, at + 10, data.indexOf('"', at + 10)).append(' ');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), ids);
            }
        }
    }

    /** Swipes the shown pager to the page of the dish and taps the dish's picture. */
    private static void tapDish(Activity menu, String dishId) throws Exception {
        ViewPager pager = shownPager(menu);
        for (int p = 0; p < pager.getAdapter().getCount(); p++) {
            pager.setCurrentItem(p, false);
            shadowOf(Looper.getMainLooper()).idle();
            if ((" " + shownDishes(menu) + " ").contains(" " + dishId + " ")) {
                later();
                findTap(pager, dishId).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no dish " + dishId);
    }

    private static View findTap(View view, String dishId) throws Exception {
        if (view instanceof WebView) {
            String data = URLDecoder.decode(shadowOf((WebView) view).getLastLoadedUrl(), "UTF-8");
            return data.contains("\"DishId\":\"" + dishId + "\"")
                    ? ((View) view.getParent()).findViewById(R.id.iv_dish_transparent) : null;
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            ViewPager pager = view instanceof ViewPager ? (ViewPager) view : null;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (pager != null && !Integer.valueOf(pager.getCurrentItem()).equals(child.getTag())) {
                    continue;
                }
                View found = findTap(child, dishId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the title of the top dish type of that name in the menu's type bar. */
    private static void tapType(View view, String name) {
        if (view instanceof TextView && name.equals(((TextView) view).getText().toString())
                && view.getId() == R.id.item_text) {
            ((View) view.getParent()).performClick();
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tapType(((ViewGroup) view).getChildAt(i), name);
            }
        }
    }

    /** Taps "My order" (the badge on it puts the button in a frame that takes the button's id). */
    private static void tapMyOrder(Activity menu) {
        View found = menu.findViewById(R.id.btn_dish_list_title_my_order);
        (found instanceof Button ? found : ((ViewGroup) found).getChildAt(0)).performClick();
    }

    /** Starts the screen of that class the given one has just opened, with the intent it put. */
    private static <T extends Activity> T next(final Activity from, final Class<T> cls) throws Exception {
        final Intent[] found = new Intent[1];
        final StringBuilder seen = new StringBuilder();
        try {
            waitFor(() -> {
                Intent intent;
                while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
                    if (cls.getName().equals(intent.getComponent().getClassName())) {
                        found[0] = intent;
                        return true;
                    }
                    seen.append(intent.getComponent().getShortClassName()).append(' ');
                }
                return false;
            });
        } catch (AssertionError e) {
            throw new AssertionError(cls.getSimpleName() + " not started, only " + seen);
        }
        return Robolectric.buildActivity(cls, found[0]).setup().get();
    }

    /** Hands the result of a finished screen back to the screen that asked for it. */
    private static void back(Activity from, Activity child) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(child.isFinishing());
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The lines of the local cart, as "dish id x count". */
    private static String cart() {
        while (true) {
            try {
                return lines(OrderDishMgr.getInstance().getOrderInfo(DishTableDao.getInstance().getCurrentTempTableNo()));
            } catch (ConcurrentModificationException savingMeanwhile) {
                // the menu saves on a worker thread: read again
            }
        }
    }

    /** Whether the local database holds the cart (it is written a moment after each change). */
    private static boolean stored() {
        return cart().equals(lines(OrderDao.getInstance().getOrderInfo(DishTableDao.getInstance().getCurrentTempTableNo())));
    }

    private static String lines(List<OrderDishDataModel> list) {
        StringBuilder lines = new StringBuilder();
        for (OrderDishDataModel line : list) {
            lines.append(line.DishId).append('x').append(StringUtil.filterZeroAndDot(String.valueOf(line.DishNum))).append(' ');
        }
        return lines.toString().trim();
    }

    /** Logs zhangwei in on the login screen the given one has just opened. */
    private static void logIn(Activity from, String actionType) throws Exception {
        Intent toLogin = shadowOf(from).getNextStartedActivity();
        assertEquals(actionType, toLogin.getStringExtra("actionType"));
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((DropDownEditView) login.findViewById(R.id.tv_username)).getEditText().setText("zhangwei");
        type(login, R.id.tv_password, "1234");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
    }

    @Test
    public void menuShowsTheDishesByTypeFourOrOneAPage() throws Exception {
        HDDishListActivity menu = openMenu();
        // four a page, each sub-type on its own pages
        assertEquals("1001 1002 1003", shownDishes(menu));
        assertEquals("01", text(menu, R.id.tv_dish_list_item_corner_mask));
        assertEquals("08", text(menu, R.id.tv_dish_list_item_size));

        tapType(menu.getWindow().getDecorView(), "凉菜");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2001 2002", shownDishes(menu));
        assertEquals("凉拌", text(menu, R.id.tv_dish_list_item_dish_type)); // its sub-type
        assertEquals("03", text(menu, R.id.tv_dish_list_item_corner_mask));

        // one a page, from the same dish on
        menu.findViewById(R.id.iv_dish_list_item_mode_change_one).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2001", shownDishes(menu));
        assertEquals("06", text(menu, R.id.tv_dish_list_item_corner_mask));
        assertEquals("14", text(menu, R.id.tv_dish_list_item_size));
    }

    /** Taps a choice of that name in the grids of the requirement screen's groups. */
    private static void tapChoice(HDRequestActivity needs, String name) throws Exception {
        final ListView groups = (ListView) needs.findViewById(R.id.lv_cooking_hd);
        waitFor(() -> groups.getAdapter() != null);
        for (int g = 0; g < groups.getAdapter().getCount(); g++) {
            GridView grid = (GridView) groups.getAdapter().getView(g, null, groups)
                    .findViewById(R.id.mgridview_order_cooking_group_hd);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (name.equals(((DishCookingModel) grid.getAdapter().getItem(i)).CookingName)) {
                    grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                    return;
                }
            }
        }
        throw new AssertionError("no requirement " + name);
    }

    /** Taps item {@code item} of the first page of a pager of tiles. */
    private static void tapTile(ViewPager pager, int item) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (Integer.valueOf(0).equals(pager.getChildAt(i).getTag())) {
                ((ViewGroup) pager.getChildAt(i)).getChildAt(item).performClick();
                return;
            }
        }
        throw new AssertionError("no first page");
    }

    @Test
    public void dishesGoToTheCartWithRequirementsPackagesAndPortions() throws Exception {
        final HDDishListActivity menu = openMenu();

        // 水煮鱼 is put in the cart and its requirements are asked for at once
        tapDish(menu, "1002");
        assertEquals("1002x1", cart());
        HDRequestActivity needs = next(menu, HDRequestActivity.class);
        tapChoice(needs, "微辣");
        needs.findViewById(R.id.btn_order_dish_set_need_sure_hd).performClick();
        back(menu, needs);
        assertEquals("101", OrderDishMgr.getInstance().getOrderInfo(DishTableDao.getInstance().getCurrentTempTableNo()).get(0).DishCookingId);

        // two of the package 商务套餐A
        tapDish(menu, "5001");
        HDDishPackageActivity pack = next(menu, HDDishPackageActivity.class);
        type(pack, R.id.edt_package_num, "2");
        pack.findViewById(R.id.btn_ensure).performClick();
        back(menu, pack);
        waitFor(() -> cart().contains("5001"));

        // 宫保鸡丁 in its large portion
        tapDish(menu, "1001");
        HDPromotionDishActivity portions = next(menu, HDPromotionDishActivity.class);
        tapTile((ViewPager) portions.findViewById(R.id.vp_portions_selecte), 1);
        assertEquals("宫保鸡丁*1（大）", text(portions, R.id.tv_dish_selected));
        portions.findViewById(R.id.btn_ensure_promotion).performClick();
        back(menu, portions);
        waitFor(() -> cart().contains("1001"));

        assertEquals("1001x1 5001x1 1003x1 3001x1 4001x1 5001x1 1003x1 3001x1 4001x1 1002x1", cart());
        // the two packages are lines of their own, not the same lines twice
        Set<String> ids = new HashSet<String>();
        for (OrderDishDataModel line : OrderDishMgr.getInstance().getOrderInfo(DishTableDao.getInstance().getCurrentTempTableNo())) {
            ids.add(line.OrderDishId);
        }
        assertEquals(10, ids.size());
        assertEquals("10012", OrderDishMgr.getInstance().getOrderInfo(DishTableDao.getInstance().getCurrentTempTableNo()).get(0).DishPortionsId);
        // and the cart is kept in the local database
        waitFor(PadMenuJobTest::stored);
    }

    @Test
    public void portionWindowClosesWithoutAMenuOrAMainDish() throws Exception {
        ArrayList<OrderDishDataModel> line = new ArrayList<OrderDishDataModel>();
        line.add(new OrderDishDataModel());
        line.get(0).DishId = "1001";
        Intent intent = new Intent(app, HDPromotionDishActivity.class).putExtra("KEY_PROMOTION_DISH_LIST_INPUT", line);
        HDDishListActivity.M_DISH_JSON_MODEL = null;
        HDPromotionDishActivity noMenu = Robolectric.buildActivity(HDPromotionDishActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(noMenu.isFinishing());

        openMenu();
        HDPromotionDishActivity noMainDish = Robolectric.buildActivity(HDPromotionDishActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(noMainDish.isFinishing());
    }

    @Test
    public void temporaryDishIsAddedAfterALogin() throws Exception {
        HDDishListActivity menu = openMenu();
        tapDish(menu, "9001");
        logIn(menu, "toTemporary");

        // the login lets the menu ask for the temporary dish's name, price and count
        HDTemporaryDialog dish = next(menu, HDTemporaryDialog.class);
        type(dish, R.id.edt_temporary_dishname_hd, "长寿面");
        type(dish, R.id.edt_temporary_dishprice_hd, "15");
        type(dish, R.id.edt_temporary_dishnum_hd, "2");
        dish.findViewById(R.id.btn_temporary_ok_hd).performClick();
        back(menu, dish);
        // the menu saves it on a worker thread behind its loading popup; reading the cart while
        // the first line is saved would reload the empty cart from the database
        shadowOf(Looper.getMainLooper()).idle();
        final PopupWindow saving = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        waitFor(() -> !saving.isShowing());
        assertEquals("9001x2", cart());
        OrderDishDataModel line = OrderDishMgr.getInstance().getOrderInfo(DishTableDao.getInstance().getCurrentTempTableNo()).get(0);
        assertEquals("长寿面", line.DishName);
        assertEquals(15, line.LastPrice, 0.001);
    }

    @Test
    public void refreshShowsWhatTheServerNowAnswers() throws Exception {
        HDDishListActivity menu = openMenu();
        synchronized (server.state) {
            server.state.dish("1003").DishName = "家常豆腐";
        }
        menu.findViewById(R.id.iv_dish_list_item_refresh).performClick();
        waitFor(() -> "家常豆腐".equals(DishMgr.getDishModelForDishId("1003", HDDishListActivity.M_DISH_JSON_MODEL).DishName));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // and the dish's picture is drawn anew with it
        View item = (View) findTap(shownPager(menu), "1003").getParent();
        WebView web = (WebView) item.findViewById(R.id.webview_dish_display);
        assertTrue(URLDecoder.decode(shadowOf(web).getLastLoadedUrl(), "UTF-8").contains("家常豆腐"));
    }

    /** Types the keys on the number keyboard that is shown, then its done key. */
    private static void keyIn(String keys) {
        shadowOf(Looper.getMainLooper()).idle();
        CustomKeyboard keyboard = (CustomKeyboard) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        keyboard.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(350, View.MeasureSpec.EXACTLY));
        keyboard.layout(0, 0, 400, 350);
        for (char key : keys.toCharArray()) {
            key(keyboard, String.valueOf((int) key)).performClick();
        }
        key(keyboard, String.valueOf(Keyboard.KEYCODE_DONE)).performClick();
    }

    private static View key(View view, String codes) {
        if (view.getTag() instanceof KeyNode && codes.equals(((KeyNode) view.getTag()).codes)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = key(((ViewGroup) view).getChildAt(i), codes);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void cartIsSentForAnOpenedTableWithTheMarketPriceGiven() throws Exception {
        // the waiter hands the opened table A03 (order 1001) to the guest
        DiningTableModel a03 = new DiningTableModel();
        a03.TableId = "103";
        a03.TableName = "A03";
        a03.DiningOrderId = "1001";
        a03.PeopleNum = 3;
        a03.TableStatus = "2";
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("JUMP_SELECET_TABLE_DATA", a03)).setup().get();
        detail.findViewById(R.id.btn_title_right_pad).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        HDDishListActivity menu = openMenu();
        tapDish(menu, "4001"); // 酸梅汤 8
        tapDish(menu, "6001"); // 清蒸石斑鱼 at market price
        tapMyOrder(menu);
        final HDOrderActivity order = next(menu, HDOrderActivity.class);
        waitFor(() -> ((ListView) order.findViewById(R.id.order_list_id)).getAdapter().getCount() > 0);

        // Order asks for a login, then for the market price
        order.findViewById(R.id.dished_top_bar_order_btn_id).performClick();
        logIn(order, "toVerifyDish");
        HDRandomPriceDishActivity prices = next(order, HDRandomPriceDishActivity.class);
        ListView priced = (ListView) prices.findViewById(R.id.random_dish_list_id);
        priced.getAdapter().getView(0, null, priced).findViewById(R.id.tv_random_item_dish_price).performClick();
        keyIn("120");
        prices.findViewById(R.id.random_dish_btn_id).performClick();
        back(order, prices);

        // the order already has dishes: the cart goes through the check screen to the kitchen
        final OrderDishCheckActivity check = next(order, OrderDishCheckActivity.class);
        waitFor(() -> ((PullToRefreshListView) check.findViewById(R.id.lv_dish_list)).getRefreshableView()
                .getAdapter().getCount() > 0);
        check.findViewById(R.id.btn_ordered_dish_submit).performClick();
        waitFor(check::isFinishing);

        synchronized (server.state) {
            StringBuilder sent = new StringBuilder();
            for (State.Line line : server.state.order("1001").Lines) {
                sent.append(line.DishId).append('x').append(line.DishNum).append('@').append(line.LastPrice).append(' ');
            }
            // the lines the order had, then the guest's
            assertTrue(sent.toString(), sent.toString().endsWith(" 6001x1.0@120.0 4001x1.0@8.0 "));
        }
    }

    /** Puts 4001 in the cart, opens "My order", taps its order button and logs in as the shop asks. */
    private static HDOrderActivity orderACartOf4001() throws Exception {
        HDDishListActivity menu = openMenu();
        tapDish(menu, "4001");
        tapMyOrder(menu);
        final HDOrderActivity order = next(menu, HDOrderActivity.class);
        waitFor(() -> ((ListView) order.findViewById(R.id.order_list_id)).getAdapter().getCount() > 0);
        waitFor(PadMenuJobTest::stored);
        order.findViewById(R.id.dished_top_bar_order_btn_id).performClick();
        logIn(order, "toVerifyDish");
        return order;
    }

    @Test
    public void selfHelpCartOpensItsTableAndGoesToTheCheckWhenTheShopHasNoTeaFee() throws Exception {
        // the pad's self-help table A08 opens itself
        State.Terminal terminal = bindToTheSelfHelpTerminal();
        synchronized (server.state) {
            terminal.SelfHelpAutoOpenTable = 1;
            server.state.teaFees.clear();
        }
        assertEquals("1", new SystemService().GetShopConfigInfo(app, false).ResultCode);
        HDOrderActivity order = orderACartOf4001();

        OrderDishCheckActivity check = next(order, OrderDishCheckActivity.class);
        synchronized (server.state) {
            assertEquals(server.state.seat("108", 0).DiningOrderId, check.getIntent().getStringExtra("JUMP_ORDER_DISH_ORDER_IDS"));
        }
    }

    @Test
    public void cartForANewTableOpensItAndAsksForTheTeaFee() throws Exception {
        // the business time spans the start-up stores, which opening a table needs
        assertEquals("1", new SystemService().getBusinessTimespan("").ResultCode);
        HDOrderActivity order = orderACartOf4001();

        // the cart has no table yet: the guest picks the free table A01 and opens it
        Intent toTables = shadowOf(order).getNextStartedActivity();
        assertEquals("TEMP_TABLE_ORDER_DISH", toTables.getStringExtra("KEY_TEMP_TABLE_MODE"));
        AllTableActivity tables = Robolectric.buildActivity(AllTableActivity.class, toTables).setup().get();
        final AbsListView free = ((PullToRefreshBase<?>) tables.findViewById(R.id.gv_free_table)).getRefreshableView();
        waitFor(() -> free.getAdapter().getCount() > 0);
        for (int i = 0; i < free.getAdapter().getCount(); i++) {
            if ("A01".equals(((DiningTableModel) free.getAdapter().getItem(i)).TableName)) {
                free.performItemClick(null, i, i);
            }
        }
        final TakeTableActivity take = next(tables, TakeTableActivity.class);
        take.findViewById(R.id.btn_title_right).performClick();
        waitFor(take::isFinishing);
        String orderId;
        synchronized (server.state) {
            orderId = server.state.seat("101", 0).DiningOrderId;
        }
        assertEquals(orderId, DishTableDao.getInstance().getCurrentTempTableNo());
        assertEquals("4001x1", cart());

        // the new table's check screen asks for the tea fee first
        final OrderDishCheckActivity check = next(take, OrderDishCheckActivity.class);
        TeaFeeListActivity teaFees = next(check, TeaFeeListActivity.class);
        assertEquals(1, ((GridView) teaFees.findViewById(R.id.mgridview_tee_list)).getAdapter().getCount());
        assertEquals(1, ((GridView) teaFees.findViewById(R.id.mgridview_mustard_list)).getAdapter().getCount());

        // the default tea fee is taken and the cart with it goes to the new order
        teaFees.findViewById(R.id.btn_order_dish_need_set_sure).performClick();
        back(check, teaFees);
        waitFor(() -> ((PullToRefreshListView) check.findViewById(R.id.lv_dish_list)).getRefreshableView()
                .getAdapter().getCount() > 0);
        check.findViewById(R.id.btn_ordered_dish_submit).performClick();
        waitFor(check::isFinishing);
        synchronized (server.state) {
            State.Order sent = server.state.order(orderId);
            assertEquals(2, sent.Lines.size());
            assertEquals(sent.PeopleNum * 5 + 8, server.state.amount(sent), 0.001);
        }
    }
}
