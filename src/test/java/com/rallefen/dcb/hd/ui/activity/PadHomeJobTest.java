package com.rallefen.dcb.hd.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallefen.dcb.StandInJobTest;
import com.rallefen.dcb.business.SystemService;
import com.rallefen.dcb.business.TableService;
import com.rallefen.dcb.dao.DishTableDao;
import com.rallefen.dcb.hd.R;
import com.rallefen.dcb.hd.ui.activity.dish.HDDishListActivity;
import com.rallefen.dcb.hd.ui.activity.system.HDHomePageActivity;
import com.rallefen.dcb.hd.ui.activity.system.HDLoadingActivity;
import com.rallefen.dcb.hd.ui.activity.system.HDSiteSettingActivity;
import com.rallefen.dcb.hd.util.LoopGetSelfTableInfo;
import com.rallefen.dcb.model.datamodel.DiningTableModel;
import com.rallefen.dcb.model.datamodel.SeverModel;
import com.rallefen.dcb.ui.activity.dish.OrderDetailActivity;
import com.rallefen.dcb.ui.activity.system.LoginActivity;
import com.rallefen.dcb.ui.activity.system.MainActivity;
import com.rallefen.dcb.ui.activity.system.SeverConnectActivity;
import com.rallefen.dcb.ui.activity.table.AllTableActivity;
import com.rallefen.dcb.ui.widget.viewflow.ViewFlow;
import com.rallefen.framework.widget.DropDownEditView;
import com.rallefen.framework.widget.pulltorefresh.PullToRefreshBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The pad's start-up scan (job 1) and the jobs of the pad home page, which lies behind the licence
 * check: the shop's pictures, about (job 43), calling the waiter (job 39), the self-help table's
 * lock and unlock (job 38) and the switch to the waiter UI and back (job 41).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class PadHomeJobTest extends StandInJobTest {

    /**
     * Runs the pad splash on the saved address up to the refused licence check, then does what the
     * start-up chain does behind it (the terminal's config, the basic data) and opens the home page.
     */
    private ActivityController<HDHomePageActivity> home() throws Exception {
        // The splash waits for the network state, so a sticky connectivity broadcast has to exist
        // before the splash is built.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        final HDLoadingActivity splash = Robolectric.buildActivity(HDLoadingActivity.class).setup().get();
        // The splash has finished its checks once it asks for a next screen. That screen is left
        // unstarted, and the rest of the start-up chain is done by hand below.
        waitFor(() -> shadowOf(splash).getNextStartedActivity() != null);
        // Config comes before the basic data, and each call must answer ResultCode "1".
        assertEquals("1", new SystemService().GetShopConfigInfo(app, false).ResultCode);
        assertEquals("1", SystemService.updateBasicData().ResultCode);
        // The controller is returned rather than the activity, so a caller can pause the page or
        // hand it new intents.
        return Robolectric.buildActivity(HDHomePageActivity.class).setup();
    }

    /** The self-help table's poll outlives the screens that start it. */
    @After
    public void stopThePoll() {
        // Stopped again here because screens opened during the test start the poll anew after the
        // base class has stopped it.
        LoopGetSelfTableInfo.getInstance().stopLoop();
    }

    @Test
    public void scanningListsTheServerAndFillsInItsAddress() throws Exception {
        // the Wi-Fi address the app computes its broadcast address from: 127.0.0.1/32
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007f;
        dhcp.netmask = 0xffffffff;
        // With an all-ones mask the broadcast address works out to the host address itself, so the
        // scan reaches only this machine.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);

        Intent intent = new Intent(app, HDSiteSettingActivity.class).putExtra("isBaseSetting", true);
        HDSiteSettingActivity settings = Robolectric.buildActivity(HDSiteSettingActivity.class, intent).setup().get();
        // The title's right button asks for the server scan screen. Its intent is taken from the
        // shadow and built by hand, because Robolectric does not start activities by itself.
        settings.findViewById(R.id.btn_pad_title_right).performClick();
        ActivityController<SeverConnectActivity> controller = Robolectric.buildActivity(SeverConnectActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup();
        SeverConnectActivity scan = controller.get();
        final ListView list = (ListView) scan.findViewById(R.id.lv_server);
        final String address = "127.0.0.1:" + server.port();
        // A one-element array lets the lambda record the matching row, with -1 meaning not found
        // yet. If several rows match, the last one wins.
        final int[] row = {-1};
        try {
            // other stand-in servers on this machine may answer too
            waitFor(() -> {
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    if (address.equals(((SeverModel) list.getAdapter().getItem(i)).getServerAddress())) {
                        row[0] = i;
                    }
                }
                return row[0] >= 0;
            });
            // Tapping the row makes the scan screen set its result, which is then handed to the
            // settings screen by hand.
            shadowOf(list).performItemClick(row[0]);
        } finally {
            // The scan screen is torn down in finally, so it is destroyed even when the wait times
            // out.
            controller.pause().stop().destroy();
        }
        shadowOf(settings).receiveResult(scan.getIntent(), shadowOf(scan).getResultCode(),
                shadowOf(scan).getResultIntent());
        assertEquals(address, ((EditText) settings.findViewById(R.id.edt_site_address)).getText().toString());
    }

    @Test
    public void homePageShowsTheShopsPicturesFromTheServer() throws Exception {
        HDHomePageActivity home = home().get();
        final ViewFlow pictures = (ViewFlow) home.findViewById(R.id.vf_shop_bg);
        final ImageView[] first = new ImageView[1];
        // The flow makes its child views lazily and the pictures load in the background, so the
        // wait needs both a first child and a drawable on it. The array carries the found view out
        // of the lambda.
        waitFor(() -> pictures.getChildCount() > 0
                && (first[0] = (ImageView) pictures.getChildAt(0).findViewById(R.id.iv_shop_bg)).getDrawable() != null);
        assertEquals(2, pictures.getAdapter().getCount());
        // the stand-in's shop pictures are 64 pixels square
        Bitmap picture = ((BitmapDrawable) first[0].getDrawable()).getBitmap();
        assertNotNull("no picture loaded", picture);
        assertEquals(64, picture.getWidth());
    }

    @Test
    public void splashWithoutANetworkOpensTheHomePageOnceHoweverOftenTheNetworkChanges() throws Exception {
        // With no active network the splash goes straight to the home page. The broadcast sent
        // after setup is a further network change, which must not start the page a second time.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        HDLoadingActivity splash = Robolectric.buildActivity(HDLoadingActivity.class).setup().get();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HDHomePageActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity removes the intent it returns, so a null here means only one
        // start was asked for.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aboutShowsTheVersionAndTheShopsLicenceText() throws Exception {
        HDHomePageActivity home = home().get();
        home.findViewById(R.id.btn_about).performClick();
        // The about box is a popup window, not a dialog, so it is found as the application's
        // latest popup.
        View about = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("版本：1.0", ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());
        TextView licence = (TextView) about.findViewById(R.id.tv_license_info);
        assertEquals(View.VISIBLE, licence.getVisibility());
        assertEquals("体验版本：测试替身服务器", licence.getText().toString());
    }

    @Test
    public void backAsksBeforeLeavingTheHomePage() throws Exception {
        HDHomePageActivity home = home().get();
        // These are the ids of the cancel and confirm buttons in the home page's exit dialog.
        backAsksBeforeExiting(home, R.id.btn_dialog_cancel, R.id.btn_dialog_sure);
    }

    @Test
    public void callingTheWaiterIsRecordedAndASecondCallSoonAfterIsRefused() throws Exception {
        // The binding is done before home(), so the terminal config fetched there ties this pad to
        // table A08.
        bindToTheSelfHelpTerminal();
        HDHomePageActivity home = home().get();
        // The current table is filled in by the background poll, and calling the waiter needs it.
        waitFor(() -> DishTableDao.getInstance().getCurrentTableModel() != null);
        home.findViewById(R.id.btn_call_waiter).performClick();
        waitFor(() -> toastIs(app.getString(R.string.call_dining_table_success)));
        // Two seconds pass so the tap guard lets the second tap through. The refusal then has to
        // come from the interval between calls, not from the guard.
        later();
        home.findViewById(R.id.btn_call_waiter).performClick();
        waitFor(() -> toastIs(app.getString(R.string.call_dining_table_time_fail)));
        // The server's state is shared with its request threads, so it is read under its lock.
        // Only one call is stored, and it is for table 108.
        synchronized (server.state) {
            assertEquals(1, server.state.calls.size());
            assertEquals("108", server.state.calls.get(0).TableId);
        }
    }

    @Test
    public void selfHelpPadUnlocksWhenItsTableIsOpenedAndLocksWhenItIsFree() throws Exception {
        bindToTheSelfHelpTerminal();
        ActivityController<HDHomePageActivity> controller = home();
        HDHomePageActivity home = controller.get();
        waitFor(() -> DishTableDao.getInstance().getCurrentTableModel() != null);

        // A08 is free: the menu stays behind the login
        home.findViewById(R.id.btn_dish_menu).performClick();
        LoginActivity locked = nextScreen(home);
        assertEquals("toAutoOrder", locked.getIntent().getStringExtra("actionType"));
        // a waiter opens A08; the pad's poll (every 2 s) sees it and unlocks
        assertEquals("1", TableService.getInstance().doTakeTableAction("108", "2", "0", "2", "2", "").ResultCode);
        String orderId;
        synchronized (server.state) {
            // The order that the open created is read under the server lock so it can be compared
            // with what the pad picked up.
            orderId = server.state.seat("108", 0).DiningOrderId;
        }
        waitFor(locked::isFinishing);
        assertEquals(orderId, DishTableDao.getInstance().getCurrentTempTableNo());

        // the menu opens now; the guests pay and the pad locks again
        later();
        home.findViewById(R.id.btn_dish_menu).performClick();
        // The home page is paused while the menu is in front, so that the newIntent and resume
        // below replay its return to the front.
        controller.pause();
        HDDishListActivity menu = nextScreen(home);
        // Cancelling the check frees A08 again. The menu notices through the poll, finishes, and
        // asks for the home page.
        assertEquals("1", TableService.getInstance().doCancelCheckAction(orderId, "1").ResultCode);
        waitFor(menu::isFinishing);
        Intent back = shadowOf(menu).getNextStartedActivity();
        assertEquals(HDHomePageActivity.class.getName(), back.getComponent().getClassName());
        // The home page, resumed with a free table, asks for the login once more.
        controller.newIntent(back).resume();
        LoginActivity lockedAgain = nextScreen(home);
        assertEquals("toAutoOrder", lockedAgain.getIntent().getStringExtra("actionType"));
    }

    @Test
    public void waiterModeLogsInToTheWaiterUiWhichHandsBackToThePadMenu() throws Exception {
        HDHomePageActivity home = home().get();
        home.findViewById(R.id.btn_waiter_mode).performClick();
        LoginActivity login = nextScreen(home);
        ((DropDownEditView) login.findViewById(R.id.tv_username)).getEditText().setText("zhangwei");
        // type() casts to EditText, so the username's drop-down editor above is filled through its
        // inner field instead.
        type(login, R.id.tv_password, "1234");
        login.findViewById(R.id.btn_login).performClick();
        MainActivity waiter = nextScreen(login);

        // the waiter opens A03's order and hands the pad to its guests
        waiter.findViewById(R.id.btn_dish_table_open).performClick();
        AllTableActivity tables = nextScreen(waiter);
        // The grid sits inside a pull-to-refresh wrapper, and its tables arrive from the server in
        // the background, hence the wait.
        final AbsListView grid = ((PullToRefreshBase<?>) tables.findViewById(R.id.gv_free_table)).getRefreshableView();
        waitFor(() -> grid.getAdapter().getCount() > 0);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("A03".equals(((DiningTableModel) grid.getAdapter().getItem(i)).TableName)) {
                grid.performItemClick(null, i, i);
            }
        }
        OrderDetailActivity order = nextScreen(tables);
        // The title's right button hands the pad to the guests: the menu is started from the home
        // page, the waiter screen finishes, and the current temp table number becomes 1001.
        order.findViewById(R.id.btn_title_right_pad).performClick();
        Activity menu = nextScreen(home);
        assertTrue(menu instanceof HDDishListActivity);
        assertTrue(waiter.isFinishing());
        assertEquals("1001", DishTableDao.getInstance().getCurrentTempTableNo());
    }
}
