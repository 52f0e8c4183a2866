/*
 * Checks that a JSON reply written by cacheDataToFile can be read back as a parsed JsonResult for
 * the same URL and parameters. The same URL without those parameters does not read it back.
 */
package com.rallefen.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.rallefen.framework.app.JsonResult;
import com.rallefen.framework.app.PDWApplicationBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DefaultPDWHttpClientTest {

    @Test
    public void cachedReplyIsReadBackForTheSameUrlAndParams() throws Exception {
        PDWApplicationBase.CONTEXT = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1:1/DCB/PadApiService/GetDishBasicList";
        String json = "{\"status\":\"1\",\"data\":{\"DishList\":[{\"DishName\":\"宫保鸡丁\"}]}}";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("DiningTableId", "3");

        // Stored under the URL together with the DiningTableId parameter.
        assertTrue(DefaultPDWHttpClient.cacheDataToFile(url, params, json, false));
        JsonResult result = DefaultPDWHttpClient.getJsonResultByFile(url, params, false);
        assertEquals(json, result.JsonString);
        assertTrue(result.isOK());
        assertEquals("宫保鸡丁", result.getJSONArray("DishList").getJSONObject(0).getString("DishName"));

        // The same URL with null parameters does not read back the stored reply and throws
        // MessageException instead.
        try {
            DefaultPDWHttpClient.getJsonResultByFile(url, null, false);
            fail();
        } catch (MessageException expected) {
        }
    }
}
