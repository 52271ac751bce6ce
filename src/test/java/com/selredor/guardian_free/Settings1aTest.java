/*
 * Tests the first settings screen for child 1: switching the watchdog on, entering the screen
 * time, and the rules between its check boxes. It also covers sending and reading the parameters
 * by SMS, with the sent codes decoded through App.lastCode.
 */
package com.selredor.guardian_free;

import static com.selredor.guardian_free.App.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.ToggleButton;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Settings1aTest {
    private Settings_1aActivity screen;

    @Before
    public void setUp() {
        installed();
        screen = start(Settings_1aActivity.class);
    }

    @Test
    public void theWatchdogIsSwitchedOnAfterYes() {
        // The toggle opens a confirmation, and after the positive answer both the pref and the
        // button are on.
        screen.findViewById(R.id.btnToggleOnOff).performClick();
        press(android.app.AlertDialog.BUTTON_POSITIVE);
        assertTrue(prefs().getBoolean(MainActivity.OnOff_1, false));
        assertTrue(((ToggleButton) screen.findViewById(R.id.btnToggleOnOff)).isChecked());
    }

    @Test
    public void aScreenTimeOfHoursAndMinutesIsStoredAndShownAnEmptyOneRefused() {
        // The button's label is the current screen time, so the button is found by that label.
        click(screen, "5:00");
        input("1:30");
        press(AlertDialog.BUTTON_POSITIVE);
        // The time is stored in seconds: 1:30 gives 1 * 3600 + 30 * 60 = 5400.
        assertEquals(5400, prefs().getInt(MainActivity.ScreenSetTime_1, 0));
        assertEquals("1:30", text(screen, R.id.btnScreenTime));

        click(screen, "1:30");
        // An empty entry is refused, and the stored 5400 stays.
        input("");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Wrong time format", ShadowToast.getTextOfLatestToast());
        assertEquals(5400, prefs().getInt(MainActivity.ScreenSetTime_1, 0));
    }

    @Test
    public void soundNeedsTheScreenActionAndTheTwoStatusOptionsExcludeEachOther() {
        CheckBox screenOff = screen.findViewById(R.id.overtimeAction2CheckBox);
        CheckBox sound = screen.findViewById(R.id.overtimeAction3CheckBox);
        screenOff.performClick();
        // After the first click leaves the screen action's pref false, the click on sound does not
        // hold: the box and its pref both end false.
        sound.performClick();
        assertFalse(sound.isChecked());
        assertFalse(prefs().getBoolean(MainActivity.EnableSound_1, true));
        assertFalse(prefs().getBoolean(MainActivity.EnableScreenDisable_1, true));

        // Ticking the daily status box clears the box for status when needed, and the prefs follow
        // both boxes.
        screen.findViewById(R.id.permSendDailyCheckBox).performClick();
        assertFalse(((CheckBox) screen.findViewById(R.id.permSendNeededCheckBox)).isChecked());
        assertFalse(prefs().getBoolean(MainActivity.SendStatusNeeded_1, true));
        assertTrue(prefs().getBoolean(MainActivity.SendStatusEveryMorning_1, false));
    }

    @Test
    public void sendSendsAllParametersWithTheUncheckedEveryMorningBoxAsNAndShowsTheSendDate() throws Exception {
        click(screen, "Send");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(CHILD, lastSmsTo());
        // The expected codes are the settings of a freshly installed app, with the every-morning
        // box unticked.
        assertEquals("&DN&EB20:30&EE07:00&FS05:00&FI03:00&JYYN&KYN", lastCode());
        // Moving the looper clock 10 seconds runs work posted with a delay. After that, the label
        // holds the send date in parentheses: day, two-digit month, four-digit year, then hours
        // and minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(text(screen, R.id.sendDate).matches("\\(\\d+\\.\\d\\d\\.\\d{4}, \\d\\d:\\d\\d\\)"));
    }

    @Test
    public void readAsksTheChildsPhoneForItsParameters() throws Exception {
        click(screen, "Read");
        press(AlertDialog.BUTTON_POSITIVE);
        // Read sends a request code and no parameters.
        assertEquals("&RP", lastCode());
    }
}
