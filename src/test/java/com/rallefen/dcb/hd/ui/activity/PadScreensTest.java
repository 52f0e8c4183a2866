package com.rallefen.dcb.hd.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rallefen.dcb.business.SystemService;
import com.rallefen.dcb.business.manager.OrderDishMgr;
import com.rallefen.dcb.dao.DishTableDao;
import com.rallefen.dcb.hd.R;
import com.rallefen.dcb.hd.library.DCBHdApplication;
import com.rallefen.dcb.hd.ui.activity.dish.HDDishListActivity;
import com.rallefen.dcb.hd.ui.activity.dish.HDDishPackageActivity;
import com.rallefen.dcb.hd.ui.activity.dish.HDOrderActivity;
import com.rallefen.dcb.hd.ui.activity.dish.HDPromotionDishActivity;
import com.rallefen.dcb.hd.ui.activity.dish.HDRandomPriceDishActivity;
import com.rallefen.dcb.hd.ui.activity.dish.HDRequestActivity;
import com.rallefen.dcb.hd.ui.activity.dish.HDTemporaryDialog;
import com.rallefen.dcb.hd.ui.activity.system.HDHomePageActivity;
import com.rallefen.dcb.hd.ui.activity.system.HDLoadingActivity;
import com.rallefen.dcb.hd.ui.activity.system.HDSiteSettingActivity;
import com.rallefen.dcb.model.datamodel.OrderDishDataModel;
import com.rallefen.dcb.model.viewmodel.DishModel;
import com.rallefen.dcb.model.viewmodel.PackageViewModel;
import com.rallefen.dcb.util.ConstantSet;
import com.rallefen.dcb.util.SharedPreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.Serializable;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * The pad screens open under the pad application on the stand-in server's data, started with the
 * extras their callers put.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class PadScreensTest {

    private StandInServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(ConstantSet.DEFAULT_SHARED_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString("api_root_url", server.url()).commit();
        DCBHdApplication.getInstance().setApiScheme();
        // what the pad splash stores for the dialogs that size themselves from the screen
        SharedPreferenceUtil.saveValue(app, "SCREEN_WIDTH_PIXELS", 1280);
        SharedPreferenceUtil.saveValue(app, "SCREEN_HEIGHT_PIXELS", 800);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Waits for the background calls of the screen and runs what they post to the main thread. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Opens the picture menu, on the basic data the pad start-up caches, and waits for the menu. */
    private HDDishListActivity openMenu() throws Exception {
        assertEquals("1", SystemService.updateBasicData().ResultCode);
        HDDishListActivity.M_DISH_JSON_MODEL = null;
        final HDDishListActivity menu = Robolectric.buildActivity(HDDishListActivity.class).setup().get();
        final ViewPager pager = (ViewPager) menu.findViewById(R.id.vp_dish_list);
        waitFor(() -> HDDishListActivity.M_DISH_JSON_MODEL != null && pager.getAdapter() != null
                && pager.getAdapter().getCount() > 0);
        return menu;
    }

    private static DishModel dish(String dishId) {
        for (DishModel dish : HDDishListActivity.M_DISH_JSON_MODEL.DishList) {
            if (dishId.equals(dish.DishId)) {
                return dish;
            }
        }
        throw new AssertionError("no dish " + dishId);
    }

    @Test
    public void padStartStopsAtTheSiteSettingsWhenTheLicenceCheckFails() throws Exception {
        final HDLoadingActivity splash = Robolectric.buildActivity(HDLoadingActivity.class).setup().get();
        // the splash starts on the system's network state broadcast
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(HDSiteSettingActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(next[0].getBooleanExtra("isBaseSetting", false));
    }

    @Test
    public void siteSettingsShowTheSavedAddress() {
        Intent intent = new Intent(app, HDSiteSettingActivity.class).putExtra("isBaseSetting", true);
        HDSiteSettingActivity screen = Robolectric.buildActivity(HDSiteSettingActivity.class, intent).setup().get();
        String address = server.url().replace("http://", "").replace("/", "");
        assertEquals(address, ((EditText) screen.findViewById(R.id.edt_site_address)).getText().toString());
    }

    @Test
    public void homePageShowsTheTemporaryTable() throws Exception {
        HDHomePageActivity home = Robolectric.buildActivity(HDHomePageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.btn_table_temp_title),
                ((TextView) home.findViewById(R.id.btn_current_table_name)).getText().toString());
    }

    @Test
    public void pictureMenuShowsTheDishesThroughTheShippedPage() throws Exception {
        HDDishListActivity menu = openMenu();
        // the page and its pictures are copied out of the assets, and each dish's WebView loads the
        // copy with the dish in the query
        File page = new File(app.getFilesDir(), "dish_cache/index.html");
        assertTrue(page.length() > 0);
        assertTrue(new File(page.getParentFile(), "img/dish_no_image.jpg").length() > 0);
        WebView web = (WebView) menu.findViewById(R.id.webview_dish_display);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file://" + page.getAbsolutePath() + "?"));
        assertTrue(url, URLDecoder.decode(url, "UTF-8").contains("\"DishId\":\"1001\""));
    }

    @Test
    public void myOrderOpensEmpty() throws Exception {
        openMenu();
        final HDOrderActivity order = Robolectric.buildActivity(HDOrderActivity.class).setup().get();
        waitFor(() -> order.findViewById(R.id.dished_list_empty_id).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) order.findViewById(R.id.order_list_id)).getAdapter().getCount());
    }

    @Test
    public void batchRequirementsListTheCookingGroups() throws Exception {
        openMenu();
        Intent intent = new Intent(app, HDRequestActivity.class)
                .putExtra("JUMP_ORDER_DISH_NEED_COOKING_GROUP", (Serializable) OrderDishMgr.getInstance()
                        .getCookingGourpList(HDDishListActivity.M_DISH_JSON_MODEL, null, null))
                .putExtra("JUMP_ORDER_DISH_NEED_RETURNS", true)
                .putExtra("JUMP_ORDER_DISH_NEED_ALL", true)
                .putExtra("IS_SHOW_DOWN_UP", false);
        HDRequestActivity screen = Robolectric.buildActivity(HDRequestActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(app.getString(R.string.dish_all_set_title),
                ((TextView) screen.findViewById(R.id.tv_request_title)).getText().toString());
        assertTrue(((ListView) screen.findViewById(R.id.lv_cooking_hd)).getAdapter().getCount() > 0);
    }

    @Test
    public void packageShowsItsSubDishes() throws Exception {
        openMenu();
        PackageViewModel pack = null;
        for (PackageViewModel model : HDDishListActivity.M_DISH_JSON_MODEL.PackageList) {
            if ("5001".equals(model.DishId)) {
                pack = model;
            }
        }
        Intent intent = new Intent(app, HDDishPackageActivity.class)
                .putExtra("KEY_PACKAGE_VIEW_MODEL", pack)
                .putExtra("KEY_JUMP_FROM", 2);
        HDDishPackageActivity screen = Robolectric.buildActivity(HDDishPackageActivity.class, intent).setup().get();
        assertEquals("商务套餐A", ((TextView) screen.findViewById(R.id.tv_dish_package_name)).getText().toString());
        assertTrue(((ViewPager) screen.findViewById(R.id.viewpager_dishlist)).getAdapter().getCount() > 0);
    }

    @Test
    public void portionsOfADishAreOffered() throws Exception {
        openMenu();
        DishModel dish = dish("1001");
        String orderId = DishTableDao.getInstance().getCurrentTempTableNo();
        ArrayList<OrderDishDataModel> lines = new ArrayList<OrderDishDataModel>();
        lines.add(dish.getOrderDishDataModel(orderId, OrderDishMgr.getInstance().getDiningToken(orderId),
                dish.getDefaultPortionsModel(), null));
        Intent intent = new Intent(app, HDPromotionDishActivity.class)
                .putExtra("KEY_PROMOTION_DISH_NUM_INPUT", 1.0)
                .putExtra("KEY_PROMOTION_DISH_TABLE_MODEL", DishTableDao.getInstance().getCurrentTableModel())
                .putExtra("KEY_PROMOTION_DISH_LIST_INPUT", lines);
        HDPromotionDishActivity screen = Robolectric.buildActivity(HDPromotionDishActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("宫保鸡丁*1（例）", ((TextView) screen.findViewById(R.id.tv_dish_selected)).getText().toString());
    }

    @Test
    public void marketPriceScreenShowsTheTable() {
        HDRandomPriceDishActivity screen = Robolectric.buildActivity(HDRandomPriceDishActivity.class).setup().get();
        assertTrue(((TextView) screen.findViewById(R.id.tv_random_dish_table_name)).getText().toString()
                .startsWith(app.getString(R.string.dish_tv_table)));
    }

    @Test
    public void temporaryDishIsPrefilled() throws Exception {
        openMenu();
        String orderId = DishTableDao.getInstance().getCurrentTempTableNo();
        OrderDishDataModel line = DishModel.getOrderDishDataModel(dish("9001"), orderId,
                OrderDishMgr.getInstance().getDiningToken(orderId), null);
        Intent intent = new Intent(app, HDTemporaryDialog.class).putExtra("JUMP_TEMPORARY_DISH_MODEL_DATA", line);
        HDTemporaryDialog screen = Robolectric.buildActivity(HDTemporaryDialog.class, intent).setup().get();
        assertEquals("临时菜", ((EditText) screen.findViewById(R.id.edt_temporary_dishname_hd)).getText().toString());
    }

    @Test
    public void padLoginDialogOpens() {
        HDLoginDialog screen = Robolectric.buildActivity(HDLoginDialog.class).setup().get();
        assertEquals(app.getString(R.string.dish_login_dialog_title),
                ((TextView) screen.findViewById(R.id.tv_title_middle)).getText().toString());
    }
}
