/*
 * Runs HttpClientUtil.post against a StandInServer started fresh for each test. A successful login
 * parses into a JsonResult, and the session cookie it sets carries a later logout. A failing
 * status comes back with the server's message, a non-JSON reply throws MessageException, and an
 * unreachable server throws NetworkException.
 */
package com.rallefen.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.rallefen.framework.app.JsonResult;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpClientUtilTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 picks a free port; server.url() gives the base that every request below is built
        // on.
        server = StandInServer.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Turns alternating keys and values into form pairs. The halving drops an odd trailing key, so
     * form("a", "1", "b") gives one pair and form() gives an empty list.
     */
    private static List<NameValuePair> form(String... kv) {
        NameValuePair[] pairs = new NameValuePair[kv.length / 2];
        for (int i = 0; i < pairs.length; i++) {
            pairs[i] = new BasicNameValuePair(kv[2 * i], kv[2 * i + 1]);
        }
        return Arrays.asList(pairs);
    }

    @Test
    public void postedFormComesBackParsedAndTheSessionCookieIsKept() throws Exception {
        JsonResult login = HttpClientUtil.post(server.url() + "PadApi/Login",
                form("LoginName", "admin", "Password", "888888"));
        // UserId reads the same through getDataString and through the typed getData.
        assertTrue(login.isOK());
        assertEquals("1", login.getDataString("UserId"));
        assertEquals("1", login.getData("UserId", String.class));

        // Only the SID cookie can find the logged-in session now, not the caller's address.
        synchronized (server.state) {
            server.state.sessions.remove("ip:127.0.0.1");
        }
        // Logout succeeds after the address session was removed, which shows post sent the SID
        // cookie it got from the login.
        JsonResult logout = HttpClientUtil.post(server.url() + "PadApi/Logout", form());
        assertEquals("1", logout.Status);
    }

    @Test
    public void failingStatusIsReturnedWithTheServersMessage() throws Exception {
        JsonResult result = HttpClientUtil.post(server.url() + "PadApi/Login",
                form("LoginName", "admin", "Password", "错误"));
        assertFalse(result.isOK());
        assertEquals("0", result.Status);
        // The status is "0" and Data holds the server's message text.
        assertEquals("用户名或密码错误", result.Data);
    }

    @Test
    public void replyThatIsNotAJsonResultThrowsMessageException() throws Exception {
        try {
            // This path serves an image, not a JsonResult.
            HttpClientUtil.post(server.url() + "img/shop/a.png", form());
            fail();
        } catch (MessageException expected) {
        }
    }

    @Test
    public void stoppedServerThrowsNetworkException() throws Exception {
        // The URL is taken while the server runs, so after the stop the request goes to a port
        // that is no longer served.
        String url = server.url() + "PadApi/TestConnection";
        server.stop();
        try {
            HttpClientUtil.post(url, form());
            fail();
        } catch (NetworkException expected) {
        }
    }
}
