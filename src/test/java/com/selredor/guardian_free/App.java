/*
 * Helpers shared by the test classes: they reach the app and its preference file, set the app up
 * as after a first start, start screens, and drive views, dialogs and touches. They also read the
 * SMS the app sends through the shadow SmsManager and build coded and PDU-wrapped SMS to feed back
 * into it. The coding helpers follow Sub.sendCode: decode undoes its key walk, and childAnswer
 * reuses it to make an incoming message with the child's header and a checksum. click, press,
 * swipe and receive end by idling the main looper, so what they trigger has run before a test
 * asserts.
 */
package com.selredor.guardian_free;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the tests share: the installed app with one child, the phone's SMS, dialogs and touches. */
final class App {
    /**
     * The phone number stored for child 1; SMS to that child and answers from it use this number.
     */
    static final String CHILD = "+4912345678";

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        // This is the same file and mode the receivers read, so prefs written here are seen by the
        // app.
        return app().getSharedPreferences(MainActivity.mypreference, Context.MODE_PRIVATE);
    }

    /** The app as it is after its first start: terms agreed, child 1 stored, permissions granted. */
    static void installed() {
        // Runs first, so the puts below override any value it stores under the same keys.
        Sub.checkPrefs(app());
        prefs().edit().putBoolean(MainActivity.TermsAgreed, true).putInt(MainActivity.VersionCode, 130)
                .putString(MainActivity.Name1, "Anna").putString(MainActivity.Phone1, CHILD)
                .putLong(MainActivity.Password_1, 4711).commit();
        // Granted up front so the screens start with the permissions in place; MainTest denies
        // them again where it tests the request chain.
        shadowOf(app()).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS,
                Manifest.permission.CALL_PHONE);
    }

    static <T extends Activity> T start(Class<T> screen) {
        // setup() takes the activity through create, start and resume, and makes it visible.
        return Robolectric.buildActivity(screen).setup().get();
    }

    static void idle() {
        // Runs the tasks queued on the main looper, such as posted work and broadcasts, without
        // moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the given text, ignoring case,
        // so "Call" would also find "Call back".
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            // Only a clickable view whose whole text equals the wanted one, ignoring case, is
            // pressed, and the first such view wins.
            if (view.hasOnClickListeners() && ((android.widget.TextView) view).getText().toString().equalsIgnoreCase(text)) {
                view.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    static AlertDialog dialog() {
        // Casts to the support AlertDialog, so it fails for a framework dialog; press and
        // MainTest's location test deal with those separately.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /** The text field of a dialog whose only view is an EditText. */
    static void input(String text) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> fields = new ArrayList<>();
        // addFocusables collects the focusable views under the dialog's root, and the first
        // EditText among them gets the text.
        root.addFocusables(fields, View.FOCUS_DOWN);
        for (View view : fields) {
            if (view instanceof EditText) {
                ((EditText) view).setText(text);
                return;
            }
        }
        throw new AssertionError("no text field");
    }

    static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    /** Presses a button of the latest dialog, AlertDialog.BUTTON_POSITIVE and so on. */
    static void press(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Screens open either support or framework AlertDialogs, so both are handled; both take
        // the same DialogInterface button constants, such as BUTTON_POSITIVE.
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(button).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(button).performClick();
        }
        idle();
    }

    static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // The touch goes down at fromX and comes up at toX 100 ms later, both at y 10; a toX below
        // fromX makes a right-to-left swipe.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 10, 0));
        idle();
    }

    static SmsManager smsManager() {
        // lastSms and lastSmsTo read the messages that Sub.sendCode sent from the shadow of this
        // manager.
        return SmsManager.getSmsManagerForSubscriptionId(1);
    }

    /** The coded text of the last SMS that Sub.sendCode sent, or null. */
    static String lastSms() {
        org.robolectric.shadows.ShadowSmsManager.TextMultipartParams sent =
                shadowOf(smsManager()).getLastSentMultipartTextMessageParams();
        // A long text is sent in parts, and joining the parts gives back the whole coded text.
        return sent == null ? null : String.join("", sent.getParts());
    }

    static String lastSmsTo() {
        // Unlike lastSms, this fails with a NullPointerException when nothing has been sent.
        return shadowOf(smsManager()).getLastSentMultipartTextMessageParams().getDestinationAddress();
    }

    /** Decodes a coded SMS with the protocol of Sub.sendCode: header digits, key walk, URL coding. */
    static String decode(String sms) throws Exception {
        // The key comes from two header digits: with '9' at index 6 and '8' at index 8 it is 1 +
        // 10 * 1 = 11.
        int key = (sms.charAt(6) - 8 - '0') + 10 * (sms.charAt(8) - 7 - '0');
        StringBuilder text = new StringBuilder();
        // Index 9 is the first coded character, and the last two characters are left out, as
        // childAnswer also cuts two from the end.
        for (int i = 9; i < sms.length() - 2; i++) {
            // Each character is shifted back by the table entry at the key. The key then moves on
            // by that same entry and is folded back by adding or taking away 99.
            text.append((char) (byte) (sms.charAt(i) - Sub.key_table_original_2[key]));
            key += Sub.key_table_original_2[key];
            if (key > 99) key -= 99;
            if (key < 0) key += 99;
        }
        // The text after the walk is URL-coded and is decoded as UTF-8.
        return URLDecoder.decode(text.toString(), "utf-8");
    }

    /** The codes the active child's phone gets in the last SMS, without the password and time parts. */
    static String lastCode() throws Exception {
        // Strips the leading "&C" digits and the "&A" four-digit part, so tests compare only the
        // codes after them.
        return decode(lastSms()).replaceFirst("^&C\\d+&A\\d{4}", "");
    }

    static String checksum(String text) {
        byte sum = 0;
        // The sum wraps as a byte: "AB" gives 65 + 66 = 131, stored as -125, which %02X prints as
        // 83. The result therefore always has two hex digits.
        for (int i = 0; i < text.length(); i++) sum += (byte) text.charAt(i);
        return String.format("%02X", sum);
    }

    /** An answer of the child's phone: coded as Sub.sendCode codes, with the child's header. */
    static String childAnswer(String codes) {
        // Sending through sendCode leaves this message as the last SMS, which the next line reads;
        // a test that checks its own outgoing SMS must do so before calling this.
        Sub.sendCode(app(), CHILD, codes);
        String sms = lastSms();
        // The first six characters are replaced by the child's header and the last two are
        // dropped, then a checksum over the new body is appended.
        String body = ReceiveSMS.Header_Junior + sms.substring(6, sms.length() - 2);
        return body + checksum(body);
    }

    /** Delivers an SMS to the app as the phone does: SMS_RECEIVED with one UCS2 PDU per 60 characters. */
    static void receive(String from, String text) {
        List<byte[]> pdus = new ArrayList<>();
        // Each PDU carries at most 60 characters, which is 120 bytes in UCS2 and fits one
        // message's user data; 130 characters give parts of 60, 60 and 10.
        for (int i = 0; i < text.length(); i += 60) {
            pdus.add(pdu(from, text.substring(i, Math.min(text.length(), i + 60))));
        }
        // The extras match the platform's SMS_RECEIVED broadcast: a "pdus" array and its "format".
        app().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", pdus.toArray(new Object[0])).putExtra("format", "3gpp"));
        idle();
    }

    private static byte[] pdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        String digits = from.replace("+", "");
        // Builds a 3GPP SMS-DELIVER PDU: an empty service-centre address, then the first octet,
        // then the sender.
        pdu.write(0x00);
        pdu.write(0x04);
        // The address length counts digits, not bytes, and 0x91 marks an international number.
        pdu.write(digits.length());
        pdu.write(0x91);
        for (int i = 0; i < digits.length(); i += 2) {
            // Digits are packed two per byte with the low nibble first, and an odd last digit is
            // padded with F: "123" gives 0x21, then 0xF3.
            int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
            pdu.write(high << 4 | (digits.charAt(i) - '0'));
        }
        // Protocol identifier 0, then data coding 8 for UCS2, then a fixed seven-byte time stamp.
        pdu.write(0x00);
        pdu.write(0x08);
        pdu.writeBytes(new byte[] {0x62, 0x21, 0x71, 0x41, 0, 0, 0});
        byte[] data = text.getBytes(StandardCharsets.UTF_16BE);
        // The user data length is a single byte, which is enough for the parts of up to 120 bytes
        // that receive passes in.
        pdu.write(data.length);
        pdu.writeBytes(data);
        return pdu.toByteArray();
    }

    private App() {
    }
}
