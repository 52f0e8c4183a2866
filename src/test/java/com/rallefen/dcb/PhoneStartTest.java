package com.rallefen.dcb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.rallefen.dcb.library.DCBApplication;
import com.rallefen.dcb.ui.activity.system.LoadingActivity;
import com.rallefen.dcb.ui.activity.system.SystemSettingActivity;
import com.rallefen.dcb.util.SharedPreferenceUtil;
import com.rallefen.framework.util.PackageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The phone app's start as a new user meets it, on the stand-in server ({@code mvn -q -B test
 * -Dtest=PhoneStartTest}): its application and launcher with no saved address, so the splash opens
 * the system settings, where the server's address is typed and saved, and the app restarts; the
 * splash then checks the address, shows the shop and asks for the terminal licence check, which the
 * stand-in refuses, and it shows the retry button with the device id. Prints each screen and the
 * texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DCBApplication.class)
public class PhoneStartTest extends StandInJobTest {

    @Override
    protected boolean newInstall() {
        return true;
    }

    @Test
    public void newPhoneFindsTheServerAndStopsAtTheRefusedLicenceCheck() throws Exception {
        System.out.println("stand-in server at " + server.url());
        System.out.println("application " + app.getClass().getSimpleName() + ", launcher "
                + LoadingActivity.class.getSimpleName());
        assertTrue(app instanceof DCBApplication);
        // the device's network state, which the splash waits for
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Activity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        print(splash);

        SystemSettingActivity settings = nextScreen(splash);
        print(settings);
        String address = "127.0.0.1:" + server.port();
        type(settings, R.id.edt_site_address, address);
        System.out.println("  typed " + address + ", tapped " + text(settings, R.id.btn_save_system_setting));
        settings.findViewById(R.id.btn_save_system_setting).performClick();
        waitFor(settings::isFinishing);
        assertEquals(server.url(), SharedPreferenceUtil.getStringValueByKey(app, "api_root_url"));

        // the settings restart the app, which opens the splash again
        System.out.println("  " + ShadowToast.getTextOfLatestToast() + ", the app restarts");
        final Activity again = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        waitFor(() -> again.findViewById(R.id.tv_loading_hint).getVisibility() == View.VISIBLE);
        System.out.println("  licence check (Verify) refused by the stand-in server: "
                + ShadowToast.getTextOfLatestToast());
        print(again);
        assertEquals("福满楼酒家", text(again, R.id.tv_shop_name));
        assertEquals(PackageUtil.getDeviceId(), text(again, R.id.tv_loading_hint));
        assertTrue(toastIs("终端未通过加密验证：替身服务器不提供授权"));

        // the retry asks again and is refused again
        later();
        ShadowToast.reset();
        again.findViewById(R.id.tv_loading_hint).performClick();
        waitFor(() -> toastIs("终端未通过加密验证：替身服务器不提供授权"));
        assertNull(shadowOf(again).getNextStartedActivity());
        assertFalse(again.isFinishing());
    }
}
