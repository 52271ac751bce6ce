package com.selredor.guardian_free;

import static com.selredor.guardian_free.App.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.telephony.SmsManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmsTest {
    @Before
    public void setUp() {
        installed();
    }

    @Test
    public void theSystemsSendAndDeliveryReportsShowTheirToasts() throws Exception {
        MainActivity main = start(MainActivity.class);
        click(main, "Status");
        press(AlertDialog.BUTTON_POSITIVE);
        org.robolectric.shadows.ShadowSmsManager.TextMultipartParams sent =
                shadowOf(smsManager()).getLastSentMultipartTextMessageParams();

        PendingIntent sentIntent = sent.getSentIntents().get(0);
        sentIntent.send(app(), Activity.RESULT_OK, null);
        idle();
        assertEquals("SMS sent", ShadowToast.getTextOfLatestToast());
        sentIntent.send(app(), SmsManager.RESULT_ERROR_NO_SERVICE, null);
        idle();
        assertEquals("SMS not sent: no service", ShadowToast.getTextOfLatestToast());
        sent.getDeliveryIntents().get(0).send(app(), Activity.RESULT_OK, null);
        idle();
        assertEquals("SMS delivered", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStatusFromTheChildShowsOnTheMainScreen() throws Exception {
        MainActivity main = start(MainActivity.class);
        receive(CHILD, childAnswer("&RSAll fine at home"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        String status = ((TextView) main.findViewById(R.id.status)).getText().toString();
        assertTrue(status, status.endsWith("\nAll fine at home"));
    }
}
