/*
 * Exercises PdwActivityBase's broadcast handling and its repeat guard through a Screen subclass
 * that records every action its processBroadReceiver gets. Actions sent by a screen or by the
 * application reach each live screen but not a destroyed one, and EXIT_APP finishes the live
 * screens. A connectivity change reaches a screen both as a sticky broadcast sent before it starts
 * and as a later one. Delivery is posted to the main looper, so each check runs after idle()
 * drains it. doActionAgain runs an action once per key within its interval.
 */
package com.rallefen.framework.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PdwActivityBaseTest {

    public static class Screen extends PdwActivityBase {
        /**
         * Holds actions in the order they arrived. The super call keeps the base class's own
         * handling, which is what finishes the screens on EXIT_APP, since Screen itself never
         * finishes.
         */
        final List<String> received = new ArrayList<String>();

        @Override
        protected void processBroadReceiver(String action, Object data) {
            super.processBroadReceiver(action, data);
            received.add(action);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void broadcastsReachTheLiveScreensAndExitAppFinishesThem() {
        Screen first = Robolectric.buildActivity(Screen.class).setup().get();
        Screen second = Robolectric.buildActivity(Screen.class).setup().get();
        // Kept as a controller so its instance can still be checked after destroy; it must record
        // nothing sent afterwards.
        ActivityController<Screen> gone = Robolectric.buildActivity(Screen.class).setup();
        gone.pause().stop().destroy();
        idle();
        // Drops whatever arrived while the screens started, so the lists hold only the two actions
        // sent below.
        first.received.clear();
        second.received.clear();

        first.sendBroadCastV("KEY_TO_PAD_ORDER", null);
        // The three overrides are empty, so this throwaway application does nothing but send the
        // broadcast.
        new PDWApplicationBase() {
            protected void setClientType() {
            }

            protected void setAppSign() {
            }

            public void setApiScheme() {
            }
        }.sendBroadCastV("ACTION_SELF_HELP_LOCK_TABEL", null);
        idle();
        List<String> expected = Arrays.asList("KEY_TO_PAD_ORDER", "ACTION_SELF_HELP_LOCK_TABEL");
        assertEquals(expected, first.received);
        assertEquals(expected, second.received);
        assertTrue(gone.get().received.isEmpty());

        second.sendBroadCastV("EXIT_APP", null);
        idle();
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
    }

    @Test
    public void connectivityChangeReachesScreensIncludingTheStickyOneAtStart() {
        // Sent before the screen exists; because it is sticky, the screen still gets it when it
        // registers, which gives exactly one entry.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        idle();
        assertEquals(Arrays.asList(ConnectivityManager.CONNECTIVITY_ACTION), screen.received);

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(2, screen.received.size());
    }

    @Test
    public void doActionAgainDropsRepeatsWithinTheInterval() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // A one-element array lets the anonymous listener change the count.
        final int[] runs = new int[1];
        PdwActivityBase.ActionListener action = new PdwActivityBase.ActionListener() {
            @Override
            public void doAction() {
                runs[0]++;
            }
        };
        // Within 500 ms the second "save" is dropped and "other" runs under its own key, so the
        // count goes 1, 1, then 2.
        screen.doActionAgain("save", 500, action);
        screen.doActionAgain("save", 500, action);
        screen.doActionAgain("other", 500, action);
        assertEquals(2, runs[0]);

        // Advances the looper clock by 600 ms, past the 500 ms interval, so "save" runs again and
        // the count reaches 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        screen.doActionAgain("save", 500, action);
        assertEquals(3, runs[0]);
    }
}
