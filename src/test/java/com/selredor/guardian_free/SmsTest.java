/*
 * Pushes SMS traffic through the app under Robolectric and checks the toasts from send and
 * delivery reports, and how replies from the CHILD number end up in preferences, on screens and in
 * notifications. Replies are built with childAnswer, and the tests treat its last two characters
 * as a checksum. Each check reads its result after receive or after the looper has run.
 */
package com.selredor.guardian_free;

import static com.selredor.guardian_free.App.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.telephony.SmsManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmsTest {
    @Before
    public void setUp() {
        installed();
    }

    @Test
    public void theSystemsSendAndDeliveryReportsShowTheirToasts() throws Exception {
        MainActivity main = start(MainActivity.class);
        click(main, "Status");
        // Pressing the positive button on the Status dialog sends a multipart SMS, and the shadow
        // SmsManager keeps its parameters, including the sent and delivery PendingIntents.
        press(AlertDialog.BUTTON_POSITIVE);
        org.robolectric.shadows.ShadowSmsManager.TextMultipartParams sent =
                shadowOf(smsManager()).getLastSentMultipartTextMessageParams();

        PendingIntent sentIntent = sent.getSentIntents().get(0);
        // Firing the sent intent with a result code acts as the radio's report: RESULT_OK gives
        // "SMS sent" and RESULT_ERROR_NO_SERVICE gives "SMS not sent: no service", and idle() lets
        // the receiver run before the toast is read.
        sentIntent.send(app(), Activity.RESULT_OK, null);
        idle();
        assertEquals("SMS sent", ShadowToast.getTextOfLatestToast());
        sentIntent.send(app(), SmsManager.RESULT_ERROR_NO_SERVICE, null);
        idle();
        assertEquals("SMS not sent: no service", ShadowToast.getTextOfLatestToast());
        sent.getDeliveryIntents().get(0).send(app(), Activity.RESULT_OK, null);
        idle();
        assertEquals("SMS delivered", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStatusFromTheChildShowsOnTheMainScreen() throws Exception {
        MainActivity main = start(MainActivity.class);
        // An "&RS" field carries a status text, and the status view must end with a newline and
        // that text, so other text can come before it.
        receive(CHILD, childAnswer("&RSAll fine at home"));
        // Moves the main looper on by one minute, so delayed screen updates have run before the
        // view is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        String status = ((TextView) main.findViewById(R.id.status)).getText().toString();
        assertTrue(status, status.endsWith("\nAll fine at home"));
    }

    @Test
    public void aLocationAndAParameterReplyAreStoredAndShown() throws Exception {
        // The &L1, &L2 and &L3 fields carry latitude, longitude and date, and the latitude is
        // stored as the long bits of a double, so it is decoded with longBitsToDouble and compared
        // with zero tolerance.
        receive(CHILD, childAnswer("&L152.52&L2-13.405&L317.12.2026, 14:00"));
        // A parameter reply: &DY turns the toggle on, &EB and &EE set the pause start and end, &FS
        // and &FI set the screen and internet times, and the &JN and &KN groups drive the
        // checkboxes asserted below.
        receive(CHILD, childAnswer("&DY&EB21:00&EE06:30&FS02:00&FI01:15&JNYY&KNY"));
        assertEquals(52.52, Double.longBitsToDouble(prefs().getLong("LocLati_1Key", 0)), 0);
        assertEquals("17.12.2026, 14:00", prefs().getString("LocDate_1Key", ""));

        Settings_1aActivity settings = start(Settings_1aActivity.class);
        assertTrue(((ToggleButton) settings.findViewById(R.id.btnToggleOnOff)).isChecked());
        assertEquals("21:00", text(settings, R.id.btnStartPause));
        assertEquals("06:30", text(settings, R.id.btnEndPause));
        // "02:00" is shown without its leading zero, as "2:00"; the same holds for "01:15".
        assertEquals("2:00", text(settings, R.id.btnScreenTime));
        assertEquals("1:15", text(settings, R.id.btnInternetTime));
        assertFalse(((CheckBox) settings.findViewById(R.id.overtimeAction1CheckBox)).isChecked());
        assertTrue(((CheckBox) settings.findViewById(R.id.overtimeAction3CheckBox)).isChecked());
        assertTrue(((CheckBox) settings.findViewById(R.id.permSendDailyCheckBox)).isChecked());
        // The read date shows when the parameters were read, as "(d.mm.yyyy, hh:mm)" with a day of
        // one or more digits.
        assertTrue(text(settings, R.id.readDate).matches("\\(\\d+\\.\\d\\d\\.\\d{4}, \\d\\d:\\d\\d\\)"));
    }

    @Test
    public void aWrongChecksumAnUnknownSenderAndAnOldMessageChangeNothing() {
        String answer = childAnswer("&RSAll fine");
        // Replaces the last two characters with "00", or with "01" if they already were "00", so
        // the checksum always differs from the valid one.
        receive(CHILD, answer.substring(0, answer.length() - 2) + (answer.endsWith("00") ? "01" : "00"));
        // A valid message, but from an unknown number.
        receive("+4999999999", answer);
        // An hour twelve hours away from the current UTC hour; at 09 UTC it gives 21, so the
        // message carries "&A2100" and the test expects it to be ignored as old.
        int in12Hours = (Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 12) % 24;
        receive(CHILD, childAnswer(String.format("&A%02d00&RSAll fine", in12Hours)));
        // "??" in both status preferences shows that none of the three messages was taken.
        assertEquals("??", prefs().getString(MainActivity.JuniorLastStatus_1, ""));
        assertEquals("??", prefs().getString(MainActivity.JuniorLastStatus_2, ""));
        // The unchanged answer is then accepted, which shows that each refusal came from its one
        // change.
        receive(CHILD, answer);
        assertTrue(prefs().getString(MainActivity.JuniorLastStatus_1, "").endsWith("All fine"));
    }

    @Test
    public void anExceptionFromTheChildPostsANotification() {
        // An "&SE" field reports an exception, and the notification text must be the child's name,
        // a colon and the message.
        receive(CHILD, childAnswer("&SEBattery low"));
        Notification posted = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(MainActivity.NOTIFICATION_NR_EXCEPTION);
        assertEquals("Anna: Battery low", posted.extras.getString(Notification.EXTRA_TEXT));
    }
}
