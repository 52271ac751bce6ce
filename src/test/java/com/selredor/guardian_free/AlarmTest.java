/*
 * Runs the two alarm receivers under Robolectric's shadow AlarmManager, with the watchdog pref
 * switched on before each test. One test starts MainActivity, takes the receiver's alarm out of
 * the shadow queue and fires it. It then checks that the receiver counted its run and set itself
 * again one normal delay ahead. The other test dates the last run three delays back and checks
 * that the monitor sets the receiver going 1000 ms ahead before setting itself again.
 */
package com.selredor.guardian_free;

import static com.selredor.guardian_free.App.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        installed();
        prefs().edit().putBoolean(MainActivity.OnOff, true).commit();
        // Kept so each test can read, take and fire the alarms that the code under test sets.
        alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    private String receiverOf(ShadowAlarmManager.ScheduledAlarm alarm) {
        // The shadow of each alarm's PendingIntent keeps the Intent it was made from, so its
        // component names the receiver class the alarm will wake.
        return shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void mainSetsBothAlarmsAndTheReceiverCountsAndSetsItselfAgain() throws Exception {
        start(MainActivity.class);
        assertEquals("Background service started", ShadowToast.getTextOfLatestToast());
        // getNextScheduledAlarm removes the alarm it returns, so the peek on the next line sees
        // the monitor's alarm and not this one again.
        ShadowAlarmManager.ScheduledAlarm first = alarms.getNextScheduledAlarm();
        assertEquals(AlarmReceiver.class.getName(), receiverOf(first));
        assertEquals(AlarmReceiverMoni.class.getName(), receiverOf(alarms.peekNextScheduledAlarm()));

        // Sending the PendingIntent delivers the broadcast; idle() then lets onReceive run before
        // the counter is read.
        first.operation.send();
        idle();
        assertEquals(1, prefs().getLong(MainActivity.AlarmRecLifeCounter, 0));
        // The receiver's new alarm is found by its class, with the last match winning, because the
        // monitor's alarm is still queued beside it.
        ShadowAlarmManager.ScheduledAlarm again = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (receiverOf(alarm).equals(AlarmReceiver.class.getName())) again = alarm;
        }
        // Robolectric's clock does not move on its own, so the reschedule saw the same
        // elapsedRealtime as this line.
        assertEquals(SystemClock.elapsedRealtime() + MainActivity.ALARMRECEIVER_DELAY_NORMAL, again.triggerAtTime);
    }

    @Test
    public void theMonitorRestartsAReceiverThatHasGoneQuiet() throws Exception {
        // Three delays of quiet is more than the two the monitor allows, so its restart branch is
        // taken.
        prefs().edit().putLong(MainActivity.AlarmRecPrevTime,
                System.currentTimeMillis() - 3L * MainActivity.ALARMRECEIVER_DELAY_NORMAL).commit();
        app().sendBroadcast(new android.content.Intent(app(), AlarmReceiverMoni.class));
        idle();
        ShadowAlarmManager.ScheduledAlarm restart = alarms.getNextScheduledAlarm();
        assertEquals(AlarmReceiver.class.getName(), receiverOf(restart));
        assertEquals(SystemClock.elapsedRealtime() + 1000L, restart.triggerAtTime);
        assertEquals(AlarmReceiverMoni.class.getName(), receiverOf(alarms.getNextScheduledAlarm()));
    }
}
