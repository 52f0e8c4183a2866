package com.rallefen.dcb.hd.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.rallefen.dcb.hd.util.api.DCBHDApiScheme;
import com.rallefen.dcb.util.SharedPreferenceUtil;
import com.rallefen.framework.app.PDWApplicationBase;
import com.rallefen.framework.util.PackageUtil;

/** The manifest's application: the pad app starts in pad mode, on the pad scheme, with its database. */
@RunWith(RobolectricTestRunner.class)
public class DCBHdApplicationTest {

    @Test
    public void padAppStartsInPadModeWithItsSchemeAndDatabase() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof DCBHdApplication);
        assertEquals(101, SharedPreferenceUtil.getIntegerValueByKey(PDWApplicationBase.CONTEXT, "KEY_MODE_NAME"));
        assertTrue(PDWApplicationBase.getInstance().getApiScheme() instanceof DCBHDApiScheme);
        assertEquals("PAD", PDWApplicationBase.getInstance().getAppSign());
        File db = PDWApplicationBase.CONTEXT.getDatabasePath(PackageUtil.getConfigString("db_name"));
        for (int i = 0; i < 100 && !db.exists(); i++) {
            Thread.sleep(50);
        }
        assertTrue(db.exists());
    }
}
