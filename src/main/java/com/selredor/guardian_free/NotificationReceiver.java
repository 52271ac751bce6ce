package com.selredor.guardian_free;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

/**
 * Places a call to the stored ICE number when a notification action sends Notif_Key
 * NOTIF_RECEIVER_CALL_ICE.
 */
public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        SharedPreferences sharedpreferences = context.getApplicationContext().getSharedPreferences("Guardian_watchdog_SP_V1", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences.edit();

        Resources res = context.getResources();

        // A missing extra reads as 0, so only intents carrying NOTIF_RECEIVER_CALL_ICE do anything.
        // The action setting counts as enabled unless stored false.
        Integer key = intent.getIntExtra("Notif_Key",0);
        Log.d("Notif_receiver:", String.valueOf(key));

        if (key==MainActivity.NOTIF_RECEIVER_CALL_ICE && sharedpreferences.getBoolean("EnableNotifActionKey", true)) {
            String ice_phone_number = sharedpreferences.getString("ICE_PhoneKey","");
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + ice_phone_number));
            // NEW_TASK is required to start an activity from a receiver's context. Without
            // CALL_PHONE granted, the call is skipped silently.
            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                context.startActivity(callIntent);
                Log.d("Notif_receiver: ", "ICE PHONE CALL" + ice_phone_number);
            }
        }
    }
}
