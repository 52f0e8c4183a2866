/*
 * Runs the waiter's login and system jobs through the phone screens against the server the base
 * test class provides. Each test builds its screens with Robolectric, drives them by typing and
 * tapping, and waits on toasts, finishing screens or saved preferences. Results are read back from
 * shared preferences, the app's local caches and the server's state. Starts of child screens are
 * followed through recorded intents, and results are handed back with receiveResult. Child screens
 * started from a service or from the application are read from the application's shadow.
 */
package com.rallefen.dcb.ui.activity.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.StandInJobTest;
import com.rallefen.dcb.business.UserService;
import com.rallefen.dcb.business.database.SystemDB;
import com.rallefen.dcb.library.DCBApplication;
import com.rallefen.dcb.model.datamodel.ShopConfigInfoModel;
import com.rallefen.dcb.service.VerifyService;
import com.rallefen.dcb.util.ServerApiConstant;
import com.rallefen.dcb.util.SharedPreferenceUtil;
import com.rallefen.framework.util.DefaultPDWHttpClient;
import com.rallefen.framework.util.PackageUtil;
import com.rallefen.framework.widget.DropDownEditView;
import com.rallefen.framework.widget.LockPatternView;
import com.rallefen.framework.widget.pulltorefresh.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.ServerSocket;

import standin.StandInServer;

