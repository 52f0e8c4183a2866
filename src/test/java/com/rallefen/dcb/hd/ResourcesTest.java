/*
 * Checks under Robolectric that the app's strings resolve through the generated R classes: the app
 * name's text via this package's R, and the id that the shared package's R gives the same name.
 */
package com.rallefen.dcb.hd;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void appResourcesAreFoundThroughTheGeneratedR() {
        assertEquals("点菜宝", RuntimeEnvironment.getApplication().getString(R.string.app_name));
        assertEquals(0x7f0d0016, com.rallefen.dcb.R.string.app_name);
    }
}
