/*
 * Static helpers that share one SharedPreferences file, "Guardian_watchdog_SP_V1": checkPrefs
 * seeds a default for each key it lists, and the other methods read or update those keys.
 * checkPause takes two "HH:MM" strings and the clock, decides whether now lies in the pause
 * window, and records the minutes left until that window starts. The two notification builders
 * post a persistent status notification and a dismissable alert, while nextChild and prevChild
 * step a 1-based slot index. sendCode encodes a text with a time-seeded character shift and a
 * checksum, then sends it as a multipart SMS with sent and delivery reports. Several reads fall
 * back to defaults that differ from what checkPrefs seeds, so results depend on whether it has run
 * first.
 */
package com.selredor.guardian_free;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.telephony.SmsManager;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.TimeZone;

/**
 * Holds only static members; the one piece of mutable shared state is key_table, which sendCode
 * reassigns and every later call then sees.
 */
public final class Sub {

    /**
     * Prefix written at the very start of every text built by sendCode, before the characters
     * derived from the second.
     */
    final static String Header_Guardian = "#JRWD#";
    /**
     * Shift table read by sendCode. Its entry at the current UTC second (0 to 59) goes into the
     * header, and the body walk can reach any index from 0 to 99.
     */
    static final int[]  key_table_original_2 =
            {2,6,-4,1,-4,8,6,6,7,8,3,1,-7,5,9,8,7,7,3,-5,2,1,5,3,7,4,8,3,6,-6,8,4,
                    7,2,1,6,8,9,4,3,4,1,-6,5,7,2,2,1,2,1,2,9,
                    4,6,-4,8,6,-6,7,-8,3,1,-7,5,9,-8,7,7,3,5,2,1,3,3,7,4,8,-3,6,-6,8,4,
                    -7,8,1,-2,1,9,4,3,4,1,6,5,7,2,-2,1,1,1};
    /**
     * sendCode points this field at key_table_original_2 before its first lookup, so every lookup
     * in sendCode uses that table.
     */
    private static int[]  key_table =
            {2,16,-4,11,-4,8,16,6,17,8,3,11,-7,15,9,8,17,7,13,-5,2,11,5,13,7,4,18,3,16,-6,8,14,
                    7,12,1,6,18,9,14,3,4,11,-6,15,7,2,12,1,12,1,2,19,
                    4,16,-4,8,16,-6,17,-8,3,11,-7,15,9,-8,17,7,13,5,2,11,3,13,7,4,18,-3,16,-6,8,14,-7,
                    12,1,-2,11,9,14,3,4,11,6,15,7,2,12,1,11,1};

