/*
 * Starts the application from the manifest under Robolectric and checks what its start leaves
 * behind. It looks at the application class, the mode stored in shared preferences, the API scheme
 * object and the app sign.
 */
package com.rallefen.dcb.hd.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.rallefen.dcb.hd.util.api.DCBHDApiScheme;
import com.rallefen.dcb.util.SharedPreferenceUtil;
import com.rallefen.framework.app.PDWApplicationBase;

/** The manifest's application: the pad app starts in pad mode, on the pad scheme. */
@RunWith(RobolectricTestRunner.class)
public class DCBHdApplicationTest {

    @Test
    public void padAppStartsInPadModeOnThePadScheme() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof DCBHdApplication);
        // The mode is read back from shared preferences under KEY_MODE_NAME, so starting the
        // application must already have written 101 there.
        assertEquals(101, SharedPreferenceUtil.getIntegerValueByKey(PDWApplicationBase.CONTEXT, "KEY_MODE_NAME"));
        assertTrue(PDWApplicationBase.getInstance().getApiScheme() instanceof DCBHDApiScheme);
        assertEquals("PAD", PDWApplicationBase.getInstance().getAppSign());
    }
}
