/*
 * Handles the sent-status broadcast for an outgoing text message. Once the action matches the sent
 * action shared with MainActivity, the broadcast's result code is mapped to one toast message,
 * shown only while the device is interactive. Success is also logged along with the optional
 * "extra_key" string extra.
 */
package com.selredor.guardian_free;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

/**
 * Reports the send result for messages sent with the "SELREDOR_GUARDIAN_MAIN_SMS_SENT" action.
 * Any other action is ignored.
 */
public class SMSsendBroadReceiver extends BroadcastReceiver {

    private Resources res;
    /**
     * Must match the action of the intent attached when the message is sent; broadcasts with any
     * other action do nothing.
     */
    private static final String ACTION_SMS_SENT = MainActivity.WD_ACTION_SMS_SENT;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        res = context.getResources();

        // read power status of device
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean screenOn;
        // isInteractive is available from API 20 (KITKAT_WATCH) and earlier versions use
        // isScreenOn. A failure that arrives while the screen is off passes without any output,
        // because only success is logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            screenOn = pm.isInteractive();
        } else {
            screenOn = pm.isScreenOn();
        }

        if (action.equals(ACTION_SMS_SENT)) {
            switch (getResultCode()) {
                case Activity.RESULT_OK:

                    if (screenOn) {Toast.makeText(context, res.getString(R.string.Toast_SMS_is_sent), Toast.LENGTH_SHORT).show();}

                    Log.d("SMS send", "SMS send ok ");
                    Bundle extras = intent.getExtras();
                    Log.d("SMS send", "intent is " + extras);
                    if (extras != null) {
                        String value = extras.getString("extra_key");
                        Log.d("SMS send", "value is " + value);
                    }
                    break;
                // Each listed SmsManager error code gets its own toast text and no log entry; a
                // result code not listed in this switch produces nothing at all.
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    if (screenOn) {Toast.makeText(context, res.getString(R.string.Toast_SMS_generic_failure), Toast.LENGTH_SHORT).show();}
                    break;
                case SmsManager.RESULT_ERROR_RADIO_OFF:
                    if (screenOn) {Toast.makeText(context, res.getString(R.string.Toast_SMS_radio_off), Toast.LENGTH_SHORT).show();}
                    break;
                case SmsManager.RESULT_ERROR_NULL_PDU:
                    if (screenOn) {Toast.makeText(context, res.getString(R.string.Toast_SMS_null_PDU), Toast.LENGTH_SHORT).show();}
                    break;
                case SmsManager.RESULT_ERROR_NO_SERVICE:
                    if (screenOn) {Toast.makeText(context, res.getString(R.string.Toast_SMS_no_service), Toast.LENGTH_SHORT).show();}
                    break;
            }
        }
    }
}
