/*
 * Drives the second settings screen under Robolectric and checks what each setting writes to
 * shared preferences and how it changes the main notification that Sub.addNotification posts. Each
 * test starts from installed() and a fresh Settings_2Activity, then reads the results back from
 * prefs(), from the shadow NotificationManager or from the latest toast. Dialog tests keep a fixed
 * order: click the entry named by its text, fill the dialog's fields, then press a dialog button.
 */
package com.selredor.guardian_free;

import static com.selredor.guardian_free.App.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Settings2Test {
    private Settings_2Activity screen;

    @Before
    public void setUp() {
        installed();
        screen = start(Settings_2Activity.class);
    }

    /**
     * Wraps the platform NotificationManager in its Robolectric shadow, so tests can count posted
     * notifications and look one up by its id.
     */
    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void notificationsOffCancelsAndOnPostsTheOngoingNotification() {
        // The first click turns the checkbox off, since the preference must then read false, and
        // with notifications off no notification may stay posted.
        screen.findViewById(R.id.permNotifCheckBox).performClick();
        assertFalse(prefs().getBoolean(MainActivity.EnableNotif, true));
        assertEquals(0, notifications().size());

        // The second click turns notifications back on, and the reposted main notification must
        // have the FLAG_ONGOING_EVENT bit set, tested with a bitwise AND against zero.
        screen.findViewById(R.id.permNotifCheckBox).performClick();
        Notification posted = notifications().getNotification(MainActivity.NOTIFICATION_NR_MAIN);
        assertTrue((posted.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    @Test
    public void anIceNumberUnderFiveCharactersIsRefusedAValidOneStored() {
        click(screen, "ICE number");
        // "112" has three characters, under the five-character minimum, so it is refused with a
        // toast and the stored number still reads "-".
        input("112");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("The phone number is too short", ShadowToast.getTextOfLatestToast());
        assertEquals("-", prefs().getString(MainActivity.ICE_Phone, ""));

        click(screen, "ICE number");
        // "+4917012345" has eleven characters, counting the plus, so it passes and is stored as
        // typed.
        input("+4917012345");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("+4917012345", prefs().getString(MainActivity.ICE_Phone, ""));
    }

    @Test
    public void theFiveNotificationLinesAreStoredAndShown() {
        click(screen, "Notification lines");
        // The five field ids in display order, so line i + 1 goes into ids[i].
        int[] ids = {R.id.editText1, R.id.editText2, R.id.editText3, R.id.editText4, R.id.editText5};
        for (int i = 0; i < 5; i++) type(dialog(), ids[i], "Line " + (i + 1));
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Line 5", prefs().getString(MainActivity.NotifLine5, ""));

        Sub.addNotification(app(), "");
        CharSequence[] lines = notifications().getNotification(MainActivity.NOTIFICATION_NR_MAIN)
                .extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        assertEquals("Line 1", lines[1].toString());
        assertEquals("Line 5", lines[5].toString());
    }

    @Test
    public void lockingMakesTheMainButtonsUnclickableAndAWrongUnlockIsRefused() {
        click(screen, "Password");
        // Locking needs the same text in both fields, here "2468" twice.
        type(dialog(), R.id.Password1, "2468");
        type(dialog(), R.id.Password2, "2468");
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(prefs().getBoolean(MainActivity.PasswordLocked, false));
        // A freshly started MainActivity reads the lock flag, and its btnSet must then not be
        // clickable.
        assertFalse(start(MainActivity.class).findViewById(R.id.btnSet).isClickable());

        click(screen, "Password");
        type(dialog(), R.id.Password1, "1357");
        type(dialog(), R.id.Password2, "1357");
        // The neutral button tries to unlock with "1357", which differs from the locking password,
        // so it is refused with a toast and the lock flag stays true.
        press(AlertDialog.BUTTON_NEUTRAL);
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs().getBoolean(MainActivity.PasswordLocked, false));
    }

    @Test
    public void theNotificationsCallActionCallsTheIceNumber() throws Exception {
        // commit() writes at once, so the addNotification call below already sees the ICE number
        // and the enabled call action.
        prefs().edit().putString(MainActivity.ICE_Phone, "+4917012345")
                .putBoolean(MainActivity.EnableNotifAction, true).commit();
        Sub.addNotification(app(), "+4917012345");
        // Sends the first action's PendingIntent as a tap would, and idle() runs the queued
        // main-looper work so the started activity is recorded.
        notifications().getNotification(MainActivity.NOTIFICATION_NR_MAIN).actions[0].actionIntent.send();
        idle();
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call target is "tel:" followed by the stored ICE number.
        assertEquals("tel:+4917012345", call.getDataString());
    }

    @Test
    public void withoutTheCallActionTheNotificationHasNoButton() {
        // The call-action preference is not set in this test, and the posted notification must
        // then have a null actions array.
        Sub.addNotification(app(), "-");
        assertNull(notifications().getNotification(MainActivity.NOTIFICATION_NR_MAIN).actions);
        assertNotNull(notifications().getNotification(MainActivity.NOTIFICATION_NR_MAIN));
    }
}
