package com.rallefen.dcb.ui.activity.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.rallefen.dcb.R;
import com.rallefen.dcb.StandInJobTest;
import com.rallefen.dcb.library.DCBApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Table screens that no job test passes through open, started with the extras their callers put.
 * The waiter home, the table screens and the order detail are opened by TableJobTest,
 * TempTableJobTest and OrderDetailJobTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DCBApplication.class)
public class TableScreensTest extends StandInJobTest {

    @Test
    public void takeTableDialogReturnsTheGuestChoice() {
        TakeTableHDDialogActivity dialog = Robolectric.buildActivity(TakeTableHDDialogActivity.class).setup().get();
        dialog.findViewById(R.id.btn_order_repeat_continue_submit).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(1, shadowOf(dialog).getResultCode());
    }
}
