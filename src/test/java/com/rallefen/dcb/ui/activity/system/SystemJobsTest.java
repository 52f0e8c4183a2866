package com.rallefen.dcb.ui.activity.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.rallefen.dcb.R;
import com.rallefen.dcb.business.UserService;
import com.rallefen.dcb.library.DCBApplication;
import com.rallefen.dcb.util.ConstantSet;
import com.rallefen.dcb.util.SharedPreferenceUtil;
import com.rallefen.framework.widget.DropDownEditView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * Waiter login (job 3), connecting to a server by a typed address (job 1) and changing the
 * password (job 6), through the phone screens and the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DCBApplication.class)
public class SystemJobsTest {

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

    /** Waits for the background calls of the screens and runs what they post to the main thread. */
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

    /** Lets the screens' guard against double taps pass the next tap. */
    private static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static boolean toastIs(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void waiterLogsInAndTheNameIsRemembered() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        ((DropDownEditView) login.findViewById(R.id.tv_username)).getEditText().setText("zhangwei");
        type(login, R.id.tv_password, "bad");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> toastIs("用户名或密码错误"));
        assertEquals("", SharedPreferenceUtil.getLastLoginUserName(app));

        later();
        type(login, R.id.tv_password, "1234");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, SharedPreferenceUtil.getIntegerValueByKey(app, "KEY_USER_ID"));

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        assertEquals("zhangwei",
                ((DropDownEditView) again.findViewById(R.id.tv_username)).getEditText().getText().toString());
    }

    @Test
    public void typedServerAddressIsCheckedWithTheServerAndSaved() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        StandInServer other = StandInServer.start(0);
        try {
            Intent intent = new Intent(app, SystemSettingActivity.class);
            intent.putExtra("isBaseSetting", false);
            intent.putExtra("isScan", false);
            SystemSettingActivity setting = Robolectric.buildActivity(SystemSettingActivity.class, intent).setup().get();

            type(setting, R.id.edt_site_address, "127.0.0.1:" + closedPort);
            setting.findViewById(R.id.btn_save_system_setting).performClick();
            waitFor(() -> toastIs("服务器地址不正确"));
            assertEquals(server.url(), SharedPreferenceUtil.getStringValueByKey(app, "api_root_url"));

            later();
            type(setting, R.id.edt_site_address, "127.0.0.1:" + other.port());
            setting.findViewById(R.id.btn_save_system_setting).performClick();
            waitFor(() -> other.url().equals(SharedPreferenceUtil.getStringValueByKey(app, "api_root_url")));
            assertEquals(other.url(), DCBApplication.getInstance().getApiScheme().getApiUrl());
        } finally {
            other.stop();
        }
    }

    @Test
    public void waiterChangesThePassword() throws Exception {
        assertEquals("1", UserService.getInstance().doLogin("zhangwei", "1234").ResultCode);
        final SetPasswordActivity screen = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
        type(screen, R.id.edt_old_password, "bad");
        type(screen, R.id.edt_new_password, "5678");
        type(screen, R.id.edt_confirm_password, "5678");
        screen.findViewById(R.id.btn_save_password_setting).performClick();
        waitFor(() -> toastIs("原密码错误"));
        assertNotEquals("1", UserService.getInstance().doLogin("zhangwei", "5678").ResultCode);

        assertEquals("1", UserService.getInstance().doLogin("zhangwei", "1234").ResultCode);
        later();
        type(screen, R.id.edt_old_password, "1234");
        screen.findViewById(R.id.btn_save_password_setting).performClick();
        waitFor(screen::isFinishing);
        assertEquals("1", UserService.getInstance().doLogin("zhangwei", "5678").ResultCode);
    }
}
