/*
 * Checks that the pad screens open, under Robolectric on a 1280x800 landscape screen, against a
 * local server started fresh for each test. setUp points the app's API root at that server and
 * stores the screen size that dialogs read. tearDown stops the server. Menu-based tests call
 * openMenu first, which polls through waitFor until the menu's static dish model and pager are
 * filled. The request screen's extras are then built from that static model.
 */
package com.rallefen.dcb.hd.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.rallefen.dcb.business.SystemService;
import com.rallefen.dcb.business.manager.OrderDishMgr;
import com.rallefen.dcb.hd.R;
import com.rallefen.dcb.hd.library.DCBHdApplication;
import com.rallefen.dcb.hd.ui.activity.dish.HDDishListActivity;
import com.rallefen.dcb.hd.ui.activity.dish.HDRandomPriceDishActivity;
import com.rallefen.dcb.hd.ui.activity.dish.HDRequestActivity;
import com.rallefen.dcb.hd.ui.activity.system.HDHomePageActivity;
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

import java.io.Serializable;
import java.time.Duration;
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
        // commit rather than apply writes the URL synchronously, so it is already stored when
        // setApiScheme runs on the next line.
        app.getSharedPreferences(ConstantSet.DEFAULT_SHARED_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString("api_root_url", server.url()).commit();
        DCBHdApplication.getInstance().setApiScheme();
        // what the pad splash stores for the dialogs that size themselves from the screen
        SharedPreferenceUtil.saveValue(app, "SCREEN_WIDTH_PIXELS", 1280);
        SharedPreferenceUtil.saveValue(app, "SCREEN_HEIGHT_PIXELS", 800);
    }

    @After
    public void tearDown() {
        // Each test starts its own server in setUp, so stopping it here keeps one test's server
        // from outliving it.
        server.stop();
    }

    /** Waits for the background calls of the screen and runs what they post to the main thread. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls at most 500 times; each round advances the main looper's clock by 100 ms and then
        // sleeps 10 ms of real time. The worst case is therefore about 50 s of looper time before
        // the timeout error.
        for (int i = 0; i < 500; i++) {
            // Running the posted main-thread tasks before each check lets results from worker
            // threads reach the views that done inspects.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.call()) {
                return;
            }
            // The real sleep gives worker threads time to finish, since idleFor only moves the
            // looper's virtual clock.
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Opens the picture menu, on the basic data the pad start-up caches, and waits for the menu. */
    private HDDishListActivity openMenu() throws Exception {
        // The test treats result code "1" as a successful load of basic data.
        assertEquals("1", SystemService.updateBasicData().ResultCode);
        // The model is static and outlives earlier activities, so it is cleared here; the wait
        // below then only passes once this menu has loaded it again.
        HDDishListActivity.M_DISH_JSON_MODEL = null;
        final HDDishListActivity menu = Robolectric.buildActivity(HDDishListActivity.class).setup().get();
        final ViewPager pager = (ViewPager) menu.findViewById(R.id.vp_dish_list);
        // The adapter is null-checked before getCount because the pager may have no adapter until
        // loading finishes.
        waitFor(() -> HDDishListActivity.M_DISH_JSON_MODEL != null && pager.getAdapter() != null
                && pager.getAdapter().getCount() > 0);
        return menu;
    }

    @Test
    public void homePageShowsTheTemporaryTable() throws Exception {
        HDHomePageActivity home = Robolectric.buildActivity(HDHomePageActivity.class).setup().get();
        // idle runs only the tasks already due, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.btn_table_temp_title),
                ((TextView) home.findViewById(R.id.btn_current_table_name)).getText().toString());
    }

    @Test
    public void batchRequirementsListTheCookingGroups() throws Exception {
        openMenu();
        // The cooking groups come from the menu's model, which is why openMenu must run first;
        // both filter arguments are null.
        Intent intent = new Intent(app, HDRequestActivity.class)
                .putExtra("JUMP_ORDER_DISH_NEED_COOKING_GROUP", (Serializable) OrderDishMgr.getInstance()
                        .getCookingGourpList(HDDishListActivity.M_DISH_JSON_MODEL, null, null))
                .putExtra("JUMP_ORDER_DISH_NEED_RETURNS", true)
                .putExtra("JUMP_ORDER_DISH_NEED_ALL", true)
                .putExtra("IS_SHOW_DOWN_UP", false);
        HDRequestActivity screen = Robolectric.buildActivity(HDRequestActivity.class, intent).setup().get();
        // The 300 ms advance also runs tasks the screen posted with a delay during setup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(app.getString(R.string.dish_all_set_title),
                ((TextView) screen.findViewById(R.id.tv_request_title)).getText().toString());
        assertTrue(((ListView) screen.findViewById(R.id.lv_cooking_hd)).getAdapter().getCount() > 0);
    }

    @Test
    public void marketPriceScreenShowsTheTable() {
        // No looper idling is done before the check, so the table label has to be set during setup
        // itself.
        HDRandomPriceDishActivity screen = Robolectric.buildActivity(HDRandomPriceDishActivity.class).setup().get();
        assertTrue(((TextView) screen.findViewById(R.id.tv_random_dish_table_name)).getText().toString()
                .startsWith(app.getString(R.string.dish_tv_table)));
    }

    @Test
    public void padLoginDialogOpens() {
        HDLoginDialog screen = Robolectric.buildActivity(HDLoginDialog.class).setup().get();
        assertEquals(app.getString(R.string.dish_login_dialog_title),
                ((TextView) screen.findViewById(R.id.tv_title_middle)).getText().toString());
    }
}
