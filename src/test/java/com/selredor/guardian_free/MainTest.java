/*
 * Drives MainActivity, plus the call buttons of both first settings screens, on an app set up with
 * child 1 and every permission granted. The tests cover switching the active child by buttons and
 * swipes, editing and deleting the child, and calling it. They also cover each button that sends a
 * coded SMS, the inputs those dialogs refuse, and the location dialog. The rest check the
 * permission request chain with the battery prompt, the version info after an update, and the
 * locked state. Sent SMS are checked by decoding the last one with App.lastCode.
 */
package com.selredor.guardian_free;

import static com.selredor.guardian_free.App.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    private MainActivity main;

    @Before
    public void setUp() {
        installed();
        main = start(MainActivity.class);
    }

    @Test
    public void nextAndPreviousChildByButtonAndBySwipeWrapAround() {
        // There are three child slots, and Previous from the first wraps to the third.
        assertEquals("Child 1/3", text(main, R.id.childIndex));
        assertEquals("Anna", text(main, R.id.childName));
        click(main, "Previous");
        assertEquals("Child 3/3", text(main, R.id.childIndex));
        // A right-to-left swipe moves to the next child, here from 3 back to 1; Next then gives 2,
        // and a left-to-right swipe goes back to 1.
        swipe(main.findViewById(R.id.child), 200, 50);
        assertEquals("Child 1/3", text(main, R.id.childIndex));
        click(main, "Next");
        swipe(main.findViewById(R.id.child), 50, 200);
        assertEquals("Child 1/3", text(main, R.id.childIndex));
        assertEquals("(" + CHILD + ")", text(main, R.id.childNumber));
    }

    @Test
    public void editingTheChildSavesAValidOneRefusesANumberWithoutPlusAndDeletes() {
        click(main, "Edit child");
        type(dialog(), R.id.Name, "Ben");
        type(dialog(), R.id.Number, "+4915550001");
        type(dialog(), R.id.Password, "1234");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Ben", text(main, R.id.childName));
        assertEquals("(+4915550001)", text(main, R.id.childNumber));
        assertEquals(1234, prefs().getLong(MainActivity.Password_1, 0));

        click(main, "Edit child");
        // A number starting with 0 instead of + is refused with a toast, and the number saved
        // before stays stored.
        type(dialog(), R.id.Number, "04915550002");
        type(dialog(), R.id.Password, "1234");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("The phone number should begin with + and the country code", ShadowToast.getTextOfLatestToast());
        assertEquals("+4915550001", prefs().getString(MainActivity.Phone1, ""));

        click(main, "Edit child");
        // The neutral button deletes the child, leaving "-" as the name, "+" as the number and 0
        // as the password.
        press(AlertDialog.BUTTON_NEUTRAL);
        assertEquals("-", prefs().getString(MainActivity.Name1, ""));
        assertEquals("+", prefs().getString(MainActivity.Phone1, ""));
        assertEquals(0, prefs().getLong(MainActivity.Password_1, 1));
    }

    @Test
    public void callingTheActiveChildFromEachScreenStartsTheCall() {
        // Each screen has its own call button and confirmation, and the started call intent is
        // read from that screen's shadow.
        for (Activity screen : new Activity[] {main, start(Settings_1aActivity.class), start(Settings_1bActivity.class)}) {
            click(screen, "Call");
            press(AlertDialog.BUTTON_POSITIVE);
            Intent call = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals("tel:" + CHILD, call.getDataString());
        }
    }

    @Test
    public void callingWithoutThePhonePermissionOnlyTellsSo() {
        shadowOf(app()).denyPermissions(Manifest.permission.CALL_PHONE);
        click(main, "Call");
        assertEquals("Unable to call: the phone permission is missing", ShadowToast.getTextOfLatestToast());
        // When the permission is denied, no call intent is started at all.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void eachSmsButtonSendsItsCodeToTheActiveChild() throws Exception {
        click(main, "Status");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(CHILD, lastSmsTo());
        assertEquals("&RS", lastCode());

        click(main, "Call back");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("&TC", lastCode());

        click(main, "Add time");
        ((CheckBox) dialog().findViewById(R.id.addScreenCheckBox)).setChecked(true);
        ((CheckBox) dialog().findViewById(R.id.delayBedtimeCheckBox)).setChecked(true);
        // 45 minutes is sent as 00:45 once for each ticked box, with one code per box.
        type(dialog(), R.id.Time, "45");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("&HS00:45&HB00:45", lastCode());

        click(main, "Reduce time");
        ((CheckBox) dialog().findViewById(R.id.redInternetCheckBox)).setChecked(true);
        ((CheckBox) dialog().findViewById(R.id.blockCheckBox)).setChecked(true);
        // 90 minutes becomes 01:30.
        type(dialog(), R.id.Time, "90");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("&II01:30&IX01:30", lastCode());

        click(main, "Lock phone");
        type(dialog(), R.id.pin, "123456");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("&TL123456", lastCode());

        click(main, "Message");
        // Ticking the second message box clears the first, so only one of them stays ticked.
        dialog().findViewById(R.id.mes2CheckBox).performClick();
        assertFalse(((CheckBox) dialog().findViewById(R.id.mes1CheckBox)).isChecked());
        type(dialog(), R.id.Text, "Come home, dinner is ready");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("&Q2Come home, dinner is ready", lastCode());
    }

    @Test
    public void theLocationIsRequestedShownAndOpenedOnTheMap() throws Exception {
        // Coordinates are stored as the raw long bits of doubles, so they must be written with
        // doubleToLongBits.
        prefs().edit().putLong("LocLati_1Key", Double.doubleToLongBits(52.52))
                .putLong("LocLong_1Key", Double.doubleToLongBits(-13.405)).putString("LocDate_1Key", "17.12.2026, 14:00").commit();
        click(main, "Location");
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("17.12.2026, 14:00", ((android.widget.TextView) dialog.findViewById(R.id.locDate)).getText().toString());
        // The request button inside the dialog sends the location request code.
        dialog.findViewById(R.id.btnReqLoc).performClick();
        assertEquals("&LR", lastCode());
        dialog.findViewById(R.id.btnMap).performClick();
        // The map link has five decimals per coordinate: 52.52 becomes 52.52000 and -13.405
        // becomes -13.40500.
        assertEquals("http://maps.google.com/maps?q=52.52000,-13.40500",
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void wrongInputsOfAddTimeLockAndMessageSendNothing() {
        click(main, "Add time");
        ((CheckBox) dialog().findViewById(R.id.addScreenCheckBox)).setChecked(true);
        // 0 lies below the range of 1 to 999 minutes.
        type(dialog(), R.id.Time, "0");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("The time must be 1 to 999 minutes", ShadowToast.getTextOfLatestToast());

        click(main, "Lock phone");
        type(dialog(), R.id.pin, "12");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("The PIN must have 4 to 6 digits", ShadowToast.getTextOfLatestToast());

        click(main, "Message");
        type(dialog(), R.id.Text, "");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("The message must have 1 to 99 characters", ShadowToast.getTextOfLatestToast());
        // lastSms is null, so none of the three refused dialogs sent anything.
        assertNull(lastSms());
    }

    @Test
    public void thePermissionChainAsksSmsThenCallThenReceiveAndOffersTheBatteryPrompt() {
        // All three permissions are denied, so a fresh start has to ask for each of them.
        shadowOf(app()).denyPermissions(Manifest.permission.SEND_SMS, Manifest.permission.CALL_PHONE,
                Manifest.permission.RECEIVE_SMS);
        MainActivity fresh = start(MainActivity.class);
        // Each grant makes the activity ask for the next permission, in the order SEND_SMS,
        // CALL_PHONE, RECEIVE_SMS.
        assertEquals(Manifest.permission.SEND_SMS, grantAsked(fresh));
        assertEquals(Manifest.permission.CALL_PHONE, grantAsked(fresh));
        assertEquals(Manifest.permission.RECEIVE_SMS, grantAsked(fresh));
        // After the last grant, a framework dialog offers the battery prompt, and its positive
        // button starts the system request for this package.
        press(android.app.AlertDialog.BUTTON_POSITIVE);
        Intent prompt = shadowOf(fresh).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, prompt.getAction());
        assertEquals("package:com.selredor.guardian_free", prompt.getDataString());
    }

    /** Answers the system's permission request as a user who grants it; returns what was asked. */
    private static String grantAsked(Activity activity) {
        // Robolectric records a permission request as an activity started for result, with the
        // permission names in this extra.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        String[] asked = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // The reply grants a single permission, so it fits requests that ask for one; only the
        // first name asked is returned.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {PackageManager.PERMISSION_GRANTED}));
        idle();
        return asked[0];
    }

    @Test
    public void anUpdateShowsTheVersionInfoOnce() {
        // A stored version code below the current one counts as an update.
        prefs().edit().putInt(MainActivity.VersionCode, 120).commit();
        start(MainActivity.class);
        assertEquals(app().getString(R.string.Version_info_130),
                ((android.widget.TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        // The stored code is raised to the current one, so the next start finds no update.
        assertEquals(130, prefs().getInt(MainActivity.VersionCode, 0));
    }

    @Test
    public void aLockedPasswordMakesTheButtonsUnclickable() {
        // The lock is set after setUp started main, so main stays unlocked and serves for
        // comparison on the last line.
        prefs().edit().putBoolean(MainActivity.PasswordLocked, true).commit();
        MainActivity locked = start(MainActivity.class);
        assertEquals(View.VISIBLE, locked.findViewById(R.id.passWordInfo).getVisibility());
        assertFalse(locked.findViewById(R.id.btnStatus).isClickable());
        assertTrue(main.findViewById(R.id.btnStatus).isClickable());
    }
}