    /**
     * Returns true when the current local time lies strictly inside the window from startPauseTime
     * to endPauseTime, after moving the start later by the extra-bedtime settings. As a side
     * effect it stores the minutes until that shifted start. Times are compared as
     * hour*100+minute, so 20:30 becomes 2030. Input without ':' or with non-digit parts throws
     * from the array index or parseInt.
     */
    protected static boolean checkPause(Context context,String startPauseTime,String endPauseTime){
        SharedPreferences prefs = context.getSharedPreferences("Guardian_watchdog_SP_V1", 0);
        SharedPreferences.Editor editor = prefs.edit();
        Calendar c = Calendar.getInstance();
        int CurrentHour = c.get(Calendar.HOUR_OF_DAY);
        int CurrentMinute = c.get(Calendar.MINUTE);
        int CurrentTotal = CurrentHour*100 + CurrentMinute;

        String startTimes[] = startPauseTime.split(":");
        // '+' characters are stripped only from the start minute; the start hour and both end
        // parts are trimmed instead.
        String starttimes = startTimes[1].replaceAll("\\+","");
        int StartHour = Integer.parseInt(startTimes[0].trim());
        int StartMinute = Integer.parseInt(starttimes);
        int StartTotal = StartHour*100 + StartMinute;

        String endTimes[] = endPauseTime.split(":");
        int EndHour = Integer.parseInt(endTimes[0].trim());
        int EndMinute = Integer.parseInt(endTimes[1].trim());
        int EndTotal = EndHour*100 + EndMinute;

        // Read with a default of true: if checkPrefs has not stored this key yet, the extra
        // bedtime shift is applied.
        boolean bedtime_today =
                prefs.getBoolean("Junior_extra_bedTime_todayKey", true); //apply extra_bedTime hour
        if(bedtime_today){
            // Only the hour moves, and it wraps once past midnight. For example, a start of 23:30
            // plus 1 hour gives hour 0 and StartTotal 30. A sum of 48 or more would still be above
            // 23, because 24 is subtracted a single time.
            StartHour = StartHour + prefs.getInt("Junior_extra_bedTime_hourKey", 0);  //extra bedtime hours
            if(StartHour > 23)StartHour = StartHour - 24;
            StartTotal = StartHour*100 + StartMinute;
        }
        // Also defaults to true when absent. It adds one more hour on top of the stored extra
        // hours, so both flags set with an extra hour of 1 move a 20:30 start to 22:30.
        boolean bedtime_tomorrow =
                prefs.getBoolean("Junior_extra_bedTime_remoteKey", true); //apply extra_bedTime hour
        if(bedtime_tomorrow){
            StartHour = StartHour + 1; // extra bedtime hour
            if(StartHour > 23)StartHour = StartHour - 24;
            StartTotal = StartHour*100 + StartMinute;
        }
        // Minutes from now until the shifted start, always in 0..1439. Now 21:45 with start 22:30
        // gives 60*1 + (30-45) = 45. Now 23:00 with start 22:30 takes the else branch:
        // 60*(24-23+22) + 30 = 1410.
        int min_to_pause = 0;
        if( CurrentHour <= StartHour) min_to_pause = 60*(StartHour - CurrentHour);
        else min_to_pause = 60*(24 - CurrentHour + StartHour);
        min_to_pause += StartMinute - CurrentMinute;
        // Now 22:45 with start 22:30 gives 0 + (-15), which becomes 1425; exactly at the start it
        // stays 0.
        if (min_to_pause < 0) min_to_pause += 24*60; // start minute already past in the start hour
        // apply() makes the value visible in this process at once and writes it to disk later.
        editor.putInt("Junior_rest_minutes_to_pauseKey", min_to_pause);
        editor.apply();
        boolean Pause = false;
        // Window inside one day. The comparisons are strict, so the exact start or end minute
        // counts as no pause. With 08:00–12:00, a time of 10:15 gives 800 < 1015 < 1200, so it is
        // a pause.
        if(EndTotal > StartTotal) {
            if (CurrentTotal > StartTotal && CurrentTotal < EndTotal) { //Pause Ja
                Pause = true;
            } else { //Pause Nein
                Pause = false;
            }
        }else{
            // Window crossing midnight, or equal start and end. With 20:30–07:00, 23:00 (2300 >
            // 2030) and 06:59 (659 < 700) are pauses but 12:00 is not. When start equals end,
            // every minute except that one counts as a pause.
            if (CurrentTotal > StartTotal || CurrentTotal < EndTotal) { //Pause Ja
                Pause = true;
            } else { //Pause Nein
                Pause = false;
            }

        }
        return Pause;
    }
    /**
     * Posts or replaces the ongoing main notification under MainActivity.NOTIFICATION_NR_MAIN. Its
     * text is a resource string followed by s_message2, and its expanded inbox view holds up to
     * six non-empty lines. Tapping it opens MainActivity. When the ICE call action applies, a
     * button broadcasts to NotificationReceiver.
     */
    protected static void addNotification(Context context,String s_message2) {
        SharedPreferences prefs = context.getSharedPreferences("Guardian_watchdog_SP_V1", 0);
        Resources res = context.getResources();
        String s_notification_title = res.getString(R.string.Notif_title);
        String s_notification_message = res.getString(R.string.Notif_lockICE)+ " " + s_message2;
        // Explicit broadcast to NotificationReceiver. It carries the Notif_Key extra only when the
        // call action applies, and is otherwise sent with no extra.
        Intent notifyIntent = new Intent(context.getApplicationContext(),NotificationReceiver.class);
        // With EnableNotifKey false, the text gets no continuation suffix and the intent gets no
        // extra. The action button below is still added when its own condition holds.
        if(prefs.getBoolean("EnableNotifKey", true)) {
            // The suffix is added when a first custom line exists or a call action is possible. A
            // call action needs the action flag, which reads true when absent but is seeded false,
            // and an ICE number longer than five characters. The seeded "-" never qualifies.
            if (prefs.getString("NotifLine1Key", "").length() > 0 || (prefs.getBoolean("EnableNotifActionKey",true) &&
                    prefs.getString("ICE_PhoneKey", "").length()>5))
                 s_notification_message += res.getString(R.string.Notif_continue) ;
            if (prefs.getBoolean("EnableNotifActionKey",true) && prefs.getString("ICE_PhoneKey", "").length()>5)
                notifyIntent.putExtra("Notif_Key", MainActivity.NOTIF_RECEIVER_CALL_ICE);
        }
        // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and
        // replaces its extras with this intent's, so the latest call decides whether the extra is
        // present.
        PendingIntent notifyPendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 1, notifyIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager mNM = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        CharSequence notification_channel = res.getString(R.string.Notification_channel);
        // Notification channels exist only from Android O; on older versions the compat builder
        // ignores the channel ID. channel-01 has default importance and no sound, and is
        // registered again on each call.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("channel-01", notification_channel,NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setSound(null, null);
            mNM.createNotificationChannel(mChannel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel-01")
                .setSmallIcon(R.drawable.ic_stat_name)
                .setContentTitle(s_notification_title)
                .setContentText(s_notification_message)
                .setOngoing(true);
        // Tapping opens MainActivity with its declared parent activities on the back stack.
        // addNotification2 builds the same intent with request code 0, so with FLAG_UPDATE_CURRENT
        // both notifications share one PendingIntent.
        Intent notification_intent = new Intent(context, MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(notification_intent);
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

        builder.setContentIntent(resultPendingIntent);
        // Same test as the one that adds the Notif_Key extra, so the button appears exactly when
        // the broadcast carries it. The label joins the resource text and s_message2 with no
        // separator.
        if(prefs.getBoolean("EnableNotifActionKey",true) &&
            prefs.getString("ICE_PhoneKey", "").length()>5) {
            builder.addAction(R.drawable.ic_stat_name, res.getString(R.string.Notif_call_ice) + s_message2, notifyPendingIntent);
        }
        // see docs for an expanded notification : InboxStyle
        NotificationCompat.InboxStyle notificationStyle = new NotificationCompat.InboxStyle();
        // The first line is the full message text, already extended with the suffix. The five
        // NotifLine keys follow, each reading "" when absent.
        String notificationLines[] = {s_notification_message,
                prefs.getString("NotifLine1Key", ""),
                prefs.getString("NotifLine2Key", ""),
                prefs.getString("NotifLine3Key", ""),
                prefs.getString("NotifLine4Key", ""),
                prefs.getString("NotifLine5Key", "")};
        notificationStyle.setBigContentTitle(s_notification_title);
        for (int i=0; i<notificationLines.length; i++) {
            // Empty entries are skipped, so the expanded view lists between one and six lines in
            // array order.
            if(!notificationLines[i].equals("") && !notificationLines[i].isEmpty()){
                notificationStyle.addLine(notificationLines[i]);
            }
        }
        // The notify call that follows uses a fixed ID, so each call replaces the earlier main
        // notification instead of adding another.
        builder.setStyle(notificationStyle);
        // Send the notification.
        mNM.notify(MainActivity.NOTIFICATION_NR_MAIN, builder.build());
    }
    /**
     * Posts a dismissable alert on the high-importance, silent channel-02 under
     * NOTIFICATION_NR_EXCEPTION. That ID differs from the main one, so the alert and the
     * notification from addNotification never replace each other.
     */
    protected static void addNotification2(Context context,String s_message) {
        Resources res = context.getResources();
        String s_title = res.getString(R.string.Notif_title);
        NotificationManager mNM = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        CharSequence notification_channel = res.getString(R.string.Notification_channel);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("channel-02", notification_channel, NotificationManager.IMPORTANCE_HIGH);
            mChannel.setSound(null, null);
            mNM.createNotificationChannel(mChannel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel-02")
                .setSmallIcon(R.drawable.ic_stat_name)
                .setContentTitle(s_title)
                .setContentText(s_message)
                .setOngoing(false);
        // Builds the same tap target as addNotification, with the same request code 0.
        Intent notification_intent = new Intent(context, MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(notification_intent);
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        builder.setContentIntent(resultPendingIntent);
        // The fixed ID means each call replaces the previous alert rather than stacking a new one.
        mNM.notify(MainActivity.NOTIFICATION_NR_EXCEPTION, builder.build());
    }
    /**
     * Writes a default only for keys that are absent and leaves stored values untouched, so
     * repeated calls never reset settings. All puts go through one editor and one apply. Keys
     * suffixed 1 to 3 form three parallel slots, matching the seeded MaxNumberChildsKey of 3 that
     * nextChild and prevChild cycle through. sendCode picks its Phone and Password slots by the
     * same suffix.
     */
    protected static void checkPrefs(Context mContext){
        SharedPreferences mPrefs = mContext.getSharedPreferences("Guardian_watchdog_SP_V1", 0);
        SharedPreferences.Editor editor = mPrefs.edit();
        Resources res = mContext.getResources();
        if(!mPrefs.contains("MaxNumberChildsKey")) {editor.putInt("MaxNumberChildsKey", 3);};
        // Starts at 1, inside the 1..MaxNumberChildsKey range that nextChild and prevChild keep.
        if(!mPrefs.contains("ActNumberChildKey")) {editor.putInt("ActNumberChildKey", 1);};
        if(!mPrefs.contains("Name1Key")) {editor.putString("Name1Key", "-");};
        if(!mPrefs.contains("Name2Key")) {editor.putString("Name2Key", "-");};
        if(!mPrefs.contains("Name3Key")) {editor.putString("Name3Key", "-");};
        // The placeholder "+" is a single character, so sendCode skips any slot still holding it.
        if(!mPrefs.contains("Phone1Key")) {editor.putString("Phone1Key", "+");};
        if(!mPrefs.contains("Phone2Key")) {editor.putString("Phone2Key", "+");};
        if(!mPrefs.contains("Phone3Key")) {editor.putString("Phone3Key", "+");};
        if(!mPrefs.contains("OnOff_1Key")) {editor.putBoolean("OnOff_1Key", false);};
        if(!mPrefs.contains("OnOff_2Key")) {editor.putBoolean("OnOff_2Key", false);};
        if(!mPrefs.contains("OnOff_3Key")) {editor.putBoolean("OnOff_3Key", false);};
        if(!mPrefs.contains("StartPauseTime_1Key")) {editor.putString("StartPauseTime_1Key", "20:30");};
        if(!mPrefs.contains("StartPauseTime_2Key")) {editor.putString("StartPauseTime_2Key", "20:30");};
        if(!mPrefs.contains("StartPauseTime_3Key")) {editor.putString("StartPauseTime_3Key", "20:30");};
        if(!mPrefs.contains("EndPauseTime_1Key")) {editor.putString("EndPauseTime_1Key", "07:00");};
        if(!mPrefs.contains("EndPauseTime_2Key")) {editor.putString("EndPauseTime_2Key", "07:00");};
        if(!mPrefs.contains("EndPauseTime_3Key")) {editor.putString("EndPauseTime_3Key", "07:00");};
        if(!mPrefs.contains("ScreenSetTime_1Key")) {editor.putInt("ScreenSetTime_1Key", 18000);};
        if(!mPrefs.contains("ScreenSetTime_2Key")) {editor.putInt("ScreenSetTime_2Key", 18000);};
        if(!mPrefs.contains("ScreenSetTime_3Key")) {editor.putInt("ScreenSetTime_3Key", 18000);};
        if(!mPrefs.contains("InternetSetTime_1Key")) {editor.putInt("InternetSetTime_1Key", 10800);};
        if(!mPrefs.contains("InternetSetTime_2Key")) {editor.putInt("InternetSetTime_2Key", 10800);};
        if(!mPrefs.contains("InternetSetTime_3Key")) {editor.putInt("InternetSetTime_3Key", 10800);};
        if(!mPrefs.contains("LocLati_1Key")) {editor.putLong("LocLati_1Key", 0);};
        if(!mPrefs.contains("LocLati_2Key")) {editor.putLong("LocLati_2Key", 0);};
        if(!mPrefs.contains("LocLati_3Key")) {editor.putLong("LocLati_3Key", 0);};
        if(!mPrefs.contains("LocLong_1Key")) {editor.putLong("LocLong_1Key", 0);};
        if(!mPrefs.contains("LocLong_2Key")) {editor.putLong("LocLong_2Key", 0);};
        if(!mPrefs.contains("LocLong_3Key")) {editor.putLong("LocLong_3Key", 0);};
        if(!mPrefs.contains("LocDate_1Key")) {editor.putString("LocDate_1Key", "?");};
        if(!mPrefs.contains("LocDate_2Key")) {editor.putString("LocDate_2Key", "?");};
        if(!mPrefs.contains("LocDate_3Key")) {editor.putString("LocDate_3Key", "?");};
        if(!mPrefs.contains("Read_last_1Key")) {editor.putString("Read_last_1Key", "");};
        if(!mPrefs.contains("Read_last_2Key")) {editor.putString("Read_last_2Key", "");};
        if(!mPrefs.contains("Read_last_3Key")) {editor.putString("Read_last_3Key", "");};
        if(!mPrefs.contains("Send_last_1Key")) {editor.putString("Send_last_1Key", "");};
        if(!mPrefs.contains("Send_last_2Key")) {editor.putString("Send_last_2Key", "");};
        if(!mPrefs.contains("Send_last_3Key")) {editor.putString("Send_last_3Key", "");};
        if(!mPrefs.contains("Send2_last_1Key")) {editor.putString("Send2_last_1Key", "");};
        if(!mPrefs.contains("Send2_last_2Key")) {editor.putString("Send2_last_2Key", "");};
        if(!mPrefs.contains("Send2_last_3Key")) {editor.putString("Send2_last_3Key", "");};
        if(!mPrefs.contains("Add_time_1Key")) {editor.putInt("Add_time_1Key", 30);};
        if(!mPrefs.contains("Add_time_2Key")) {editor.putInt("Add_time_2Key", 30);};
        if(!mPrefs.contains("Add_time_3Key")) {editor.putInt("Add_time_3Key", 30);};
        if(!mPrefs.contains("Reduce_time_1Key")) {editor.putInt("Reduce_time_1Key", 30);};
        if(!mPrefs.contains("Reduce_time_2Key")) {editor.putInt("Reduce_time_2Key", 30);};
        if(!mPrefs.contains("Reduce_time_3Key")) {editor.putInt("Reduce_time_3Key", 30);};
        if(!mPrefs.contains("Prio_message_1Key")) {editor.putString("Prio_message_1Key", "");};
        if(!mPrefs.contains("Prio_message_2Key")) {editor.putString("Prio_message_2Key", "");};
        if(!mPrefs.contains("Prio_message_3Key")) {editor.putString("Prio_message_3Key", "");};
        if(!mPrefs.contains("Password_1Key")) {editor.putLong("Password_1Key", 0);};
        if(!mPrefs.contains("Password_2Key")) {editor.putLong("Password_2Key", 0);};
        if(!mPrefs.contains("Password_3Key")) {editor.putLong("Password_3Key", 0);};
        // The seeded "-" is shorter than six characters, so addNotification shows no call action
        // until a longer ICE number is stored.
        if(!mPrefs.contains("ICE_PhoneKey")) {editor.putString("ICE_PhoneKey", "-");};
        if(!mPrefs.contains("EnableWifiDisable_1Key")) {editor.putBoolean("EnableWifiDisable_1Key", true);};
        if(!mPrefs.contains("EnableWifiDisable_2Key")) {editor.putBoolean("EnableWifiDisable_2Key", true);};
        if(!mPrefs.contains("EnableWifiDisable_3Key")) {editor.putBoolean("EnableWifiDisable_3Key", true);};
        if(!mPrefs.contains("EnableScreenDisable_1Key")) {editor.putBoolean("EnableScreenDisable_1Key", true);};
        if(!mPrefs.contains("EnableScreenDisable_2Key")) {editor.putBoolean("EnableScreenDisable_2Key", true);};
        if(!mPrefs.contains("EnableScreenDisable_3Key")) {editor.putBoolean("EnableScreenDisable_3Key", true);};
        if(!mPrefs.contains("EnableSound_1Key")) {editor.putBoolean("EnableSound_1Key", false);};
        if(!mPrefs.contains("EnableSound_2Key")) {editor.putBoolean("EnableSound_2Key", false);};
        if(!mPrefs.contains("EnableSound_3Key")) {editor.putBoolean("EnableSound_3Key", false);};
        if(!mPrefs.contains("SendStatusNeeded_1Key")) {editor.putBoolean("SendStatusNeeded_1Key", true);};
        if(!mPrefs.contains("SendStatusNeeded_2Key")) {editor.putBoolean("SendStatusNeeded_2Key", true);};
        if(!mPrefs.contains("SendStatusNeeded_3Key")) {editor.putBoolean("SendStatusNeeded_3Key", true);};
        if(!mPrefs.contains("JuniorSendStatusEveryMorning_1Key")) {editor.putBoolean("JuniorSendStatusEveryMorning_1Key", false);};
        if(!mPrefs.contains("JuniorSendStatusEveryMorning_2Key")) {editor.putBoolean("JuniorSendStatusEveryMorning_2Key", false);};
        if(!mPrefs.contains("JuniorSendStatusEveryMorning_3Key")) {editor.putBoolean("JuniorSendStatusEveryMorning_3Key", false);};
        if(!mPrefs.contains("JuniorLastStatus_1Key")) {editor.putString("JuniorLastStatus_1Key", "??");};
        if(!mPrefs.contains("JuniorLastStatus_2Key")) {editor.putString("JuniorLastStatus_2Key", "??");};
        if(!mPrefs.contains("JuniorLastStatus_3Key")) {editor.putString("JuniorLastStatus_3Key", "??");};
        if(!mPrefs.contains("JuniorLastException_1Key")) {editor.putString("JuniorLastException_1Key", "??");};
        if(!mPrefs.contains("JuniorLastException_2Key")) {editor.putString("JuniorLastException_2Key", "??");};
        if(!mPrefs.contains("JuniorLastException_3Key")) {editor.putString("JuniorLastException_3Key", "??");};
        if(!mPrefs.contains("JuniorFirstTimeUsed_1Key")) {editor.putString("JuniorFirstTimeUsed_1Key", "??:??");};
        if(!mPrefs.contains("JuniorFirstTimeUsed_2Key")) {editor.putString("JuniorFirstTimeUsed_2Key", "??:??");};
        if(!mPrefs.contains("JuniorFirstTimeUsed_3Key")) {editor.putString("JuniorFirstTimeUsed_3Key", "??:??");};
        if(!mPrefs.contains("JuniorLastTimeUsed_1Key")) {editor.putString("JuniorLastTimeUsed_1Key", "??:??");};
        if(!mPrefs.contains("JuniorLastTimeUsed_2Key")) {editor.putString("JuniorLastTimeUsed_2Key", "??:??");};
        if(!mPrefs.contains("JuniorLastTimeUsed_3Key")) {editor.putString("JuniorLastTimeUsed_3Key", "??:??");};
        if(!mPrefs.contains("Junior_extra_bedTime_mon_1Key")) {editor.putBoolean("Junior_extra_bedTime_mon_1Key", false);};
        if(!mPrefs.contains("Junior_extra_bedTime_mon_2Key")) {editor.putBoolean("Junior_extra_bedTime_mon_2Key", false);};
        if(!mPrefs.contains("Junior_extra_bedTime_mon_3Key")) {editor.putBoolean("Junior_extra_bedTime_mon_3Key", false);};
        if(!mPrefs.contains("Junior_extra_bedTime_tue_1Key")) {editor.putBoolean("Junior_extra_bedTime_tue_1Key", false);};
        if(!mPrefs.contains("Junior_extra_bedTime_tue_2Key")) {editor.putBoolean("Junior_extra_bedTime_tue_2Key", false);};
        if(!mPrefs.contains("Junior_extra_bedTime_tue_3Key")) {editor.putBoolean("Junior_extra_bedTime_tue_3Key", false);};
        if(!mPrefs.contains("Junior_extra_bedTime_wed_1Key")) {editor.putBoolean("Junior_extra_bedTime_wed_1Key", false);};
        if(!mPrefs.contains("Junior_extra_bedTime_wed_2Key")) {editor.putBoolean("Junior_extra_bedTime_wed_2Key", false);};
        if(!mPrefs.contains("Junior_extra_bedTime_wed_3Key")) {editor.putBoolean("Junior_extra_bedTime_wed_3Key", false);};
        if(!mPrefs.contains("Junior_extra_bedTime_thu_1Key")) {editor.putBoolean("Junior_extra_bedTime_thu_1Key", false);};
        if(!mPrefs.contains("Junior_extra_bedTime_thu_2Key")) {editor.putBoolean("Junior_extra_bedTime_thu_2Key", false);};
        if(!mPrefs.contains("Junior_extra_bedTime_thu_3Key")) {editor.putBoolean("Junior_extra_bedTime_thu_3Key", false);};
        if(!mPrefs.contains("Junior_extra_bedTime_fri_1Key")) {editor.putBoolean("Junior_extra_bedTime_fri_1Key", false);};
        if(!mPrefs.contains("Junior_extra_bedTime_fri_2Key")) {editor.putBoolean("Junior_extra_bedTime_fri_2Key", false);};
        if(!mPrefs.contains("Junior_extra_bedTime_fri_3Key")) {editor.putBoolean("Junior_extra_bedTime_fri_3Key", false);};
        if(!mPrefs.contains("Junior_extra_bedTime_sat_1Key")) {editor.putBoolean("Junior_extra_bedTime_sat_1Key", false);};
        if(!mPrefs.contains("Junior_extra_bedTime_sat_2Key")) {editor.putBoolean("Junior_extra_bedTime_sat_2Key", false);};
        if(!mPrefs.contains("Junior_extra_bedTime_sat_3Key")) {editor.putBoolean("Junior_extra_bedTime_sat_3Key", false);};
        if(!mPrefs.contains("Junior_extra_bedTime_sun_1Key")) {editor.putBoolean("Junior_extra_bedTime_sun_1Key", false);};
        if(!mPrefs.contains("Junior_extra_bedTime_sun_2Key")) {editor.putBoolean("Junior_extra_bedTime_sun_2Key", false);};
        if(!mPrefs.contains("Junior_extra_bedTime_sun_3Key")) {editor.putBoolean("Junior_extra_bedTime_sun_3Key", false);};
        if(!mPrefs.contains("Junior_extra_bedTime_hour_1Key")) {editor.putInt("Junior_extra_bedTime_hour_1Key", 1);};
        if(!mPrefs.contains("Junior_extra_bedTime_hour_2Key")) {editor.putInt("Junior_extra_bedTime_hour_2Key", 1);};
        if(!mPrefs.contains("Junior_extra_bedTime_hour_3Key")) {editor.putInt("Junior_extra_bedTime_hour_3Key", 1);};
        if(!mPrefs.contains("Junior_extra_addTime_mon_1Key")) {editor.putBoolean("Junior_extra_addTime_mon_1Key", false);};
        if(!mPrefs.contains("Junior_extra_addTime_mon_2Key")) {editor.putBoolean("Junior_extra_addTime_mon_2Key", false);};
        if(!mPrefs.contains("Junior_extra_addTime_mon_3Key")) {editor.putBoolean("Junior_extra_addTime_mon_3Key", false);};
        if(!mPrefs.contains("Junior_extra_addTime_tue_1Key")) {editor.putBoolean("Junior_extra_addTime_tue_1Key", false);};
        if(!mPrefs.contains("Junior_extra_addTime_tue_2Key")) {editor.putBoolean("Junior_extra_addTime_tue_2Key", false);};
        if(!mPrefs.contains("Junior_extra_addTime_tue_3Key")) {editor.putBoolean("Junior_extra_addTime_tue_3Key", false);};
        if(!mPrefs.contains("Junior_extra_addTime_wed_1Key")) {editor.putBoolean("Junior_extra_addTime_wed_1Key", false);};
        if(!mPrefs.contains("Junior_extra_addTime_wed_2Key")) {editor.putBoolean("Junior_extra_addTime_wed_2Key", false);};
        if(!mPrefs.contains("Junior_extra_addTime_wed_3Key")) {editor.putBoolean("Junior_extra_addTime_wed_3Key", false);};
        if(!mPrefs.contains("Junior_extra_addTime_thu_1Key")) {editor.putBoolean("Junior_extra_addTime_thu_1Key", false);};
        if(!mPrefs.contains("Junior_extra_addTime_thu_2Key")) {editor.putBoolean("Junior_extra_addTime_thu_2Key", false);};
        if(!mPrefs.contains("Junior_extra_addTime_thu_3Key")) {editor.putBoolean("Junior_extra_addTime_thu_3Key", false);};
        if(!mPrefs.contains("Junior_extra_addTime_fri_1Key")) {editor.putBoolean("Junior_extra_addTime_fri_1Key", false);};
        if(!mPrefs.contains("Junior_extra_addTime_fri_2Key")) {editor.putBoolean("Junior_extra_addTime_fri_2Key", false);};
        if(!mPrefs.contains("Junior_extra_addTime_fri_3Key")) {editor.putBoolean("Junior_extra_addTime_fri_3Key", false);};
        if(!mPrefs.contains("Junior_extra_addTime_sat_1Key")) {editor.putBoolean("Junior_extra_addTime_sat_1Key", false);};
        if(!mPrefs.contains("Junior_extra_addTime_sat_2Key")) {editor.putBoolean("Junior_extra_addTime_sat_2Key", false);};
        if(!mPrefs.contains("Junior_extra_addTime_sat_3Key")) {editor.putBoolean("Junior_extra_addTime_sat_3Key", false);};
        if(!mPrefs.contains("Junior_extra_addTime_sun_1Key")) {editor.putBoolean("Junior_extra_addTime_sun_1Key", false);};
        if(!mPrefs.contains("Junior_extra_addTime_sun_2Key")) {editor.putBoolean("Junior_extra_addTime_sun_2Key", false);};
        if(!mPrefs.contains("Junior_extra_addTime_sun_3Key")) {editor.putBoolean("Junior_extra_addTime_sun_3Key", false);};
        if(!mPrefs.contains("Junior_extra_screenTime_hour_1Key")) {editor.putInt("Junior_extra_screenTime_hour_1Key", 1);};
        if(!mPrefs.contains("Junior_extra_screenTime_hour_2Key")) {editor.putInt("Junior_extra_screenTime_hour_2Key", 1);};
        if(!mPrefs.contains("Junior_extra_screenTime_hour_3Key")) {editor.putInt("Junior_extra_screenTime_hour_3Key", 1);};
        if(!mPrefs.contains("Junior_extra_internetTime_hour_1Key")) {editor.putInt("Junior_extra_internetTime_hour_1Key", 1);};
        if(!mPrefs.contains("Junior_extra_internetTime_hour_2Key")) {editor.putInt("Junior_extra_internetTime_hour_2Key", 1);};
        if(!mPrefs.contains("Junior_extra_internetTime_hour_3Key")) {editor.putInt("Junior_extra_internetTime_hour_3Key", 1);};
        if(!mPrefs.contains("Junior_extra_holiday_mode_1Key")) {editor.putBoolean("Junior_extra_holiday_mode_1Key", false);};
        if(!mPrefs.contains("Junior_extra_holiday_mode_2Key")) {editor.putBoolean("Junior_extra_holiday_mode_2Key", false);};
        if(!mPrefs.contains("Junior_extra_holiday_mode_3Key")) {editor.putBoolean("Junior_extra_holiday_mode_3Key", false);};
        if(!mPrefs.contains("Junior_extra_holidays_1Key")) {editor.putInt("Junior_extra_holidays_1Key", 0);};
        if(!mPrefs.contains("Junior_extra_holidays_2Key")) {editor.putInt("Junior_extra_holidays_2Key", 0);};
        if(!mPrefs.contains("Junior_extra_holidays_3Key")) {editor.putInt("Junior_extra_holidays_3Key", 0);};
        if(!mPrefs.contains("Junior_place_monitoring_1Key")) {editor.putBoolean("Junior_place_monitoring_1Key", false);};
        if(!mPrefs.contains("Junior_place_monitoring_2Key")) {editor.putBoolean("Junior_place_monitoring_2Key", false);};
        if(!mPrefs.contains("Junior_place_monitoring_3Key")) {editor.putBoolean("Junior_place_monitoring_3Key", false);};
        if(!mPrefs.contains("OnOffKey")) {editor.putBoolean("OnOffKey", false);};
        if(!mPrefs.contains("AlarmRecFirsStartKey")) {editor.putBoolean("AlarmRecFirsStartKey", false);};
        if(!mPrefs.contains("AlarmRecFirsStart2Key")) {editor.putBoolean("AlarmRecFirsStart2Key", false);};
        if(!mPrefs.contains("AlarmRecPrevTimeKey")) {editor.putLong("AlarmRecPrevTimeKey", 0);};
        if(!mPrefs.contains("AlarmRecLifeCounterKey")) {editor.putLong("AlarmRecLifeCounterKey", 0);};
        if(!mPrefs.contains("AlarmRecLongestTimeDiffKey")) {editor.putLong("AlarmRecLongestTimeDiffKey", 0);};
        if(!mPrefs.contains("TermsAgreedKey")) {editor.putBoolean("TermsAgreedKey", false);};
        if(!mPrefs.contains("EnableNotifKey")) {editor.putBoolean("EnableNotifKey", true);};
        // Seeded false, while addNotification reads it with a default of true. Once this has run,
        // the call action stays off until the flag is set.
        if(!mPrefs.contains("EnableNotifActionKey")) {editor.putBoolean("EnableNotifActionKey", false);};
        if(!mPrefs.contains("PhoneKey")) {editor.putString("PhoneKey", "0");};
        if(!mPrefs.contains("ScreenSetTimeKey")) {editor.putInt("ScreenSetTimeKey", 45240);};
        if(!mPrefs.contains("InternetSetTimeKey")) {editor.putInt("InternetSetTimeKey", 45240);};
        if(!mPrefs.contains("StartPauseTimeKey")) {editor.putString("StartPauseTimeKey", "22:22");};
        if(!mPrefs.contains("EndPauseTimeKey")) {editor.putString("EndPauseTimeKey", "08:08");};
        if(!mPrefs.contains("Status_1Key")) {editor.putString("Status_1Key", "");};
        if(!mPrefs.contains("Status_2Key")) {editor.putString("Status_2Key", "");};
        if(!mPrefs.contains("Status_3Key")) {editor.putString("Status_3Key", "");};
        if(!mPrefs.contains("Status_4Key")) {editor.putString("Status_4Key", "");};
        if(!mPrefs.contains("Status_5Key")) {editor.putString("Status_5Key", "");};
        if(!mPrefs.contains("DayOfMonthKey")) {editor.putInt("DayOfMonthKey", 1);};
        if(!mPrefs.contains("MontfOfYearKey")) {editor.putInt("MontfOfYearKey", 1);};
        if(!mPrefs.contains("LastActionKey")) {editor.putString("LastActionKey", "");};
        if(!mPrefs.contains("LastActionModeKey")) {editor.putString("LastActionModeKey", "");};
        if(!mPrefs.contains("MinRestTimeSecKey")) {editor.putInt("MinRestTimeSecKey", 45240);};
        if(!mPrefs.contains("ScreenRestTimeSecKey")) {editor.putInt("ScreenRestTimeSecKey", 45240);};
        if(!mPrefs.contains("InternetRestTimeSecKey")) {editor.putInt("InternetRestTimeSecKey", 45240);};
        if(!mPrefs.contains("AlarmCounterKey")) {editor.putInt("AlarmCounterKey", 0);};
        if(!mPrefs.contains("NotifLine1Key")) {editor.putString("NotifLine1Key", "");};
        if(!mPrefs.contains("NotifLine2Key")) {editor.putString("NotifLine2Key", "");};
        if(!mPrefs.contains("NotifLine3Key")) {editor.putString("NotifLine3Key", "");};
        if(!mPrefs.contains("NotifLine4Key")) {editor.putString("NotifLine4Key", "");};
        if(!mPrefs.contains("NotifLine5Key")) {editor.putString("NotifLine5Key", "");};
        if(!mPrefs.contains("AirPlaneModeKey")) {editor.putBoolean("AirPlaneModeKey", false);};
        if(!mPrefs.contains("DoNotDisturbModeKey")) {editor.putBoolean("DoNotDisturbModeKey", false);};
        if(!mPrefs.contains("SilentModeKey")) {editor.putBoolean("SilentModeKey", false);};
        if(!mPrefs.contains("EnableDogBarkKey")) {editor.putBoolean("EnableDogBarkKey", false);};
        if(!mPrefs.contains("PictureSelectedKey")) {editor.putBoolean("PictureSelectedKey", false);};
        if(!mPrefs.contains("PasswordKey")) {editor.putLong("PasswordKey", 0);};
        if(!mPrefs.contains("PasswordLockedKey")) {editor.putBoolean("PasswordLockedKey", false);};
        if(!mPrefs.contains("AlarmRecToggleBitKey")) {editor.putBoolean("AlarmRecToggleBitKey", false);};
        if(!mPrefs.contains("AlarmRecStatusKey")) {editor.putString("AlarmRecStatusKey", "");};
        if(!mPrefs.contains("BackgroundServiceDoneKey")) {editor.putBoolean("BackgroundServiceDoneKey", false);};
        if(!mPrefs.contains("JuniorDataConnectionKey")) {editor.putBoolean("JuniorDataConnectionKey", false);};
        if(!mPrefs.contains("JuniorPauseOnKey")) {editor.putBoolean("JuniorPauseOnKey", false);};
        if(!mPrefs.contains("JuniorScreenTimeUsedKey")) {editor.putBoolean("JuniorScreenTimeUsedKey", false);};
        if(!mPrefs.contains("JuniorInternetTimeUsedKey")) {editor.putBoolean("JuniorInternetTimeUsedKey", false);};
        if(!mPrefs.contains("JuniorTimeZoneChangedKey")) {editor.putBoolean("JuniorTimeZoneChangedKey", false);};
        if(!mPrefs.contains("JuniorLocationChangedKey")) {editor.putBoolean("JuniorLocationChangedKey", false);};
        if(!mPrefs.contains("JuniorWrongPasswordCounterKey")) {editor.putInt("JuniorWrongPasswordCounterKey", 0);};
        if(!mPrefs.contains("JuniorDaysInstalledCounterKey")) {editor.putInt("JuniorDaysInstalledCounterKey", 0);};
        if(!mPrefs.contains("JuniorInternetUsedPauseKey")) {editor.putBoolean("JuniorInternetUsedPauseKey", false);};
        if(!mPrefs.contains("JuniorSendStatusNeededKey")) {editor.putBoolean("JuniorSendStatusNeededKey", true);};
        if(!mPrefs.contains("JuniorSendStatusEveryMorningKey")) {editor.putBoolean("JuniorSendStatusEveryMorningKey", false);};
        if(!mPrefs.contains("JuniorEnableWifiDisableKey")) {editor.putBoolean("JuniorEnableWifiDisableKey", true);};
        if(!mPrefs.contains("JuniorEnableScreenDisableKey")) {editor.putBoolean("JuniorEnableScreenDisableKey", true);};
        if(!mPrefs.contains("JuniorEnableSoundKey")) {editor.putBoolean("JuniorEnableSoundKey", false);};
        if(!mPrefs.contains("JuniorScreenDayTimerKey")) {editor.putInt("JuniorScreenDayTimerKey", 0);};
        if(!mPrefs.contains("JuniorInternetDayTimerKey")) {editor.putInt("JuniorInternetDayTimerKey", 0);};
        if(!mPrefs.contains("JuniorInternetPauseTimerKey")) {editor.putInt("JuniorInternetPauseTimerKey", 0);};
        if(!mPrefs.contains("JuniorDayCounterKey")) {editor.putInt("JuniorDayCounterKey", 0);};
        if(!mPrefs.contains("JuniorDayMinutesKey")) {editor.putInt("JuniorDayMinutesKey", 0);};
        if(!mPrefs.contains("Junior_extra_bedTime_monKey")) {editor.putBoolean("Junior_extra_bedTime_monKey", false);};
        if(!mPrefs.contains("Junior_extra_bedTime_tueKey")) {editor.putBoolean("Junior_extra_bedTime_tueKey", false);};
        if(!mPrefs.contains("Junior_extra_bedTime_wedKey")) {editor.putBoolean("Junior_extra_bedTime_wedKey", false);};
        if(!mPrefs.contains("Junior_extra_bedTime_thuKey")) {editor.putBoolean("Junior_extra_bedTime_thuKey", false);};
        if(!mPrefs.contains("Junior_extra_bedTime_friKey")) {editor.putBoolean("Junior_extra_bedTime_friKey", false);};
        if(!mPrefs.contains("Junior_extra_bedTime_satKey")) {editor.putBoolean("Junior_extra_bedTime_satKey", false);};
        if(!mPrefs.contains("Junior_extra_bedTime_sunKey")) {editor.putBoolean("Junior_extra_bedTime_sunKey", false);};
        // Seeded false, whereas checkPause reads it with a default of true. The today bedtime
        // shift there is off only after this method has run.
        if(!mPrefs.contains("Junior_extra_bedTime_todayKey")) {editor.putBoolean("Junior_extra_bedTime_todayKey", false);};
        if(!mPrefs.contains("Junior_extra_bedTime_hourKey")) {editor.putInt("Junior_extra_bedTime_hourKey", 1);};
        // Like the today flag, this is seeded false but read as true by checkPause when absent,
        // which controls the extra one-hour shift.
        if(!mPrefs.contains("Junior_extra_bedTime_remoteKey")) {editor.putBoolean("Junior_extra_bedTime_remoteKey", false);};
        if(!mPrefs.contains("Junior_extra_addTime_monKey")) {editor.putBoolean("Junior_extra_addTime_monKey", false);};
        if(!mPrefs.contains("Junior_extra_addTime_tueKey")) {editor.putBoolean("Junior_extra_addTime_tueKey", false);};
        if(!mPrefs.contains("Junior_extra_addTime_wedKey")) {editor.putBoolean("Junior_extra_addTime_wedKey", false);};
        if(!mPrefs.contains("Junior_extra_addTime_thuKey")) {editor.putBoolean("Junior_extra_addTime_thuKey", false);};
        if(!mPrefs.contains("Junior_extra_addTime_friKey")) {editor.putBoolean("Junior_extra_addTime_friKey", false);};
        if(!mPrefs.contains("Junior_extra_addTime_satKey")) {editor.putBoolean("Junior_extra_addTime_satKey", false);};
        if(!mPrefs.contains("Junior_extra_addTime_sunKey")) {editor.putBoolean("Junior_extra_addTime_sunKey", false);};
        if(!mPrefs.contains("Junior_extra_addTime_todayKey")) {editor.putBoolean("Junior_extra_addTime_todayKey", false);};
        if(!mPrefs.contains("Junior_extra_screenTime_hourKey")) {editor.putInt("Junior_extra_screenTime_hourKey", 1);};
        if(!mPrefs.contains("Junior_extra_internetTime_hourKey")) {editor.putInt("Junior_extra_internetTime_hourKey", 1);};
        if(!mPrefs.contains("Junior_extra_holiday_modeKey")) {editor.putBoolean("Junior_extra_holiday_modeKey", false);};
        if(!mPrefs.contains("Junior_block_usage_setMinKey")) {editor.putInt("Junior_block_usage_setMinKey", 60);};
        if(!mPrefs.contains("Junior_block_usage_restKey")) {editor.putInt("Junior_block_usage_restKey", 0);};
        if(!mPrefs.contains("Junior_block_usage_onKey")) {editor.putBoolean("Junior_block_usage_onKey", false);};
        // Starting value for the minute count that each checkPause call overwrites.
        if(!mPrefs.contains("Junior_rest_minutes_to_pauseKey")) {editor.putInt("Junior_rest_minutes_to_pauseKey", 0);};
        if(!mPrefs.contains("Display_status_linesKey")) {editor.putBoolean("Display_status_linesKey", false);};
        if(!mPrefs.contains("VersionCodeKey")) {editor.putInt("VersionCodeKey", 0);};
        // One apply covers every default above. The values are readable in memory at once and are
        // written to disk afterwards.
        editor.apply();
    }
    /**
     * Formats a second count as unpadded hours and two-digit minutes, dropping leftover seconds
     * and the sign. 3725 gives "1:02", -3725 also gives "1:02", 0 gives "0:00", and 90000 gives
     * "25:00".
     */
    protected static String secondsToStringTime(int totalSeconds){
        int hours, minutes;
        if(totalSeconds > 0)
        { hours = totalSeconds / 3600;
            minutes = (totalSeconds - hours*3600)/60;
        }else{
            // Negative input is flipped before dividing, so the result cannot show whether the
            // count was negative.
            totalSeconds = totalSeconds * -1;
            hours = totalSeconds / 3600;
            minutes = (totalSeconds - hours*3600)/60;
        }
        return String.valueOf(hours)+":"+(minutes < 10 ? "0" : "")+String.valueOf(minutes);
    }
    /**
     * Same split as secondsToStringTime but with hours padded too. 3725 gives "01:02" and 59 gives
     * "00:00". 360000 gives "100:00", since "00" sets only a minimum of two digits.
     */
    protected static String secondsToStringTime2(int totalSeconds){
        int hours, minutes;
        if(totalSeconds > 0)
        { hours = totalSeconds / 3600;
            minutes = (totalSeconds - hours*3600)/60;
        }else{
            totalSeconds = totalSeconds * -1;
            hours = totalSeconds / 3600;
            minutes = (totalSeconds - hours*3600)/60;
        }
        NumberFormat formatter = new DecimalFormat("00");
        return formatter.format(hours)+":"+formatter.format(minutes);
    }

    /**
     * Moves ActNumberChildKey up by one and wraps to 1 after MaxNumberChildsKey, so with max 3 it
     * runs 1→2→3→1. An absent max reads 0, which sends any non-negative index to 1.
     */
    protected static void nextChild (Context mContext){
        SharedPreferences prefs = mContext.getSharedPreferences("Guardian_watchdog_SP_V1", 0);
        SharedPreferences.Editor editor = prefs.edit();
        int i_act_number_child = prefs.getInt("ActNumberChildKey", 0);
        int i_max_number_childs = prefs.getInt("MaxNumberChildsKey", 0);
        if (i_act_number_child < i_max_number_childs) i_act_number_child++;
        else i_act_number_child = 1;
        editor.putInt("ActNumberChildKey", i_act_number_child);
        editor.apply();
    }

    /**
     * Moves ActNumberChildKey down by one and wraps from 1 to MaxNumberChildsKey, so with max 3 it
     * runs 3→2→1→3. An absent index reads 0 and also jumps to the max, and an absent max makes the
     * wrapped value 0.
     */
    protected static void prevChild (Context mContext){
        SharedPreferences prefs = mContext.getSharedPreferences("Guardian_watchdog_SP_V1", 0);
        SharedPreferences.Editor editor = prefs.edit();
        int i_act_number_child = prefs.getInt("ActNumberChildKey", 0);
        if (i_act_number_child > 1) i_act_number_child--;
        else i_act_number_child = prefs.getInt("MaxNumberChildsKey", 0);
        editor.putInt("ActNumberChildKey", i_act_number_child);
        editor.apply();
    }
    /**
     * Builds one encoded text and sends it by SMS. The text is the marker, then three characters
     * from the current UTC second, then the shifted URL-encoded body, then a two-digit hex
     * checksum. The body is "&C" plus a stored password if phoneNumber matches a Phone slot, then
     * "&A" with the UTC hour and minute, then message. The encoding always runs, but sending needs
     * a number longer than four characters.
     */
    protected static void sendCode(Context context ,String phoneNumber, String message) {
        SharedPreferences prefs = context.getSharedPreferences("Guardian_watchdog_SP_V1", 0);

        // From here the static key_table field refers to key_table_original_2, for this call and
        // every later lookup.
        key_table = key_table_original_2;
        String URL_header = "";
        String URL_body = "";
        String URL = "";
        // Reading the calendar in UTC makes the hour, minute and second independent of the device
        // time zone.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int CurrentHour 	= c.get(Calendar.HOUR_OF_DAY);
        int CurrentMinute 	= c.get(Calendar.MINUTE);
        int CurrentSecond 	= c.get(Calendar.SECOND);
        // The current second, 0 to 59, is both the header's key index and the starting index of
        // the body walk.
        int i = CurrentSecond;
        // header: marker, shifted second digits and the key offset of the current second
        String s_second = String.valueOf(CurrentSecond);
        // The key entry for this second is written into the header as the character whose code is
        // the entry plus 53.
        byte ch_backfinger = (byte) key_table[CurrentSecond];
        char ch = (char)(ch_backfinger + 53);
        // Two-digit seconds give the ones digit raised by 8, then the key character, then the tens
        // digit raised by 7. Second 42 gives '2'+8 = ':', the key character, then '4'+7 = ';'.
        if (s_second.length() > 1) {
            URL_header = Header_Guardian + String.valueOf((char)(s_second.charAt(1)  + (byte) 8));
            URL_header += String.valueOf(ch);
            URL_header += String.valueOf((char)(s_second.charAt(0)  + (byte) 7));
        }
        else{
            // Single-digit seconds use the literal "7", which equals '0'+7, so second 5 is written
            // like 05: '5'+8 = '=', the key character, then '7'.
            URL_header = Header_Guardian + String.valueOf((char)(s_second.charAt(0)  + (byte) 8));
            URL_header += String.valueOf(ch);
            URL_header += "7";
        }
        NumberFormat formatter = new DecimalFormat("00");
        // UTC hour and minute, each padded to two digits, so 9:05 UTC gives "&A0905".
        String hms = "&A" + formatter.format(CurrentHour) + formatter.format(CurrentMinute);
        String message2 = "";
        // Slots are checked from 3 down to 1, and only the first exact match adds its password,
        // which reads 0 when its key is absent. With no match, no "&C" part is sent.
        if(phoneNumber.equals(prefs.getString("Phone3Key",""))) message2 += "&C" +
                String.valueOf(prefs.getLong("Password_3Key",0));
        else if(phoneNumber.equals(prefs.getString("Phone2Key",""))) message2 += "&C" +
                String.valueOf(prefs.getLong("Password_2Key",0));
        else if(phoneNumber.equals(prefs.getString("Phone1Key",""))) message2 += "&C" +
                String.valueOf(prefs.getLong("Password_1Key",0));
        message2 += hms;
        message2 += message;
        try {
            // URL encoding turns spaces into '+' and other reserved or non-ASCII characters into
            // %XX, so the body is plain ASCII before shifting. If the encoder throws, the
            // unencoded text is shifted instead.
            message2 = URLEncoder.encode(message2, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Log.d("Sub.sendCode ", "URLEncoder error");
        }
        // shift every character by a rolling offset taken from the key table
        for (int a = 0; a < (message2.length()); a++) {
            // Each character gets the key entry at i added and is then cut to its low 8 bits by
            // the byte cast. A sum of 128 or more therefore becomes a negative byte, which widens
            // to a char in the 0xFF80–0xFFFF range.
            URL_body = String.valueOf((char)(byte)(message2.charAt(a) + (byte) key_table[i]));
            // The index moves on by the entry it just used, so the whole walk is fixed by the
            // starting second. Values above 99 drop by 99 and negative ones rise by 99; for
            // example, i = 97 with an entry of 5 becomes 102 and then 3.
            i += key_table[i];
            if(i > 99) i -=99;
            if(i < 0) i +=99;
            URL_header += URL_body;
        }
        // one-byte checksum over the whole text, appended as two hex digits
        byte int_nachricht = 0;
        for (int a = 0; a < (URL_header.length()); a++) {
            int_nachricht += (byte)URL_header.charAt(a);
        }
        // With a Byte argument, %X prints a negative value in unsigned form, so the checksum is
        // always two uppercase hex digits; -1 gives "FF". The format's trailing space is then
        // removed.
        String korrektur = String.format("%02X ", int_nachricht);
        korrektur = korrektur.replace(" ","");
        URL=URL_header + korrektur;
        // Numbers of four characters or fewer are skipped with no message, which covers the seeded
        // placeholder phone values.
        if(phoneNumber.length() >4) {
            SmsManager smsManager = SmsManager.getDefault();
            // From Android 5.1 the default manager is asked for its subscription ID. If that call
            // throws, a manager for subscription 1 is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1){
                Log.d("Sub.sendCode ", "Checking SubscriptionId");
                try{
                    int subscriptionId = smsManager.getSubscriptionId();
                    Log.d("Sub.sendCode ", "SubscriptionId is " + String.valueOf(subscriptionId) );
                }catch(Exception ee){
                    Log.d("Sub.sendCode ", String.valueOf(ee.getMessage()));
                    Log.d("Sub.sendCode ", "Fixed SubscriptionId to" + String.valueOf(1));
                    smsManager=SmsManager.getSmsManagerForSubscriptionId(1);
                }
            }
            // divideMessage splits the encoded text into as many SMS parts as its length needs.
            ArrayList<String> parts = smsManager.divideMessage(URL);
            // one sent and one delivery report per part, for SMSsendBroadReceiver and SMSdeliveryBroadReceiver
            PendingIntent sentIntent = PendingIntent.getBroadcast(context, 0, new Intent(MainActivity.WD_ACTION_SMS_SENT,
                    null, context, SMSsendBroadReceiver.class), 0);
            // Both PendingIntents use request code 0 and flags 0, so repeated sends reuse the same
            // broadcasts to SMSsendBroadReceiver and SMSdeliveryBroadReceiver.
            PendingIntent deliveryIntent = PendingIntent.getBroadcast(context, 0, new Intent(MainActivity.WD_ACTION_SMS_DELIVERED,
                    null, context, SMSdeliveryBroadReceiver.class), 0);
            // The multipart call takes one sent and one delivery intent per part, so nCopies
            // builds lists matching parts.size(), and each receiver can fire once per part.
            smsManager.sendMultipartTextMessage(phoneNumber, null, parts,
                    new ArrayList<>(Collections.nCopies(parts.size(), sentIntent)),
                    new ArrayList<>(Collections.nCopies(parts.size(), deliveryIntent)));
        }
    }
}
