/*
 * Receives incoming SMS broadcasts, joins the parts of a multipart text, and acts only on texts
 * that begin with a six-character header and come from one of the numbers stored under Phone1Key,
 * Phone2Key or Phone3Key. The matching slot number goes to find_x, which fills the instance fields
 * with that slot's preference key names. junior then checks a one-byte checksum, derives a
 * starting key from two header characters, decrypts the body with the shared key table,
 * URL-decodes it and splits it on '&'. The first letter of each part selects which slot-specific
 * preferences to write, so find_x must run before junior on the same instance. A runtime exception
 * during parsing ends processing of the message and is logged by onReceive, and writes already
 * applied stay in place.
 */
package com.selredor.guardian_free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsMessage;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Instance fields carry state between onReceive, find_x and junior while one message is handled:
 * the context, the sender and the matched slot's key names.
 */
public class ReceiveSMS extends BroadcastReceiver {

    /**
     * Six-character prefix that marks a message for this receiver. onReceive compares the first
     * six characters exactly, case included.
     */
    static final String Header_Junior = "*JRWD*";

    /**
     * Set by onReceive before junior runs. junior uses it to open the preferences and to post
     * notifications.
     */
    private Context mContext;
    private SharedPreferences sharedpreferences;

    final SmsManager sms = SmsManager.getDefault(); // for sending a SMS
    /**
     * Address of the last PDU read in onReceive. Each part of a multipart message overwrites it,
     * so the sender comparison uses the final part's address.
     */
    private String senderNum;

    /**
     * Preference key names for the currently matched slot, built by find_x. Until find_x runs
     * these hold empty strings, and the fields without an initializer hold null, so junior depends
     * on find_x having run first.
     */
    private String name_x = "";
    private String number_x = "";
    private String onoff_x = "";
    private String startPauseTime_x = "";
    private String endPauseTime_x = "";
    private String screenSetTime_x = "";
    private String internetSetTime_x = "";
    private String locLati_x = "";
    private String locLong_x = "";
    private String locDate_x = "";
    private String read_last_x = "";
    private String send_last_x = "";
    private String enableWifiDisable_x;
    private String enableScreenDisable_x;
    private String enableSound_x;
    private String sendStatusNeeded_x;
    private String sendStatusEveryMorning_x;
    private String junior_extra_bedTime_mon_x = "";
    private String junior_extra_bedTime_tue_x = "";
    private String junior_extra_bedTime_wed_x = "";
    private String junior_extra_bedTime_thu_x = "";
    private String junior_extra_bedTime_fri_x = "";
    private String junior_extra_bedTime_sat_x = "";
    private String junior_extra_bedTime_sun_x = "";
    private String junior_extra_bedTime_hour_x = "";
    private String junior_extra_addTime_mon_x = "";
    private String junior_extra_addTime_tue_x = "";
    private String junior_extra_addTime_wed_x = "";
    private String junior_extra_addTime_thu_x = "";
    private String junior_extra_addTime_fri_x = "";
    private String junior_extra_addTime_sat_x = "";
    private String junior_extra_addTime_sun_x = "";
    private String junior_extra_screenTime_hour_x = "";
    private String junior_extra_internetTime_hour_x = "";
    private String junior_extra_holiday_mode_x = "";
    private String junior_extra_holidays_x = "";
    private String junior_place_mon_x = "";
    private String juniorLastStatus_x = "";
    private String juniorLastException_x = "";
    private String juniorFirstTimeUsed_x = "";
    private String juniorLastTimeUsed_x = "";

