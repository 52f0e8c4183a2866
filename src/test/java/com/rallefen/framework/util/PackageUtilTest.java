/*
 * Robolectric test that PackageUtil gives fixed configuration values for db_name, db_version and
 * api_type, and returns the same non-empty device id on two calls in a row.
 */
package com.rallefen.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.rallefen.framework.app.PDWApplicationBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PackageUtilTest {

    @Test
    public void configComesFromTheShippedPropertiesAndTheDeviceIdIsStable() {
        // Assigned by hand before any lookup, because @Config makes the test application a plain
        // Application rather than a PDWApplicationBase.
        PDWApplicationBase.CONTEXT = RuntimeEnvironment.getApplication();
        assertEquals("dcb.db", PackageUtil.getConfigString("db_name"));
        assertEquals(1, PackageUtil.getConfigInt("db_version"));
        assertEquals(0, PackageUtil.getConfigInt("api_type"));

        String id = PackageUtil.getDeviceId();
        assertFalse(StringUtil.isNullOrEmpty(id));
        // A second call must give the same id, so an id generated afresh on each call would fail
        // here.
        assertEquals(id, PackageUtil.getDeviceId());
    }
}
