package com.rallefen.dcb.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.rallefen.dcb.StandInJobTest;
import com.rallefen.dcb.hd.library.DCBHdApplication;
import com.rallefen.dcb.hd.ui.activity.system.HDLoadingActivity;
import com.rallefen.dcb.hd.ui.activity.system.HDSiteSettingActivity;
import com.rallefen.dcb.util.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The pad app's start as a new user meets it, on the stand-in server ({@code mvn -q -B test
 * -Dtest=PadStartTest}): the manifest's application and launcher with no saved address, so the
 * splash opens the site settings, where the server's address is typed and saved; the splash then checks
 * it, shows the shop and asks for the terminal licence check, which the stand-in refuses, and the
 * site settings open again. Prints each screen and the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class PadStartTest extends StandInJobTest {

    @Override
    protected boolean newInstall() {
        return true;
    }

    @Test
    public void newPadFindsTheServerAndStopsAtTheRefusedLicenceCheck() throws Exception {
        System.out.println("stand-in server at " + server.url());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("application " + app.getClass().getSimpleName() + ", launcher "
                + launch.getComponent().getShortClassName());
        assertTrue(app instanceof DCBHdApplication);
        assertEquals(HDLoadingActivity.class.getName(), launch.getComponent().getClassName());
        // the device's network state, which the splash waits for
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        print(splash);

        HDSiteSettingActivity settings = nextScreen(splash);
        print(settings);
        String address = "127.0.0.1:" + server.port();
        type(settings, R.id.edt_site_address, address);
        System.out.println("  typed " + address + ", tapped " + text(settings, R.id.btn_pad_save_setting));
        settings.findViewById(R.id.btn_pad_save_setting).performClick();
        waitFor(settings::isFinishing);
        assertEquals(server.url(), SharedPreferenceUtil.getStringValueByKey(app, "api_root_url"));
        shadowOf(splash).receiveResult(settings.getIntent(), shadowOf(settings).getResultCode(),
                shadowOf(settings).getResultIntent());

        HDSiteSettingActivity again = nextScreen(splash);
        print(splash);
        System.out.println("  licence check (Verify) refused by the stand-in server");
        print(again);
        assertEquals("福满楼酒家", text(splash, R.id.tv_shop_name));
        assertTrue(again.getIntent().getBooleanExtra("isBaseSetting", false));
        assertEquals(address, text(again, R.id.edt_site_address));
    }
}