    @Override
    public void onReceive(Context context, Intent intent) {

        // Stored for junior, which runs later in this same call and takes no context parameter.
        mContext = context;

        // Retrieves a map of extended data from the intent.
        final Bundle bundle = intent.getExtras();

        // SharedPreferences
        String PREFS_NAME = "Guardian_watchdog_SP_V1";
        // Same preferences file that junior writes to; here it is only read for the three stored
        // phone numbers.
        SharedPreferences sharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        try {

            if (bundle != null) {
                // Each element is a raw PDU byte array. If the bundle has no "pdus" entry, pdusObj
                // is null, the length access below throws, and the catch at the end logs it.
                final Object[] pdusObj = (Object[]) bundle.get("pdus");

                // An SMS may arrive in multiple parts, so combine them
                String messageTotal = "";
                // Bodies are appended in PDU order; e.g. parts "*JRWD*12" and "3abc" give
                // "*JRWD*123abc".
                for (int i = 0; i < pdusObj.length; i++) {
                    SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                    String phoneNumber = currentMessage.getDisplayOriginatingAddress();
                    senderNum = phoneNumber;
                    String message = currentMessage.getDisplayMessageBody();
                    Log.i("ReceiveSMS", "senderNum: "+ senderNum + "; message: " + message);
                    messageTotal += message;
                }

                Log.i("ReceiveSMS", "senderNum: "+ senderNum + "; messageTotal: " + messageTotal);


                // Check messageTotal length >6 and Header ^*JRWD* then proceed. Otherwise ignore this.
                if(messageTotal.length() > 6) {
                    if(messageTotal.substring(0,6).equals(Header_Junior)) {
                        // Slots are tried in the order 1, 2, 3 and the first match wins, so a
                        // number stored in two slots updates only the lower slot. A sender that
                        // matches no slot is ignored without any log entry.
                        if (isSenderNumber(sharedPref.getString("Phone1Key", ""))) {
                            find_x(1);
                            junior(messageTotal);
                        } else if (isSenderNumber(sharedPref.getString("Phone2Key", ""))) {
                            find_x(2);
                            junior(messageTotal);
                        } else if (isSenderNumber(sharedPref.getString("Phone3Key", ""))) {
                            find_x(3);
                            junior(messageTotal);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Also catches anything thrown while junior parses, so a malformed part stops the rest
            // of the message instead of escaping the receiver.
            Log.e("ReceiveSMS", "Exception smsReceiver" +e);
        }
    }

    /**
     * A blank or missing stored number never matches, so an empty slot cannot accept every sender.
     * PhoneNumberUtils.compare tolerates formatting differences between the two numbers.
     */
    private boolean isSenderNumber(String storedNumber) {
        return storedNumber != null && !storedNumber.trim().isEmpty()
                && senderNum != null && PhoneNumberUtils.compare(senderNum, storedNumber);
    }

    /**
     * Builds every slot-specific preference key from the slot number; e.g. x = 2 gives "Name2Key",
     * "OnOff_2Key" and "Junior_extra_bedTime_mon_2Key". Only key names change here: no preference
     * is read or written.
     */
    protected void find_x(Integer x) {
        name_x = "Name" + x + "Key";
        number_x = "Phone" + x + "Key";
        read_last_x = "Read_last_"+ x +"Key";
        send_last_x = "Send_last_"+ x +"Key";
        onoff_x = "OnOff_"+ x +"Key";
        startPauseTime_x = "StartPauseTime_"+ x +"Key";
        endPauseTime_x = "EndPauseTime_"+ x +"Key";
        screenSetTime_x = "ScreenSetTime_"+ x +"Key";
        internetSetTime_x = "InternetSetTime_"+ x +"Key";
        locLati_x = "LocLati_"+ x +"Key";
        locLong_x = "LocLong_"+ x +"Key";
        locDate_x = "LocDate_"+ x +"Key";
        enableWifiDisable_x = "EnableWifiDisable_" + x + "Key";
        enableScreenDisable_x = "EnableScreenDisable_" + x + "Key";
        enableSound_x = "EnableSound_" + x + "Key";
        sendStatusNeeded_x = "SendStatusNeeded_" + x + "Key";
        sendStatusEveryMorning_x = "JuniorSendStatusEveryMorning_" + x + "Key";
        junior_extra_bedTime_hour_x = "Junior_extra_bedTime_hour_" + x + "Key";
        junior_extra_screenTime_hour_x = "Junior_extra_screenTime_hour_" + x + "Key";
        junior_extra_internetTime_hour_x = "Junior_extra_internetTime_hour_" + x + "Key";
        junior_extra_bedTime_mon_x = "Junior_extra_bedTime_mon_" + x + "Key";
        junior_extra_bedTime_tue_x = "Junior_extra_bedTime_tue_" + x + "Key";
        junior_extra_bedTime_wed_x = "Junior_extra_bedTime_wed_" + x + "Key";
        junior_extra_bedTime_thu_x = "Junior_extra_bedTime_thu_" + x + "Key";
        junior_extra_bedTime_fri_x = "Junior_extra_bedTime_fri_" + x + "Key";
        junior_extra_bedTime_sat_x = "Junior_extra_bedTime_sat_" + x + "Key";
        junior_extra_bedTime_sun_x = "Junior_extra_bedTime_sun_" + x + "Key";
        junior_extra_addTime_mon_x = "Junior_extra_addTime_mon_" + x + "Key";
        junior_extra_addTime_tue_x = "Junior_extra_addTime_tue_" + x + "Key";
        junior_extra_addTime_wed_x = "Junior_extra_addTime_wed_" + x + "Key";
        junior_extra_addTime_thu_x = "Junior_extra_addTime_thu_" + x + "Key";
        junior_extra_addTime_fri_x = "Junior_extra_addTime_fri_" + x + "Key";
        junior_extra_addTime_sat_x = "Junior_extra_addTime_sat_" + x + "Key";
        junior_extra_addTime_sun_x = "Junior_extra_addTime_sun_" + x + "Key";
        junior_extra_holiday_mode_x = "Junior_extra_holiday_mode_" + x + "Key";
        junior_place_mon_x = "Junior_place_monitoring_" + x + "Key";
        junior_extra_holidays_x = "Junior_extra_holidays_" + x + "Key";
        juniorLastStatus_x = "JuniorLastStatus_" + x + "Key";
        juniorLastException_x = "JuniorLastException_" + x + "Key";
        juniorFirstTimeUsed_x = "JuniorFirstTimeUsed_" + x + "Key";
        juniorLastTimeUsed_x = "JuniorLastTimeUsed_" + x + "Key";
    }

    /**
     * Decodes a message whose header has already been checked and writes its settings under the
     * slot keys chosen by find_x. Expected layout: six header characters, key digits at indexes 6
     * and 8, encrypted payload from index 9, and two uppercase hex checksum characters at the end.
     */
    protected void junior(String messageTotal) {

        // SharedPreferences
        String PREFS_NAME = "Guardian_watchdog_SP_V1";
        // Opened again from mContext because this method has no context parameter. Every handler
        // below calls apply, which updates memory at once and writes to disk in the background.
        SharedPreferences sharedPref = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();


        // Check the checksum held in the last 2 chars of the message
        byte b = 0;
        // Sums every character before the checksum, header included, into a signed byte. Each char
        // is truncated to its low 8 bits, and the total wraps modulo 256.
        for (int i = 0; i < (messageTotal.length()-2); i++) {
            b += (byte)messageTotal.charAt(i);
        }
        // Formats the byte as two uppercase hex digits, showing a negative byte as its unsigned
        // value; e.g. a sum of 300 wraps to 44 and gives "2C", and a byte of -1 gives "FF". The
        // replace strips the trailing space that the format pattern adds.
        String str = String.format("%02X ", b).replace(" ", ""); // b as hex ... with left zero

        // Compared as text, so a lowercase checksum fails and the message is only logged.
        String strLast2char = messageTotal.substring((messageTotal.length()-2), messageTotal.length());

        if(str.equals(strLast2char)) {

            // we find the decrypting key
            int key, key_number;
            Character c;
            // Each key digit is a character shifted down by a fixed amount and then parsed as one
            // decimal digit; e.g. '9' (57) minus 8 is '1', giving 1. A result outside '0' to '9'
            // throws NumberFormatException, which onReceive catches.
            int key1 = (byte) messageTotal.charAt(6) - 8;
            c = (char) key1;
            key1 = Integer.parseInt(c.toString());
            // The second digit comes from index 8 with a different shift; e.g. '8' (56) minus 7 is
            // '1'.
            int key2 = (byte) messageTotal.charAt(8) - 7;
            c = (char) key2;
            key2 = Integer.parseInt(c.toString());
            // key1 is the units and key2 the tens, so the starting table index is in 0 to 99. With
            // both digits equal to 1 it is 11.
            key_number = key1 + 10*key2;

            // actual encrypted code (remove header and checksum)
            String messageEnc = "";
            // Copies the characters between index 9 and the checksum; index 7 is never read. A
            // message of length L yields L - 11 payload characters.
            for (int i = 9; i < (messageTotal.length()-2); i++) {
                messageEnc = messageEnc + messageTotal.charAt(i);
            }

            // Decrypt message by subtracting the Key from each char
            String message = "";
            // Each character is shifted back by the table entry at the current index, and the
            // index then advances by that same entry, so each position depends on all earlier ones
            // and decryption must start at the beginning. The difference is truncated to a signed
            // byte before widening to char, so a negative byte becomes a char at 0xFF80 or above
            // rather than a value in 0 to 255.
            for (int i = 0; i < messageEnc.length(); i++) {
                // decrypted char = encrypted char - key
                c = (char) (byte) (messageEnc.charAt(i) - (byte) key_table[key_number]);
                message += c.toString();
                // key = key + table[key]
                key  = key_number;
                key += key_table[key];
                // A single correction of 99 pulls the index back into range; e.g. a sum of 106
                // becomes 7, exactly 100 becomes 1 rather than 0, and -5 becomes 94.
                if (key > 99) key = key-99;
                if (key < 0 ) key = key+99;
                key_number = key;
            }


            try {
                // Runs after decryption, so the plaintext is percent-encoded: "+" becomes a space
                // and %XX sequences become UTF-8 characters. A malformed % sequence throws
                // IllegalArgumentException, which is not caught here and ends the message in
                // onReceive.
                message = URLDecoder.decode(message, "utf-8");
            } catch (UnsupportedEncodingException e) {
                Log.d("ReceiveSMS ", "URLDecoder error");
            }

            // Stays true while the parts read so far allow processing. An "A" part with a stale
            // clock sets it false, and the loop stops before the next part. Parts that came before
            // the "A" part are already written, so the check only holds back the parts after it.
            Boolean timeOut = true;
            String[] parts = message.split("&");
            for (String part : parts) {
                if (!timeOut) break;
                // Empty parts from a leading, trailing or doubled '&' are skipped. Each handler
                // reads fixed positions with substring, so a part shorter than its handler expects
                // throws and ends the whole message.
                if (!part.equals("")) {

                    System.out.println("item = " + part);
                    switch (part.substring(0, 1)) {

                        case "A":
                            Calendar c1 = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                            // Both values are minutes since midnight UTC. The part passes if they
                            // differ by under 3 minutes, or by over 1437 to cover midnight: at
                            // 23:59 now is 1439, "A0001" gives 1, and the difference of 1438
                            // passes.
                            int minNP = c1.get(Calendar.HOUR_OF_DAY)*60 + c1.get(Calendar.MINUTE); // 1440 minutes in a day
                            int minSR = Integer.parseInt(part.substring(1,3))*60 + Integer.parseInt(part.substring(3,5));
                            if (!((Math.abs(minNP - minSR) < 3)||(Math.abs(minNP - minSR) > 1437))) {
                                timeOut = false;
                            }
                            break;

                        case "R":
                            // For R parts, "S" stores the status text prefixed with the local
                            // receive time in parentheses and a newline, while "F" and "L" store
                            // the text as it is. Any other second letter is ignored.
                            if (part.substring(1, 2).equals("S")) {
                                Calendar cal = Calendar.getInstance();
                                // Gives the day without padding, a two-digit month, the full year
                                // ("yyy" still prints every digit) and a 24-hour time.
                                SimpleDateFormat sdf = new SimpleDateFormat("d.MM.yyy, HH:mm");
                                String time_x = sdf.format(cal.getTime());
                                String status = part.substring(2);
                                editor.putString(juniorLastStatus_x, "("+time_x+")\n" + status);
                                editor.apply();
                            } else if (part.substring(1, 2).equals("F")) {
                                String status = part.substring(2);
                                editor.putString(juniorFirstTimeUsed_x, status);
                                editor.apply();
                            } else if (part.substring(1, 2).equals("L")) {
                                String status = part.substring(2);
                                editor.putString(juniorLastTimeUsed_x, status);
                                editor.apply();
                            }
                            break;

                        // Same handling as the R parts, plus "E": that text is stored as the
                        // slot's last exception and shown in a notification prefixed by the slot's
                        // stored name. The notification is skipped only when EnableNotifKey is
                        // false; a missing key counts as true.
                        case "S":
                            if (part.substring(1, 2).equals("S")) {
                                Calendar cal = Calendar.getInstance();
                                SimpleDateFormat sdf = new SimpleDateFormat("d.MM.yyy, HH:mm");
                                String time_x = sdf.format(cal.getTime());
                                String status = part.substring(2);
                                editor.putString(juniorLastStatus_x, "("+time_x+")\n" + status);
                                editor.apply();
                            } else if (part.substring(1, 2).equals("E")) {
                                String s_exception = part.substring(2);
                                editor.putString(juniorLastException_x, s_exception);
                                editor.apply();
                                // if exception then send a notification
                                Boolean notif = sharedPref.getBoolean("EnableNotifKey", true);
                                if (notif) {
                                    Sub.addNotification2(mContext, sharedPref.getString(name_x, "") + ": " + s_exception);
                                }
                            } else if (part.substring(1, 2).equals("F")) {
                                String status = part.substring(2);
                                editor.putString(juniorFirstTimeUsed_x, status);
                                editor.apply();
                            } else if (part.substring(1, 2).equals("L")) {
                                String status = part.substring(2);
                                editor.putString(juniorLastTimeUsed_x, status);
                                editor.apply();
                            }
                            break;

                        case "D":

                            // Only "Y" or "N" change the on/off flag, and any other letter leaves
                            // it unchanged. The receive time is still written to the read-last key
                            // below in every case.
                            if (part.substring(1, 2).equals("Y")) {
                                editor.putBoolean(onoff_x, true);
                                editor.apply();
                            } else if (part.substring(1, 2).equals("N")) {
                                editor.putBoolean(onoff_x, false);
                                editor.apply();
                            }

                            Calendar cal2 = Calendar.getInstance();
                            SimpleDateFormat sdf2 = new SimpleDateFormat("d.MM.yyy, HH:mm");
                            String time_x2 = sdf2.format(cal2.getTime());
                            editor.putString(read_last_x, time_x2);
                            editor.apply();

                            Log.d("ReceiveSMS: ", "Parameters received from:" + senderNum);
                            break;

                        case "K":

                            // 1st element
                            if (part.substring(1, 2).equals("Y")) {
                                editor.putBoolean(sendStatusNeeded_x, true);
                                editor.apply();
                            } else if (part.substring(1, 2).equals("N")) {
                                editor.putBoolean(sendStatusNeeded_x, false);
                                editor.apply();
                            }

                            // 2nd element
                            if (part.substring(2, 3).equals("Y")) {
                                editor.putBoolean(sendStatusEveryMorning_x, true);
                                editor.apply();
                            } else if (part.substring(2, 3).equals("N")) {
                                editor.putBoolean(sendStatusEveryMorning_x, false);
                                editor.apply();
                            }

                            break;

                        case "E":
                            // Expects "HH:MM" at positions 2 to 6, with the colon at position 4 of
                            // the part; e.g. "EB21:30" stores "21:30" as the pause start and
                            // "EE07:00" stores "07:00" as its end. The time is kept as text, and
                            // any other second letter stores nothing.
                            String time = part.substring(2, 7);
                            if (part.substring(4, 5).equals(":")) {

                                if (part.substring(1, 2).equals("B")) {
                                    editor.putString(startPauseTime_x, time);
                                    editor.apply();
                                } else if (part.substring(1, 2).equals("E")) {
                                    editor.putString(endPauseTime_x, time);
                                    editor.apply();
                                }
                            }
                            break;

                        case "F":
                            // Same "HH:MM" layout, converted to seconds: "FS01:30" stores 1*3600 +
                            // 30*60 = 5400 as the screen time, and "FI" stores the internet time
                            // the same way. Non-numeric digits throw NumberFormatException.
                            time = part.substring(2, 7);
                            if (part.substring(4, 5).equals(":")) {
                                String[] time_Array = time.split(":");
                                int hourTime = Integer.parseInt(time_Array[0].trim());
                                int minuteTime = Integer.parseInt(time_Array[1].trim());

                                if (part.substring(1, 2).equals("S")) {
                                    editor.putInt(screenSetTime_x, ((hourTime * 3600) + (minuteTime * 60)));
                                    editor.apply();
                                } else if (part.substring(1, 2).equals("I")) {
                                    editor.putInt(internetSetTime_x, ((hourTime * 3600) + (minuteTime * 60)));
                                    editor.apply();
                                }

                            }
                            break;

                        case "J":
                            // Three Y/N flags at positions 1, 2 and 3 set the Wi-Fi disable,
                            // screen disable and sound keys. The part needs four characters even
                            // when the later flags are meant to stay unchanged.
                            if (part.substring(1, 2).equals("Y")) {
                                editor.putBoolean(enableWifiDisable_x, true);
                                editor.apply();
                            } else if (part.substring(1, 2).equals("N")) {
                                editor.putBoolean(enableWifiDisable_x, false);
                                editor.apply();
                            }

                            if (part.substring(2, 3).equals("Y")) {
                                editor.putBoolean(enableScreenDisable_x, true);
                                editor.apply();
                            } else if (part.substring(2, 3).equals("N")) {
                                editor.putBoolean(enableScreenDisable_x, false);
                                editor.apply();
                            }

                            if (part.substring(3, 4).equals("Y")) {
                                editor.putBoolean(enableSound_x, true);
                                editor.apply();
                            } else if (part.substring(3, 4).equals("N")) {
                                editor.putBoolean(enableSound_x, false);
                                editor.apply();
                            }

                            break;

                        // T, B and C parts are accepted and ignored; they do not stop the loop.
                        case "T":
                            break;

                        case "B":
                            break;

                        case "C":
                            break;

                        case "M":
                            // A four-digit minute count at positions 1 to 4 is stored as whole
                            // hours, so "0150" gives 150 / 60 = 2 and the leftover minutes are
                            // dropped. Positions 5 to 11 are Y/N flags for Monday to Sunday, so
                            // the part is 12 characters long. All edits are applied together at
                            // the end.
                            time = part.substring(1, 5);
                            int hourTime_ = Integer.parseInt(time) / 60;
                            editor.putInt(junior_extra_bedTime_hour_x, hourTime_);


                            if (part.substring(5, 6).equals("Y")) {
                                editor.putBoolean(junior_extra_bedTime_mon_x, true);
                            } else if (part.substring(5, 6).equals("N")) {
                                editor.putBoolean(junior_extra_bedTime_mon_x, false);
                            }

                            if (part.substring(6, 7).equals("Y")) {
                                editor.putBoolean(junior_extra_bedTime_tue_x, true);
                            } else if (part.substring(6, 7).equals("N")) {
                                editor.putBoolean(junior_extra_bedTime_tue_x, false);
                            }

                            if (part.substring(7, 8).equals("Y")) {
                                editor.putBoolean(junior_extra_bedTime_wed_x, true);
                            } else if (part.substring(7, 8).equals("N")) {
                                editor.putBoolean(junior_extra_bedTime_wed_x, false);
                            }

                            if (part.substring(8, 9).equals("Y")) {
                                editor.putBoolean(junior_extra_bedTime_thu_x, true);
                            } else if (part.substring(8, 9).equals("N")) {
                                editor.putBoolean(junior_extra_bedTime_thu_x, false);
                            }

                            if (part.substring(9, 10).equals("Y")) {
                                editor.putBoolean(junior_extra_bedTime_fri_x, true);
                            } else if (part.substring(9, 10).equals("N")) {
                                editor.putBoolean(junior_extra_bedTime_fri_x, false);
                            }

                            if (part.substring(10, 11).equals("Y")) {
                                editor.putBoolean(junior_extra_bedTime_sat_x, true);
                            } else if (part.substring(10, 11).equals("N")) {
                                editor.putBoolean(junior_extra_bedTime_sat_x, false);
                            }

                            if (part.substring(11, 12).equals("Y")) {
                                editor.putBoolean(junior_extra_bedTime_sun_x, true);
                            } else if (part.substring(11, 12).equals("N")) {
                                editor.putBoolean(junior_extra_bedTime_sun_x, false);
                            }

                            editor.apply();
                            break;

                        case "N":
                            // Screen minutes at positions 1 to 4 and internet minutes at 5 to 8
                            // are each reduced to whole hours (e.g. "0090" gives 1). Y/N flags for
                            // Monday to Sunday follow at positions 9 to 15, so the part is 16
                            // characters long.
                            time = part.substring(1, 5);
                            int screenTime_ = Integer.parseInt(time) / 60;
                            time = part.substring(5, 9);
                            int internetTime_ = Integer.parseInt(time) / 60;
                            editor.putInt(junior_extra_screenTime_hour_x, screenTime_);
                            editor.putInt(junior_extra_internetTime_hour_x, internetTime_);

                            if (part.substring(9, 10).equals("Y")) {
                                editor.putBoolean(junior_extra_addTime_mon_x, true);
                            } else if (part.substring(9, 10).equals("N")) {
                                editor.putBoolean(junior_extra_addTime_mon_x, false);
                            }

                            if (part.substring(10, 11).equals("Y")) {
                                editor.putBoolean(junior_extra_addTime_tue_x, true);
                            } else if (part.substring(10, 11).equals("N")) {
                                editor.putBoolean(junior_extra_addTime_tue_x, false);
                            }

                            if (part.substring(11, 12).equals("Y")) {
                                editor.putBoolean(junior_extra_addTime_wed_x, true);
                            } else if (part.substring(11, 12).equals("N")) {
                                editor.putBoolean(junior_extra_addTime_wed_x, false);
                            }

                            if (part.substring(12, 13).equals("Y")) {
                                editor.putBoolean(junior_extra_addTime_thu_x, true);
                            } else if (part.substring(12, 13).equals("N")) {
                                editor.putBoolean(junior_extra_addTime_thu_x, false);
                            }

                            if (part.substring(13, 14).equals("Y")) {
                                editor.putBoolean(junior_extra_addTime_fri_x, true);
                            } else if (part.substring(13, 14).equals("N")) {
                                editor.putBoolean(junior_extra_addTime_fri_x, false);
                            }

                            if (part.substring(14, 15).equals("Y")) {
                                editor.putBoolean(junior_extra_addTime_sat_x, true);
                            } else if (part.substring(14, 15).equals("N")) {
                                editor.putBoolean(junior_extra_addTime_sat_x, false);
                            }

                            if (part.substring(15, 16).equals("Y")) {
                                editor.putBoolean(junior_extra_addTime_sun_x, true);
                            } else if (part.substring(15, 16).equals("N")) {
                                editor.putBoolean(junior_extra_addTime_sun_x, false);
                            }

                            editor.apply();
                            break;

                        case "O":
                            // A holiday-mode flag at position 1 is followed by a two-digit count
                            // at positions 2 and 3, so "OY05" stores true and 5. The count is
                            // written even when the flag letter is neither Y nor N.
                            if (part.substring(1, 2).equals("Y")) {
                                editor.putBoolean(junior_extra_holiday_mode_x, true);
                            } else if (part.substring(1, 2).equals("N")) {
                                editor.putBoolean(junior_extra_holiday_mode_x, false);
                            }
                            int junior_extra_holidays = Integer.parseInt(part.substring(2, 4));
                            editor.putInt(junior_extra_holidays_x, junior_extra_holidays);
                            editor.apply();
                            break;

                        case "P":
                            // Place-monitoring flag. A letter other than Y or N leaves it
                            // unchanged, though apply still runs.
                            if (part.substring(1, 2).equals("Y")) {
                                editor.putBoolean(junior_place_mon_x, true);
                            } else if (part.substring(1, 2).equals("N")) {
                                editor.putBoolean(junior_place_mon_x, false);
                            }
                            editor.apply();
                            break;

                        // G parts are accepted and ignored.
                        case "G":
                            break;

                        case "L":
                            // Latitude ("1") and longitude ("2") are parsed as doubles and stored
                            // as their raw bit pattern with putLong, because SharedPreferences has
                            // no double type; readers must convert them back with
                            // Double.longBitsToDouble. A value without a '.', such as "L145", is
                            // skipped, and a non-numeric value that contains a dot throws.
                            if (part.substring(1, 2).equals("1")) {
                                String LocLati = part.substring(2);
                                if (LocLati.contains(".")) {
                                    double LocLati_doub = Double.valueOf(LocLati);
                                    editor.putLong(locLati_x, Double.doubleToLongBits(LocLati_doub));
                                    editor.apply();
                                }
                            }
                            if (part.substring(1, 2).equals("2")) {
                                String LocLong = part.substring(2);
                                if (LocLong.contains(".")) {
                                    double LocLong_doub = Double.valueOf(LocLong);
                                    editor.putLong(locLong_x, Double.doubleToLongBits(LocLong_doub));
                                    editor.apply();
                                }
                            }
                            // The location date is kept as text and, like the coordinates, is
                            // stored only when it contains a '.'.
                            if (part.substring(1, 2).equals("3")) {
                                String LocDate = part.substring(2);
                                if (LocDate.contains(".")) {
                                    editor.putString(locDate_x, LocDate);
                                    editor.apply();
                                }
                            }
                            break;

                        // Parts with any other first letter are skipped without error.
                        default:
                            break;
                    }
                }
            }

        } else {
            // On a checksum mismatch nothing is written, and the computed and received checksums
            // are logged side by side.
            Log.d("ReceiveSMS: ", "Checksum wrong:"+str+"/"+strLast2char);
        }
    }

    // key table used to decrypt the message: the one Sub.sendCode encodes with
    private static final int key_table[] = Sub.key_table_original_2;
}
