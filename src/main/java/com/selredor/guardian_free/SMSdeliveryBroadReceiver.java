/*
 * Handles the delivery-report broadcast for a sent text message. It checks that the action matches
 * the delivery action shared with MainActivity, then reads the result code carried by the
 * broadcast. It shows a short toast only while the device is interactive, and logs the outcome
 * together with the optional "extra_key" string extra. Each call rereads preferences and resources
 * from the given context, so nothing carries over between broadcasts.
 */
package com.selredor.guardian_free;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

/**
 * Reports the outcome of a delivery report for messages sent with the
 * "SELREDOR_GUARDIAN_MAIN_SMS_DELIVERED" action. Any other action is ignored.
 */
public class SMSdeliveryBroadReceiver extends BroadcastReceiver {

    private Resources res;
    private SharedPreferences sharedpreferences;
    /**
     * Must equal the action set on the delivery intent built elsewhere, since any other action
     * falls through with no toast and no log.
     */
    private static final String ACTION_SMS_DELIVERED = MainActivity.WD_ACTION_SMS_DELIVERED;

    @Override
    public void onReceive(Context context, Intent intent) {
        sharedpreferences = context.getSharedPreferences("Guardian_watchdog_SP_V1", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();

        res = context.getResources();

        // read power status of device for conditional toast msg
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean screenOn;
        // isInteractive exists from API 20 (KITKAT_WATCH), and older devices fall back to
        // isScreenOn, so screenOn means the user can see a toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            screenOn = pm.isInteractive();
        } else {
            screenOn = pm.isScreenOn();
        }

        String action = intent.getAction();

        if (action.equals(ACTION_SMS_DELIVERED)) {
            // Only RESULT_OK and RESULT_CANCELED are handled; any other result code leaves the
            // receiver without any output.
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    if (screenOn) {Toast.makeText(context, res.getString(R.string.Toast_SMS_is_delivered), Toast.LENGTH_SHORT).show();}

                    Log.d("SMS deli", "SMS delivery ok ");
                    // Extras may be absent; the string is read only for logging, and a missing key
                    // logs as null.
                    Bundle extras = intent.getExtras();
                    Log.d("SMS deli", "intent is " + extras);
                    if (extras != null) {
                        String value = extras.getString("extra_key");
                        Log.d("SMS deli", "value is " + value);
                        editor.apply();
                    }
                    break;

                case Activity.RESULT_CANCELED:
                    if (screenOn) {Toast.makeText(context, res.getString(R.string.Toast_SMS_is_not_delivered), Toast.LENGTH_SHORT).show();}

                    Log.d("SMS deli", "SMS delivery NOT OK!!!!");
                    Bundle extras_0 = intent.getExtras();
                    Log.d("SMS deli", "intent is " + extras_0);
                    if (extras_0 != null) {
                        String value_0 = extras_0.getString("extra_key");
                        Log.d("SMS deli", "value is " + value_0);
                    }
                    break;
                }
            }

    }
}
