package com.selredor.guardian_free;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

/**
 * Monitors AlarmReceiver: when its last run is older than two ALARMRECEIVER_DELAY_NORMAL periods
 * and OnOffKey is on, it sets AlarmReceiver going again 1000 ms ahead, as MainActivity does. Then
 * it sets itself again ALARMRECEIVER_DELAY_NORMAL ahead.
 */
public class AlarmReceiverMoni extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sharedpreferences = context.getSharedPreferences(MainActivity.mypreference, Context.MODE_PRIVATE);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        long quiet = System.currentTimeMillis() - sharedpreferences.getLong(MainActivity.AlarmRecPrevTime, 0);
        if (quiet > 2L * MainActivity.ALARMRECEIVER_DELAY_NORMAL && sharedpreferences.getBoolean(MainActivity.OnOff, true)) {
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                    new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
            manager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000L, pendingIntent);
        }

        PendingIntent pendingIntentMoni = PendingIntent.getBroadcast(context, 0,
                new Intent(context, AlarmReceiverMoni.class), PendingIntent.FLAG_UPDATE_CURRENT);
        manager.set(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + MainActivity.ALARMRECEIVER_DELAY_NORMAL, pendingIntentMoni);
    }
}
