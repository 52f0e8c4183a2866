package com.rallefen.dcb;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.rallefen.dcb.business.manager.OrderDishMgr;
import com.rallefen.dcb.hd.util.LoopGetSelfTableInfo;
import com.rallefen.dcb.library.DCBApplication;
import com.rallefen.dcb.ui.widget.IOSActivePanel;
import com.rallefen.dcb.util.ConstantSet;
import com.rallefen.dcb.util.DBUtil;
import com.rallefen.framework.app.PdwActivityBase;
import com.rallefen.framework.util.PackageUtil;
import com.rallefen.framework.util.UIUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.StandInServer;
import standin.State;

/** Base of the job tests: the stand-in server in-process, with the app's server address pointed at it. */
public abstract class StandInJobTest {

    protected StandInServer server;
    protected Context app;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0);
        app = RuntimeEnvironment.getApplication();
        if (newInstall()) {
            return;
        }
        app.getSharedPreferences(ConstantSet.DEFAULT_SHARED_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString("api_root_url", server.url()).commit();
        DCBApplication.getInstance().setApiScheme();
    }

    /** Whether the test starts as a new install: the server runs, and no address of it is saved yet. */
    protected boolean newInstall() {
        return false;
    }

    /**
     * Statics outlive the fresh application Robolectric makes for each test, and its clock starts
     * anew: forget the screens of earlier tests (they would still get the in-app broadcasts), their
     * taps (the double-tap guard would drop the new ones) and the ordered dishes kept in memory, and
     * stop the self-help table polling they started (it would write into this test's settings).
     */
    @Before
    public void forgetEarlierTests() throws Exception {
        Field live = PdwActivityBase.class.getDeclaredField("LIVE_ACTIVITIES");
        live.setAccessible(true);
        ((List<?>) live.get(null)).clear();
        Field taps = UIUtil.class.getDeclaredField("LAST_CLICK_TIME");
        taps.setAccessible(true);
        ((Map<?, ?>) taps.get(null)).clear();
        Field orders = OrderDishMgr.class.getDeclaredField("INSTANCE");
        orders.setAccessible(true);
        orders.set(null, null);
        Field database = DBUtil.class.getDeclaredField("INSTANCE");
        database.setAccessible(true);
        database.set(null, null);
        LoopGetSelfTableInfo.getInstance().stopLoop();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Waits for the background calls of the screens and runs what they post to the main thread. */
    /** The back office binds this pad to terminal 2, whose self-help table is A08 (108); answers that terminal. */
    protected State.Terminal bindToTheSelfHelpTerminal() {
        synchronized (server.state) {
            for (State.Terminal terminal : server.state.terminals) {
                if (terminal.TerminalId == 2) {
                    terminal.TerminalSerial = PackageUtil.getDeviceId();
                    return terminal;
                }
            }
        }
        throw new AssertionError("no terminal 2");
    }

    protected static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Lets the screens' guard against double taps pass the next tap. */
    protected static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Waits until the screen asks for another one, and starts that with the intent it put. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T nextScreen(final Activity from) throws Exception {
        final Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        Class<T> cls = (Class<T>) Class.forName(intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent[0]).setup().get();
    }

    /**
     * Presses Back on a screen that asks before it exits: the dialog's cancel button keeps the
     * screen, Back again and its confirm button close it.
     */
    protected static void backAsksBeforeExiting(Activity screen, int cancel, int confirm) {
        pressBack(screen);
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(asked.isShowing());
        asked.findViewById(cancel).performClick();
        assertFalse(screen.isFinishing());
        pressBack(screen);
        assertTrue(asked.isShowing());
        asked.findViewById(confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    private static void pressBack(Activity screen) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static boolean toastIs(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Taps item {@code item} (from 1) of the {@code items} the action panel on the screen shows.
     * The panel places its items when drawn, clockwise on a circle, item 1 straight above the centre.
     */
    protected static void tapPanelItem(Activity screen, int item, int items) {
        IOSActivePanel panel = find(screen.getWindow().getDecorView(), IOSActivePanel.class);
        if (panel == null || !panel.isShowing()) {
            throw new AssertionError("no panel shown");
        }
        panel.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        DisplayMetrics dm = screen.getResources().getDisplayMetrics();
        int side = Math.min(dm.widthPixels * 4 / 5, dm.heightPixels * 4 / 5);
        double angle = Math.toRadians(360.0 * (item - 1) / items);
        float x = (float) (side / 2 + side / 3 * Math.sin(angle));
        float y = (float) (side / 2 - side / 3 * Math.cos(angle));
        panel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        panel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Prints the screen's name and the texts it shows (titles, hints, buttons, fields). */
    protected static void print(Activity screen) {
        List<String> texts = new ArrayList<String>();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("→ " + screen.getClass().getSimpleName() + ": " + String.join(" | ", texts));
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                texts.add(view instanceof EditText ? "[" + text.getText() + "]" : text.getText().toString());
            } else if (text.getHint() != null) {
                texts.add("[" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static <T> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
