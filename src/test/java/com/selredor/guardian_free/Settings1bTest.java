/*
 * Tests the second settings screen for child 1: the extra bedtime hours and their range, and the
 * lock on the place monitoring box. It also checks the extra parameters sent by SMS after Saturday
 * and the holiday box are ticked.
 */
package com.selredor.guardian_free;

import static com.selredor.guardian_free.App.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AlertDialog;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Settings1bTest {
    private Settings_1bActivity screen;

    @Before
    public void setUp() {
        installed();
        screen = start(Settings_1bActivity.class);
    }

    @Test
    public void anExtraBedtimeIsStoredAndShownOneOutOfRangeRefused() {
        screen.findViewById(R.id.btnExtraBedTime).performClick();
        // 3 hours lies in the allowed 0 to 6, so it is both stored and shown on the button.
        input("3");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(3, prefs().getInt(MainActivity.Junior_extra_bedTime_hour_1, 0));
        assertEquals("3", text(screen, R.id.btnExtraBedTime));

        screen.findViewById(R.id.btnExtraBedTime).performClick();
        // 7 is above the range, so a toast refuses it and 3 stays stored.
        input("7");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("The extra bedtime must be 0 to 6 hours", ShadowToast.getTextOfLatestToast());
        assertEquals(3, prefs().getInt(MainActivity.Junior_extra_bedTime_hour_1, 0));
    }

    @Test
    public void theLockHoldsThePlaceMonitoringBoxToo() {
        // The lock is set before this new screen starts, because the screen from setUp started
        // unlocked.
        prefs().edit().putBoolean(MainActivity.PasswordLocked, true).commit();
        assertFalse(start(Settings_1bActivity.class).findViewById(R.id.permPlaceMonCheckBox).isClickable());
    }

    @Test
    public void sendSendsTheExtraParametersAndShowsTheSendDate() throws Exception {
        screen.findViewById(R.id.checkBoxSat1).performClick();
        // Saturday and the holiday box are ticked before sending, and the expected text below is
        // the code with both of them ticked.
        screen.findViewById(R.id.permHolidayCheckBox).performClick();
        click(screen, "Send");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(CHILD, lastSmsTo());
        assertEquals("&M0060NNNNNYN&N00600060NNNNNNN&OY00&PN", lastCode());
        // As on the first settings screen, moving the looper 10 seconds lets the send date appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(text(screen, R.id.sendDate).matches("\\(\\d+\\.\\d\\d\\.\\d{4}, \\d\\d:\\d\\d\\)"));
    }
}