/**
 * The waiter's login and system jobs through the phone screens and the stand-in server: log in
 * (job 3), connect to a server by a typed address (job 1; scanning is in PadHomeJobTest, the phone
 * start, job 2, in PhoneStartTest), change the password (job 6), quick login by pattern (job 4),
 * settings and update data (job 42), about (job 43), binding the device to a terminal (job 44), the
 * exit dialog, the licence check withdrawn at run time and the licence check service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DCBApplication.class)
public class SystemJobsTest extends StandInJobTest {

    @Test
    public void waiterLogsInAndTheNameIsRemembered() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        ((DropDownEditView) login.findViewById(R.id.tv_username)).getEditText().setText("zhangwei");
        // The wrong password comes first, to show that a failed login leaves no remembered user
        // name.
        type(login, R.id.tv_password, "bad");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> toastIs("用户名或密码错误"));
        assertEquals("", SharedPreferenceUtil.getLastLoginUserName(app));

        later();
        type(login, R.id.tv_password, "1234");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        // A successful login finishes the login screen and starts the main screen, and it saves
        // user id 2 in the preferences.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, SharedPreferenceUtil.getIntegerValueByKey(app, "KEY_USER_ID"));

        // A fresh login screen shows the name remembered from the successful login.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        assertEquals("zhangwei",
                ((DropDownEditView) again.findViewById(R.id.tv_username)).getEditText().getText().toString());
    }

    @Test
    public void typedServerAddressIsCheckedWithTheServerAndSaved() throws Exception {
        // Binds port 0 on loopback to get a free port, then closes the socket when the try block
        // ends. Nothing listens on closedPort afterwards, so connecting to it must fail.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        // A second server on its own port gives a reachable address different from the saved one.
        StandInServer other = StandInServer.start(0);
        try {
            Intent intent = new Intent(app, SystemSettingActivity.class);
            intent.putExtra("isBaseSetting", false);
            intent.putExtra("isScan", false);
            SystemSettingActivity setting = Robolectric.buildActivity(SystemSettingActivity.class, intent).setup().get();

            type(setting, R.id.edt_site_address, "127.0.0.1:" + closedPort);
            setting.findViewById(R.id.btn_save_system_setting).performClick();
            waitFor(() -> toastIs("服务器地址不正确"));
            // After the refused address, the saved root URL is still the base server's, so a
            // failed check changes nothing.
            assertEquals(server.url(), SharedPreferenceUtil.getStringValueByKey(app, "api_root_url"));

            later();
            type(setting, R.id.edt_site_address, "127.0.0.1:" + other.port());
            setting.findViewById(R.id.btn_save_system_setting).performClick();
            // Waits until the new URL has been saved. The next line then checks that the running
            // app's API scheme uses it too.
            waitFor(() -> other.url().equals(SharedPreferenceUtil.getStringValueByKey(app, "api_root_url")));
            assertEquals(other.url(), DCBApplication.getInstance().getApiScheme().getApiUrl());
        } finally {
            // Stopping the extra server in finally frees its port even when an assertion fails.
            other.stop();
        }
    }

    @Test
    public void backAsksBeforeExitingAndExitClosesEveryScreen() throws Exception {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Back on the main screen asks first, and confirming closes every screen. The settings
        // screen opened before it must therefore be finishing too.
        backAsksBeforeExiting(home, R.id.btn_dialog_layout_cancel, R.id.btn_dialog_layout_sure);
        assertTrue(more.isFinishing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        backAsksBeforeExiting(login, R.id.btn_dialog_layout_cancel, R.id.btn_dialog_layout_sure);
    }

    @Test
    public void withdrawnLicenceShowsTheServersReasonAndExits() throws Exception {
        synchronized (server.state) {
            // The flag is set under the server's lock because the server reads its state on other
            // threads.
            server.state.authorisationWithdrawn = true;
        }
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.rv_update).performClick();
        final Intent[] blocked = new Intent[1];
        // The blocking screen is started through the application, so it is read from the
        // application's shadow rather than the activity's.
        waitFor(() -> (blocked[0] = shadowOf((Application) app).getNextStartedActivity()) != null);
        VerifyInfoActivity info = Robolectric.buildActivity(VerifyInfoActivity.class, blocked[0]).setup().get();
        // the refusal of the licence check, in half-width characters
        assertEquals("终端未通过加密验证:替身服务器不提供授权", ((TextView) info.findViewById(R.id.tv_info)).getText().toString());
        info.findViewById(R.id.btn_ok).performClick();
        // Runs the posted main-looper work so the exit reaches the settings screen before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(more.isFinishing());
    }

    @Test
    public void licenceServiceShowsTheServersRefusal() throws Exception {
        // Creates the service and delivers one start command, with flags 0 and start id 1.
        ServiceController<VerifyService> service = Robolectric
                .buildService(VerifyService.class, new Intent(app, VerifyService.class)).create().startCommand(0, 1);
        final Intent[] blocked = new Intent[1];
        waitFor(() -> (blocked[0] = shadowOf((Application) app).getNextStartedActivity()) != null);
        assertEquals(VerifyInfoActivity.class.getName(), blocked[0].getComponent().getClassName());
        VerifyInfoActivity info = Robolectric.buildActivity(VerifyInfoActivity.class, blocked[0]).setup().get();
        assertEquals("终端未通过加密验证:替身服务器不提供授权", text(info, R.id.tv_info));
        // Destroying the service ends its lifecycle, so it does not carry over into other tests.
        service.destroy();
    }

    @Test
    public void waiterChangesThePassword() throws Exception {
        // Logs in through the service first, because the password screen acts on the logged-in
        // user.
        assertEquals("1", UserService.getInstance().doLogin("zhangwei", "1234").ResultCode);
        final SetPasswordActivity screen = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
        type(screen, R.id.edt_old_password, "bad");
        type(screen, R.id.edt_new_password, "5678");
        type(screen, R.id.edt_confirm_password, "5678");
        screen.findViewById(R.id.btn_save_password_setting).performClick();
        waitFor(() -> toastIs("原密码错误"));
        // After the refused change, the new password still fails to log in.
        assertNotEquals("1", UserService.getInstance().doLogin("zhangwei", "5678").ResultCode);

        assertEquals("1", UserService.getInstance().doLogin("zhangwei", "1234").ResultCode);
        later();
        type(screen, R.id.edt_old_password, "1234");
        screen.findViewById(R.id.btn_save_password_setting).performClick();
        waitFor(screen::isFinishing);
        assertEquals("1", UserService.getInstance().doLogin("zhangwei", "5678").ResultCode);
    }

    @Test
    public void settingsUpdateTheDataFromTheServerAndKeepTheSwitches() throws Exception {
        ActivityController<MoreActivity> controller = Robolectric.buildActivity(MoreActivity.class).setup();
        MoreActivity more = controller.get();
        more.findViewById(R.id.rv_update).performClick();
        waitFor(() -> toastIs(app.getString(R.string.tv_update_success)));
        // The update wrote the server's responses to local files, which are read back here: 10
        // tables and at least one dish.
        assertEquals(10, DefaultPDWHttpClient.getJsonResultByFile(ServerApiConstant.getAPIUrl(
                DCBApplication.SERVICE + "/GetDiningTablesBasic"), null, false).getJSONArray("DiningTableList").length());
        assertTrue(DefaultPDWHttpClient.getJsonResultByFile(ServerApiConstant.getAPIUrl(
                DCBApplication.SERVICE + "/GetDishBasicList"), null, false).getJSONArray("DishList").length() > 0);
        assertEquals("未绑定终端", new ShopConfigInfoModel(app).getTerminalName());
        assertEquals(1, new ShopConfigInfoModel(app).getVerfyOrderDish());
        assertEquals(3, SystemDB.getLocalBusinessTimespanList().size());

        // both switches start on, as the ordering screens and the gesture back read them
        later();
        more.findViewById(R.id.rv_display_sub_dish_type_on).performClick();
        later();
        more.findViewById(R.id.rv_gesture_back_on).performClick();
        controller.pause().stop().destroy();
        // Destroying the controller runs the pause and stop steps first, and the switch values
        // must then be in the preferences.
        assertFalse(SharedPreferenceUtil.getBooleanValueByKey(app, "SHAREDPREFERENCES_DISPLAY_SUB_DISH_TYPE", true));

        MoreActivity again = Robolectric.buildActivity(MoreActivity.class).setup().get();
        // A new settings screen must show both switches off, read back from what was saved.
        assertFalse(((CheckBox) again.findViewById(R.id.ck_display_sub_dish_type_on)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.ck_gesture_back_on)).isChecked());
    }

    @Test
    public void quickLoginPatternIsSetFromSettingsAndThenLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        ((DropDownEditView) login.findViewById(R.id.tv_username)).getEditText().setText("zhangwei");
        type(login, R.id.tv_password, "1234");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);

        ActivityController<MoreActivity> controller = Robolectric.buildActivity(MoreActivity.class).setup();
        MoreActivity more = controller.get();
        more.findViewById(R.id.rv_quick_login_on).performClick();
        Intent setIntent = shadowOf(more).getNextStartedActivity();
        // Extra value 1 marks the start as coming from the settings. The unlock start later uses
        // 2.
        assertEquals(1, setIntent.getIntExtra("KEY_JUMP_FROM", 0));
        QuickLoginActivity set = Robolectric.buildActivity(QuickLoginActivity.class, setIntent).setup().get();
        // The same pattern is drawn twice, and the screen finishes with RESULT_OK only after the
        // second drawing.
        draw(set, 0, 0, 0, 1, 0, 2, 1, 1, 2, 2);
        draw(set, 0, 0, 0, 1, 0, 2, 1, 1, 2, 2);
        assertTrue(set.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        // Passes the setup result back so the settings screen can save the quick-login switch as
        // on.
        shadowOf(more).receiveResult(setIntent, Activity.RESULT_OK, null);
        controller.pause().stop().destroy();
        assertTrue(SharedPreferenceUtil.getBooleanValueByKey(app, "SHAREDPREFERENCES_QUICK_LOGIN_ON"));

        Intent unlock = new Intent(app, QuickLoginActivity.class).putExtra("KEY_JUMP_FROM", 2);
        final QuickLoginActivity quick = Robolectric.buildActivity(QuickLoginActivity.class, unlock).setup().get();
        // A three-cell pattern along the top row differs from the saved one, so the tips show the
        // not-accepted text.
        draw(quick, 0, 0, 1, 0, 2, 0);
        assertEquals(app.getString(R.string.tip_password_quick_login_not_accept),
                ((TextView) quick.findViewById(R.id.tv_unlock_tips)).getText().toString());
        // The saved pattern unlocks the screen, finishes it and starts the main screen.
        draw(quick, 0, 0, 0, 1, 0, 2, 1, 1, 2, 2);
        waitFor(quick::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(quick).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deviceIsBoundToATerminalFromTheSettings() throws Exception {
        ActivityController<MoreActivity> controller = Robolectric.buildActivity(MoreActivity.class).setup();
        MoreActivity more = controller.get();
        // Runs the update first so the terminal list is cached before the device choice screen
        // opens.
        more.findViewById(R.id.rv_update).performClick();
        waitFor(() -> toastIs(app.getString(R.string.tv_update_success)));
        later();
        more.findViewById(R.id.rv_device_name).performClick();
        DeviceChoiceActivity choice = Robolectric.buildActivity(DeviceChoiceActivity.class,
                shadowOf(more).getNextStartedActivity()).setup().get();
        final GridView grid = ((PullToRefreshGridView) choice
                .findViewById(R.id.grid_device_choice)).getRefreshableView();
        waitFor(() -> grid.getAdapter().getCount() == 3);
        // Passes no view; the grid's listener receives position 0, the first of the three
        // terminals.
        grid.performItemClick(null, 0, 0);
        choice.findViewById(R.id.btn_save_system_setting).performClick();
        // Waits until the binding has been saved locally. The server's first terminal must then
        // hold this device's id as its serial.
        waitFor(() -> SharedPreferenceUtil.getStringValueByKey(app, "KEY_DEVICE_BIND").length() > 0);
        synchronized (server.state) {
            assertEquals(PackageUtil.getDeviceId(), server.state.terminals.get(0).TerminalSerial);
        }
        controller.pause().resume();
        assertEquals("前厅点菜宝1号", ((TextView) more.findViewById(R.id.tv_terminal_name)).getText().toString());
    }

    @Test
    public void aboutShowsTheVersionAndTheShopsLicenceText() throws Exception {
        LoadingActivity loading = startPhone();
        final TextView hint = (TextView) loading.findViewById(R.id.tv_loading_hint);
        // The loading hint becomes visible once the splash chain has run, so the licence text is
        // loaded before the about screen opens.
        waitFor(() -> hint.getVisibility() == View.VISIBLE);

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView licence = (TextView) about.findViewById(R.id.tv_license_info);
        assertEquals(View.VISIBLE, licence.getVisibility());
        assertEquals("体验版本：测试替身服务器", licence.getText().toString());
        assertEquals("点菜宝 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        // the phone row dials the number after its label, the web row opens the address after its label
        about.findViewById(R.id.tv_our_phone).performClick();
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
        ComponentName browser = new ComponentName("com.example.browser", "Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        // Registers a browser activity with an http VIEW filter, so the web row's intent has
        // something to resolve to in Robolectric's package manager.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        later();
        about.findViewById(R.id.tv_our_web).performClick();
        assertEquals(Uri.parse("http://www.example.com"), shadowOf(about).getNextStartedActivity().getData());
    }

    /**
     * Opens the phone splash; the system then hands it the network state (the sticky
     * CONNECTIVITY_ACTION), which starts its chain.
     */
    private LoadingActivity startPhone() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Sent as sticky, so the broadcast is still delivered to a receiver that registers after
        // this call.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return loading;
    }

    /** Draws a pattern through the cells given as row, column pairs. */
    private static void draw(QuickLoginActivity screen, int... cells) {
        LockPatternView view = (LockPatternView) screen.findViewById(R.id.lock_pattern_view);
        // Splits the view into a 3 × 3 grid of cells. A point lands at a cell's centre, at x =
        // (column + 0.5) × w and y = (row + 0.5) × h. In a 300 × 300 view, cell (1, 2) gives x =
        // 250 and y = 150.
        float w = view.getWidth() / 3f, h = view.getHeight() / 3f;
        long down = SystemClock.uptimeMillis();
        int action = MotionEvent.ACTION_DOWN;
        // Takes the values two at a time as row and column. The first point goes down, the rest
        // move, and each point is 20 ms after the previous one, because i steps by 2.
        for (int i = 0; i < cells.length; i += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, action,
                    (cells[i + 1] + 0.5f) * w, (cells[i] + 0.5f) * h, 0));
            action = MotionEvent.ACTION_MOVE;
        }
        // The gesture is lifted at the last pair's point. The cells must hold an even count of at
        // least two values, or the indexing runs out of bounds.
        int last = cells.length - 2;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + cells.length * 10, MotionEvent.ACTION_UP,
                (cells[last + 1] + 0.5f) * w, (cells[last] + 0.5f) * h, 0));
    }
}
