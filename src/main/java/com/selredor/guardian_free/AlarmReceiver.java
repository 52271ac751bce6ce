package com.selredor.guardian_free;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

/**
 * The background alarm that MainActivity starts. Each run is counted, the longest gap between two
 * runs and the time of this run are kept, and while OnOffKey is on the alarm is set again
 * ALARMRECEIVER_DELAY_NORMAL ahead. AlarmReceiverMoni restarts it when it has gone quiet.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sharedpreferences = context.getSharedPreferences(MainActivity.mypreference, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();

        long now = System.currentTimeMillis();
        long prevTime = sharedpreferences.getLong(MainActivity.AlarmRecPrevTime, 0);
        editor.putLong(MainActivity.AlarmRecLifeCounter, sharedpreferences.getLong(MainActivity.AlarmRecLifeCounter, 0) + 1);
        // The first run has no previous time, so it gives no gap.
        if (prevTime > 0 && now - prevTime > sharedpreferences.getLong(MainActivity.AlarmRecLongestTimeDiff, 0)) {
            editor.putLong(MainActivity.AlarmRecLongestTimeDiff, now - prevTime);
        }
        editor.putLong(MainActivity.AlarmRecPrevTime, now);
        editor.apply();

        if (sharedpreferences.getBoolean(MainActivity.OnOff, true)) {
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                    new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            manager.set(AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime() + MainActivity.ALARMRECEIVER_DELAY_NORMAL, pendingIntent);
        }
    }
}
