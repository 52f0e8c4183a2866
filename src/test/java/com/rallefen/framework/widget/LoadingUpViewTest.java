/*
 * Robolectric test that a LoadingUpView popup dismissed from a background thread reports itself
 * closed at once and leaves the window list once the main looper has run. It must then show again
 * normally. Windows are counted through WindowManagerGlobal, where the activity's own window is
 * always one of them.
 */
package com.rallefen.framework.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.WindowManagerGlobal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadingUpViewTest {

    /** ActionProcessor runs its listeners on a worker thread, and they close the popup there */
    @Test
    public void aPopupClosedFromAWorkerThreadIsClosedAndCanBeShownAgain() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final LoadingUpView popup = new LoadingUpView(activity, true);
        popup.showPopup("加载中");
        // Two windows: the activity's window plus the popup.
        assertEquals(2, windows());

        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                popup.dismiss();
            }
        });
        worker.start();
        worker.join();
        // isShowing is already false right after join, before the main looper has run anything.
        assertFalse(popup.isShowing());
        // The window count is checked only after the main looper has run its queued tasks, which
        // is when the removal is expected to have landed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, windows());

        popup.showPopup("加载中");
        assertTrue(popup.isShowing());
        assertEquals(2, windows());
    }

    private static int windows() {
        // Counts every root view that has been added to a window manager in this process.
        return WindowManagerGlobal.getInstance().getWindowViews().size();
    }
}
