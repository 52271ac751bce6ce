/*
 * Parent-side screen that keeps numbered contact slots in one private SharedPreferences file and
 * sends short command strings beginning with '&' to the selected slot's stored phone number
 * through Sub.sendCode. The stored ActNumberChild index picks the slot. find_x turns that index
 * into per-slot key names, and refreshView reads those keys into the views; swipes and the
 * next/previous handlers move the index through Sub and then repeat that pair. Each button handler
 * opens a dialog, checks the input, builds a code and remembers the last input under the slot's
 * keys. onCreate schedules two alarm receivers once the terms are agreed, and the permission
 * helpers chain the SEND_SMS, CALL_PHONE and RECEIVE_SMS requests through
 * onRequestPermissionsResult. While the activity is resumed, a Handler repeats the refresh every
 * minute, and onResume locks the buttons while PasswordLocked is set.
 */
package com.selredor.guardian_free;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;

/**
 * Besides the screen itself, the class holds the preference key names as protected constants, so
 * other classes in the package can read and write the same entries. The string values, not the
 * constant names, are what gets stored. Changing a value's text leaves any entry already saved
 * under the old text unread.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Holds the versionCode that onCreate saved at its last run; onCreate compares it with 130 to
     * decide whether to show the version dialog.
     */
    protected static final String VersionCode = "VersionCodeKey";
    /**
     * Name of the one preference file; every getSharedPreferences call in this class opens it with
     * MODE_PRIVATE, so all of them see the same entries.
     */
    protected static final String mypreference = "Guardian_watchdog_SP_V1";
    /**
     * Slot keys follow the pattern "Name" + index + "Key". find_x builds the same text at run
     * time, so slot 2 resolves to exactly Name2's value, "Name2Key".
     */
    protected static final String Name1 = "Name1Key";
    protected static final String Name2 = "Name2Key";
    protected static final String Name3 = "Name3Key";

    protected static final String Password = "PasswordKey";

    /**
     * Request codes for the runtime permission requests. onRequestPermissionsResult switches on
     * them to continue the chain, so each must stay distinct, together with
     * RECEIVE_SMS_PERMISSIONS_REQUEST (20).
     */
    private static final int SEND_SMS_PERMISSIONS_REQUEST = 1;
    private static final int CALL_PHONE_PERMISSIONS_REQUEST = 3;

    /**
     * set() writes these with putLong, so readers must use getLong; find_x builds "Password_" +
     * index + "Key" to match them.
     */
    protected static final String Password_1 = "Password_1Key";
    protected static final String Password_2 = "Password_2Key";
    protected static final String Password_3 = "Password_3Key";
    /**
     * Per-slot phone entries that find_x maps to number_x. Every sendCode call and callPhone read
     * the destination number from the current one.
     */
    protected static final String Phone = "PhoneKey";
    protected static final String Phone1 = "Phone1Key";
    protected static final String Phone2 = "Phone2Key";
    protected static final String Phone3 = "Phone3Key";
    /**
     * Both are ints. refreshView prints ActNumberChild/MaxNumberChilds in the header, and find_x
     * derives every per-slot key from ActNumberChild.
     */
    protected static final String MaxNumberChilds = "MaxNumberChildsKey";
    protected static final String ActNumberChild = "ActNumberChildKey";
    /**
     * onCreate schedules the two alarm receivers only while this is true; an absent entry counts
     * as true.
     */
    protected static final String OnOff = "OnOffKey";
    protected static final String OnOff_1 = "OnOff_1Key";
    protected static final String OnOff_2 = "OnOff_2Key";
    protected static final String OnOff_3 = "OnOff_3Key";
    protected static final String DoNotDisturbMode = "DoNotDisturbModeKey";
    protected static final String AirPlaneMode = "AirPlaneModeKey";
    protected static final String SilentMode = "SilentModeKey";
    protected static final String LastAction = "LastActionKey";
    protected static final String LastActionMode = "LastActionModeKey";
    protected static final String TermsAgreed = "TermsAgreedKey";

    protected static final boolean DEMO = false;
    protected static final boolean TEST = false;
    /**
     * Delays in milliseconds: 2*60*1000 = 120000 for the normal and pause values, 1*60*1000 =
     * 60000 for the fast one. onCreate uses the normal delay for the monitor receiver's first run.
     */
    protected static final int ALARMRECEIVER_DELAY_NORMAL = 2*60*1000;
    protected static final int ALARMRECEIVER_DELAY_PAUSE = 2*60*1000;
    protected static final int ALARMRECEIVER_DELAY_FAST = 1*60*1000;
    protected static final String AlarmRecLifeCounter = "AlarmRecLifeCounterKey";
    protected static final String AlarmCounter = "AlarmCounterKey";

    protected static final String MinRestTimeSec = "MinRestTimeSecKey";

    // Names of keys
    protected static final String ScreenSetTime = "ScreenSetTimeKey";
    protected static final String ScreenRestTimeSec = "ScreenRestTimeSecKey";
    protected static final String EnableScreenDisable_1 = "EnableScreenDisable_1Key";
    protected static final String EnableScreenDisable_2 = "EnableScreenDisable_2Key";
    protected static final String EnableScreenDisable_3 = "EnableScreenDisable_3Key";

    protected static final String ScreenSetTime_1 = "ScreenSetTime_1Key";
    protected static final String ScreenSetTime_2 = "ScreenSetTime_2Key";
    protected static final String ScreenSetTime_3 = "ScreenSetTime_3Key";

    protected static final String InternetSetTime = "InternetSetTimeKey";
    protected static final String InternetRestTimeSec = "InternetRestTimeSecKey";
    protected static final String EnableWifiDisable_1 = "EnableWifiDisable_1Key";
    protected static final String EnableWifiDisable_2 = "EnableWifiDisable_2Key";
    protected static final String EnableWifiDisable_3 = "EnableWifiDisable_3Key";

    protected static final String InternetSetTime_1 = "InternetSetTime_1Key";
    protected static final String InternetSetTime_2 = "InternetSetTime_2Key";
    protected static final String InternetSetTime_3 = "InternetSetTime_3Key";

    protected static final String StartPauseTime = "StartPauseTimeKey";
    protected static final String EndPauseTime = "EndPauseTimeKey";

    protected static final String StartPauseTime_1 = "StartPauseTime_1Key";
    protected static final String EndPauseTime_1 = "EndPauseTime_1Key";

    protected static final String StartPauseTime_2 = "StartPauseTime_2Key";
    protected static final String EndPauseTime_2 = "EndPauseTime_2Key";

    protected static final String StartPauseTime_3 = "StartPauseTime_3Key";
    protected static final String EndPauseTime_3 = "EndPauseTime_3Key";

    protected static final String SendStatusNeeded_1 = "SendStatusNeeded_1Key";
    protected static final String SendStatusNeeded_2 = "SendStatusNeeded_2Key";
    protected static final String SendStatusNeeded_3 = "SendStatusNeeded_3Key";

    protected static final String SendStatusEveryMorning_1 = "JuniorSendStatusEveryMorning_1Key";
    protected static final String SendStatusEveryMorning_2 = "JuniorSendStatusEveryMorning_2Key";
    protected static final String SendStatusEveryMorning_3 = "JuniorSendStatusEveryMorning_3Key";

    protected static final String Send_last_1 = "Send_last_1Key";
    protected static final String Send_last_2 = "Send_last_2Key";
    protected static final String Send_last_3 = "Send_last_3Key";

    protected static final String Send2_last_1 = "Send2_last_1Key";
    protected static final String Send2_last_2 = "Send2_last_2Key";
    protected static final String Send2_last_3 = "Send2_last_3Key";

    protected static final String Read_last_1 = "Read_last_1Key";
    protected static final String Read_last_2 = "Read_last_2Key";
    protected static final String Read_last_3 = "Read_last_3Key";

    protected static final String ICE_Phone = "ICE_PhoneKey";
    protected static final String DayOfMonth = "DayOfMonthKey";
    /**
     * The stored text here is "MontfOfYearKey", not a spelled-out form of the constant name. Other
     * code has to use the constant rather than retype the text, or it will read a different entry.
     */
    protected static final String MonthOfYear = "MontfOfYearKey";
    /**
     * onPause writes false under the literal "Display_status_linesKey", which is this constant's
     * text, so both refer to one entry.
     */
    protected static final String Display_status_lines = "Display_status_linesKey";
    protected static final int Display_status_lines_code = 2310;
    protected static final String EnableNotif = "EnableNotifKey";
    protected static final String EnableNotifAction = "EnableNotifActionKey";

    protected static final String EnableSound_1 = "EnableSound_1Key";
    protected static final String EnableSound_2 = "EnableSound_2Key";
    protected static final String EnableSound_3 = "EnableSound_3Key";

    protected static final String JuniorEnableSound = "JuniorEnableSoundKey";
    protected static final String JuniorEnableWifiDisable = "JuniorEnableWifiDisableKey";
    protected static final String JuniorDataConnection = "JuniorDataConnectionKey";
    protected static final String JuniorEnableScreenDisable = "JuniorEnableScreenDisableKey";
    protected static final String JuniorPauseOn = "JuniorPauseOnKey";
    protected static final String JuniorInternetPauseTimer = "JuniorInternetPauseTimerKey";

    protected static final String JuniorInternetDayTimer = "JuniorInternetDayTimerKey";
    protected static final String JuniorScreenDayTimer = "JuniorScreenDayTimerKey";
    protected static final String JuniorDayCounter = "JuniorDayCounterKey";
    protected static final String JuniorWrongPasswordCounter = "JuniorWrongPasswordCounterKey";

    protected static final String JuniorDayMinutes = "JuniorDayMinutesKey";
    protected static final String JuniorInternetTimeUsed = "JuniorInternetTimeUsedKey";
    protected static final String JuniorScreenTimeUsed = "JuniorScreenTimeUsedKey";
    protected static final String JuniorSendStatusNeeded = "JuniorSendStatusNeededKey";
    protected static final String JuniorSendStatusEveryMorning = "JuniorSendStatusEveryMorningKey";
    protected static final String JuniorInternetUsedPause = "JuniorInternetUsedPauseKey";

    /**
     * refreshView shows the current slot's entry in the status line; find_x builds the matching
     * name as status_x.
     */
    protected static final String JuniorLastStatus_1 = "JuniorLastStatus_1Key";
    protected static final String JuniorLastStatus_2 = "JuniorLastStatus_2Key";
    protected static final String JuniorLastStatus_3 = "JuniorLastStatus_3Key";

    /**
     * These time strings are shown by refreshView. A stored value equal to "16:00" is displayed as
     * "??:??" rather than as the time.
     */
    protected static final String JuniorLastTimeUsed_1 = "JuniorLastTimeUsed_1Key";
    protected static final String JuniorLastTimeUsed_2 = "JuniorLastTimeUsed_2Key";
    protected static final String JuniorLastTimeUsed_3 = "JuniorLastTimeUsed_3Key";

    protected static final String JuniorFirstTimeUsed_1 = "JuniorFirstTimeUsed_1Key";
    protected static final String JuniorFirstTimeUsed_2 = "JuniorFirstTimeUsed_2Key";
    protected static final String JuniorFirstTimeUsed_3 = "JuniorFirstTimeUsed_3Key";

    protected static final String JuniorLastException_1 = "JuniorLastException_1Key";
    protected static final String JuniorLastException_2 = "JuniorLastException_2Key";
    protected static final String JuniorLastException_3 = "JuniorLastException_3Key";

    protected static final String JuniorLocationChanged = "JuniorLocationChangedKey";
    protected static final String JuniorTimeZoneChanged = "JuniorTimeZoneChangedKey";
    protected static final String JuniorDaysInstalledCounter = "JuniorDaysInstalledCounterKey";

    /**
     * Latitude and longitude are kept as the raw long bits of a double. showLocation turns them
     * back with Double.longBitsToDouble, so writers must store Double.doubleToRawLongBits or an
     * equivalent, not a plain getLong of the number.
     */
    protected static final String LocLati_1 = "LocLati_1Key";
    protected static final String LocLong_1 = "LocLong_1Key";
    protected static final String LocDate_1 = "LocDate_1Key";

    protected static final String LocLati_2 = "LocLati_2Key";
    protected static final String LocLong_2 = "LocLong_2Key";
    protected static final String LocDate_2 = "LocDate_2Key";

    protected static final String LocLati_3 = "LocLati_3Key";
    protected static final String LocLong_3 = "LocLong_3Key";
    protected static final String LocDate_3 = "LocDate_3Key";

    protected static final String PictureSelected = "PictureSelectedKey";

    /**
     * Last minute count entered in addTime for each slot, kept as an int and put back into the
     * dialog the next time it opens.
     */
    protected static final String Add_time_1 = "Add_time_1Key";
    protected static final String Add_time_2 = "Add_time_2Key";
    protected static final String Add_time_3 = "Add_time_3Key";

    /**
     * Last minute count entered in reduceTime for each slot, kept as an int.
     */
    protected static final String Reduce_time_1 = "Reduce_time_1Key";
    protected static final String Reduce_time_2 = "Reduce_time_2Key";
    protected static final String Reduce_time_3 = "Reduce_time_3Key";

    /**
     * Last text entered in the message dialog for each slot, stored whether or not a message was
     * sent.
     */
    protected static final String Prio_message_1 = "Prio_message_1Key";
    protected static final String Prio_message_2 = "Prio_message_2Key";
    protected static final String Prio_message_3 = "Prio_message_3Key";

    protected static final String BackgroundServiceDone = "BackgroundServiceDoneKey";
    protected static final String AlarmRecPrevTime = "AlarmRecPrevTimeKey";
    /**
     * The stored texts spell "Firs", not "First"; the same caution about retyping keys applies.
     */
    protected static final String AlarmRecFirstStart = "AlarmRecFirsStartKey";
    protected static final String AlarmRecFirstStart2 = "AlarmRecFirsStart2Key";
    protected static final String AlarmRecStatus = "AlarmRecStatusKey";
    protected static final String AlarmRecToggleBit = "AlarmRecToggleBitKey";
    protected static final String AlarmRecLongestTimeDiff = "AlarmRecLongestTimeDiffKey";

    // EXTRA PARAMETERS

    protected static final String Junior_rest_minutes_to_pause = "Junior_rest_minutes_to_pauseKey";

    protected static final String Junior_extra_holiday_mode = "Junior_extra_holiday_modeKey";
    protected static final String Junior_extra_holiday_mode_1 = "Junior_extra_holiday_mode_1Key";
    protected static final String Junior_extra_holiday_mode_2 = "Junior_extra_holiday_mode_2Key";
    protected static final String Junior_extra_holiday_mode_3 = "Junior_extra_holiday_mode_3Key";

    protected static final String Junior_extra_holidays_1 = "Junior_extra_holidays_1Key";
    protected static final String Junior_extra_holidays_2 = "Junior_extra_holidays_2Key";
    protected static final String Junior_extra_holidays_3 = "Junior_extra_holidays_3Key";

    protected static final String Junior_extra_bedTime_hour = "Junior_extra_bedTime_hourKey";
    protected static final String Junior_extra_bedTime_hour_1 = "Junior_extra_bedTime_hour_1Key";
    protected static final String Junior_extra_bedTime_hour_2 = "Junior_extra_bedTime_hour_2Key";
    protected static final String Junior_extra_bedTime_hour_3 = "Junior_extra_bedTime_hour_3Key";
    protected static final String Junior_extra_screenTime_hour = "Junior_extra_screenTime_hourKey";
    protected static final String Junior_extra_screenTime_hour_1 = "Junior_extra_screenTime_hour_1Key";
    protected static final String Junior_extra_screenTime_hour_2 = "Junior_extra_screenTime_hour_2Key";
    protected static final String Junior_extra_screenTime_hour_3 = "Junior_extra_screenTime_hour_3Key";
    protected static final String Junior_extra_internetTime_hour = "Junior_extra_internetTime_hourKey";
    protected static final String Junior_extra_internetTime_hour_1 = "Junior_extra_internetTime_hour_1Key";
    protected static final String Junior_extra_internetTime_hour_2 = "Junior_extra_internetTime_hour_2Key";
    protected static final String Junior_extra_internetTime_hour_3 = "Junior_extra_internetTime_hour_3Key";

    protected static final String Junior_extra_addTime_today = "Junior_extra_addTime_todayKey";
    protected static final String Junior_extra_addTime_mon = "Junior_extra_addTime_monKey";
    protected static final String Junior_extra_addTime_tue = "Junior_extra_addTime_tueKey";
    protected static final String Junior_extra_addTime_wed = "Junior_extra_addTime_wedKey";
    protected static final String Junior_extra_addTime_thu = "Junior_extra_addTime_thuKey";
    protected static final String Junior_extra_addTime_fri = "Junior_extra_addTime_friKey";
    protected static final String Junior_extra_addTime_sat = "Junior_extra_addTime_satKey";
    protected static final String Junior_extra_addTime_sun = "Junior_extra_addTime_sunKey";
    protected static final String Junior_extra_addTime_mon_1 = "Junior_extra_addTime_mon_1Key";
    protected static final String Junior_extra_addTime_tue_1 = "Junior_extra_addTime_tue_1Key";
    protected static final String Junior_extra_addTime_wed_1 = "Junior_extra_addTime_wed_1Key";
    protected static final String Junior_extra_addTime_thu_1 = "Junior_extra_addTime_thu_1Key";
    protected static final String Junior_extra_addTime_fri_1 = "Junior_extra_addTime_fri_1Key";
    protected static final String Junior_extra_addTime_sat_1 = "Junior_extra_addTime_sat_1Key";
    protected static final String Junior_extra_addTime_sun_1 = "Junior_extra_addTime_sun_1Key";
    protected static final String Junior_extra_addTime_mon_2 = "Junior_extra_addTime_mon_2Key";
    protected static final String Junior_extra_addTime_tue_2 = "Junior_extra_addTime_tue_2Key";
    protected static final String Junior_extra_addTime_wed_2 = "Junior_extra_addTime_wed_2Key";
    protected static final String Junior_extra_addTime_thu_2 = "Junior_extra_addTime_thu_2Key";
    protected static final String Junior_extra_addTime_fri_2 = "Junior_extra_addTime_fri_2Key";
    protected static final String Junior_extra_addTime_sat_2 = "Junior_extra_addTime_sat_2Key";
    protected static final String Junior_extra_addTime_sun_2 = "Junior_extra_addTime_sun_2Key";
    protected static final String Junior_extra_addTime_mon_3 = "Junior_extra_addTime_mon_3Key";
    protected static final String Junior_extra_addTime_tue_3 = "Junior_extra_addTime_tue_3Key";
    protected static final String Junior_extra_addTime_wed_3 = "Junior_extra_addTime_wed_3Key";
    protected static final String Junior_extra_addTime_thu_3 = "Junior_extra_addTime_thu_3Key";
    protected static final String Junior_extra_addTime_fri_3 = "Junior_extra_addTime_fri_3Key";
    protected static final String Junior_extra_addTime_sat_3 = "Junior_extra_addTime_sat_3Key";
    protected static final String Junior_extra_addTime_sun_3 = "Junior_extra_addTime_sun_3Key";

    protected static final String Junior_extra_bedTime_remote = "Junior_extra_bedTime_remoteKey";
    protected static final String Junior_extra_bedTime_today = "Junior_extra_bedTime_todayKey";
    protected static final String Junior_extra_bedTime_mon = "Junior_extra_bedTime_monKey";
    protected static final String Junior_extra_bedTime_tue = "Junior_extra_bedTime_tueKey";
    protected static final String Junior_extra_bedTime_wed = "Junior_extra_bedTime_wedKey";
    protected static final String Junior_extra_bedTime_thu = "Junior_extra_bedTime_thuKey";
    protected static final String Junior_extra_bedTime_fri = "Junior_extra_bedTime_friKey";
    protected static final String Junior_extra_bedTime_sat = "Junior_extra_bedTime_satKey";
    protected static final String Junior_extra_bedTime_sun = "Junior_extra_bedTime_sunKey";
    protected static final String Junior_extra_bedTime_mon_1 = "Junior_extra_bedTime_mon_1Key";
    protected static final String Junior_extra_bedTime_tue_1 = "Junior_extra_bedTime_tue_1Key";
    protected static final String Junior_extra_bedTime_wed_1 = "Junior_extra_bedTime_wed_1Key";
    protected static final String Junior_extra_bedTime_thu_1 = "Junior_extra_bedTime_thu_1Key";
    protected static final String Junior_extra_bedTime_fri_1 = "Junior_extra_bedTime_fri_1Key";
    protected static final String Junior_extra_bedTime_sat_1 = "Junior_extra_bedTime_sat_1Key";
    protected static final String Junior_extra_bedTime_sun_1 = "Junior_extra_bedTime_sun_1Key";
    protected static final String Junior_extra_bedTime_mon_2 = "Junior_extra_bedTime_mon_2Key";
    protected static final String Junior_extra_bedTime_tue_2 = "Junior_extra_bedTime_tue_2Key";
    protected static final String Junior_extra_bedTime_wed_2 = "Junior_extra_bedTime_wed_2Key";
    protected static final String Junior_extra_bedTime_thu_2 = "Junior_extra_bedTime_thu_2Key";
    protected static final String Junior_extra_bedTime_fri_2 = "Junior_extra_bedTime_fri_2Key";
    protected static final String Junior_extra_bedTime_sat_2 = "Junior_extra_bedTime_sat_2Key";
    protected static final String Junior_extra_bedTime_sun_2 = "Junior_extra_bedTime_sun_2Key";
    protected static final String Junior_extra_bedTime_mon_3 = "Junior_extra_bedTime_mon_3Key";
    protected static final String Junior_extra_bedTime_tue_3 = "Junior_extra_bedTime_tue_3Key";
    protected static final String Junior_extra_bedTime_wed_3 = "Junior_extra_bedTime_wed_3Key";
    protected static final String Junior_extra_bedTime_thu_3 = "Junior_extra_bedTime_thu_3Key";
    protected static final String Junior_extra_bedTime_fri_3 = "Junior_extra_bedTime_fri_3Key";
    protected static final String Junior_extra_bedTime_sat_3 = "Junior_extra_bedTime_sat_3Key";
    protected static final String Junior_extra_bedTime_sun_3 = "Junior_extra_bedTime_sun_3Key";

    protected static final String Junior_block_usage_on = "Junior_block_usage_onKey";
    protected static final String Junior_block_usage_setMin = "Junior_block_usage_setMinKey";
    protected static final String Junior_block_usage_restSec = "Junior_block_usage_restKey";

    protected static final String Junior_place_monitoring_1 = "Junior_place_monitoring_1Key";
    protected static final String Junior_place_monitoring_2 = "Junior_place_monitoring_2Key";
    protected static final String Junior_place_monitoring_3 = "Junior_place_monitoring_3Key";

    /**
     * Created on the first onResume and kept for the life of the activity. Before that it is null,
     * and stopRepeatingTask's try/catch absorbs the resulting NullPointerException.
     */
    private Handler mHandler;
    /**
     * Request code for the TermsActivity started from onCreate. onActivityResult closes this
     * activity when that request comes back with RESULT_OK.
     */
    private static final int REQUEST_EXIT = 999;
    // Set while the terms screen that onCreate opened is on its way, so that onResume opens no
    // second one.
    private boolean termsOpenedForResult;

    /**
     * Set in onCreate. The permission helpers and disableBatOpt read it, so they only work once
     * onCreate has run.
     */
    private Resources res;
    private TextView passwordInfo;
    /**
     * onResume makes all eight clickable or not together, according to PasswordLocked.
     */
    private Button btnSet, btnStatus, btnShowLocation, btnAddUsage, btnReduceUsage, btnCallBack, btnLock, btnMessage;
    /**
     * Application context, used for toasts, PendingIntents and Sub calls. Dialogs are built with
     * MainActivity.this instead, because an AlertDialog needs an activity context to show.
     */
    private Context mContext;
    protected static final String NotifLine1 = "NotifLine1Key";
    protected static final String NotifLine2 = "NotifLine2Key";
    protected static final String NotifLine3 = "NotifLine3Key";
    protected static final String NotifLine4 = "NotifLine4Key";
    protected static final String NotifLine5 = "NotifLine5Key";

    protected static final int NOTIF_RECEIVER_RESET = 1;
    protected static final int NOTIF_RECEIVER_CALL_ICE = 2;
    protected static final int NOTIF_RECEIVER_NO_FALLING = 3;
    protected static final int NOTIFICATION_NR_MAIN = 1708;
    protected static final int NOTIFICATION_NR_EXCEPTION = 1709;

    /**
     * Reassigned in mStatusChecker, onResume and onPause, always to the same file. Several
     * handlers declare a local of the same name, which hides this field inside them.
     */
    private SharedPreferences sharedpreferences;

    /**
     * Period of mStatusChecker in milliseconds: 1000 * 60 = 60000.
     */
    private int mInterval = 1000 * 60; // every 1 minute
    /**
     * child takes the swipes that change slot; settings takes the swipe that opens
     * Settings_1aActivity.
     */
    private RelativeLayout child, settings;
    private TextView childIndex, nameX, statusX, phoneX, firstUsageX, lastUsageX;
    /**
     * Loaded in onCreate, but find_x and refreshView read ActNumberChild from the preferences
     * directly instead of using this field.
     */
    private int actChild = 1;

    // Swipe parameter
    protected static final int SWIPE_NONE = 0;
    /**
     * Results of SwipeDetected. The touch listeners act only on SWIPE_LEFT and SWIPE_RIGHT, and
     * ignore the others.
     */
    protected static final int SWIPE_UP = 1;
    protected static final int SWIPE_DOWN = 2;
    protected static final int SWIPE_LEFT = 3;
    protected static final int SWIPE_RIGHT = 4;
    protected static final int SWIPE_TAP = 10;

    /**
     * The coordinates of ACTION_DOWN arrive in one call and those of ACTION_UP in a later one, so
     * they must live in fields between the two. Both touch listeners share these fields.
     */
    private int down_x = 0;
    private int down_y = 0;
    private int up_x = 0;
    private int up_y = 0;
    private int delta_x, delta_y;
    /**
     * Threshold in pixels, the unit of MotionEvent.getX/getY. A movement of 30 or less along the
     * dominant axis counts as a tap.
     */
    private int min_distance = 30;

    /**
     * Key names for the current slot, rebuilt by find_x. They start empty, so find_x must run
     * before any of them is used as a key.
     */
    private String name_x = "";
    private String number_x = "";
    private String password_x = "";

    /**
     * Written by callPhone and read later inside its dialog callback, so the call uses the values
     * from the most recent callPhone.
     */
    private String phoneNr;
    private String name;

    private String status_x = "";
    private String locLati_x = "";
    private String locLong_x = "";
    private String locDate_x = "";
    private String add_time_x = "";
    private String reduce_time_x = "";
    private String prio_message_x = "";
    private String juniorFirstTimeUsed_x = "";
    private String juniorLastTimeUsed_x = "";

    protected static final String WD_ACTION_SMS_SENT = "SELREDOR_GUARDIAN_MAIN_SMS_SENT";
    protected static final String WD_ACTION_SMS_DELIVERED = "SELREDOR_GUARDIAN_MAIN_SMS_DELIVERED";

    /**
     * onResume locks the buttons when this entry is absent, because its default there is true;
     * only an explicit false unlocks them.
     */
    protected static final String PasswordLocked = "PasswordLockedKey";

    private static final int RECEIVE_SMS_PERMISSIONS_REQUEST = 20;


    // Refreshes the view every mInterval ms
    Runnable mStatusChecker = new Runnable() {
        @Override
        public void run() {
            // Each run re-opens the preference file, redraws the slot with refreshView and queues
            // itself again after mInterval. It keeps running until removeCallbacks takes the
            // pending post off the queue.
            sharedpreferences = getApplicationContext().getSharedPreferences(mypreference, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedpreferences.edit();

            refreshView();
            // The repost comes before the flag change, so the chain continues even if clearing the
            // flags throws.
            mHandler.postDelayed(mStatusChecker, mInterval);
            // Removes the same five window flags that onCreate and onResume add.
            // startRepeatingTask runs this body at once from onResume, so they are removed within
            // that same onResume call.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen on, turns it on, dismisses the keyguard and shows this window over the
        // lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);

        setContentView(R.layout.activity_main);
        mContext = getApplicationContext();

        sharedpreferences = mContext.getSharedPreferences(mypreference,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();

        // Runs before the first find_x and refreshView below, so any entries it writes are already
        // present when the views are first filled.
        Sub.checkPrefs(MainActivity.this);

        // Keeps the soft keyboard hidden when the screen opens, since no field here needs focus at
        // start.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        res = getResources();

        Drawable drawable;
        // Used as the toolbar's overflow icon in place of the default three dots.
        drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_stat_menu);

        // Sets the Toolbar to act as the ActionBar for this Activity window.
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setTitleTextColor(this.getResources().getColor(R.color.colorWhite));
        toolbar.setTitle(res.getString(R.string.AppLabel));
        toolbar.setOverflowIcon(drawable);
        setSupportActionBar(toolbar);

        passwordInfo = (TextView) findViewById(R.id.passWordInfo);

        child = (RelativeLayout) findViewById(R.id.child);
        childIndex = (TextView) findViewById(R.id.childIndex);
        nameX = (TextView) findViewById(R.id.childName);
        phoneX = (TextView) findViewById(R.id.childNumber);
        settings = (RelativeLayout) findViewById(R.id.settings);

        statusX = (TextView) findViewById(R.id.status);
        firstUsageX = (TextView) findViewById(R.id.firstUsage);
        lastUsageX = (TextView) findViewById(R.id.lastUsage);

        btnSet = (Button) findViewById(R.id.btnSet);
        btnStatus = (Button) findViewById(R.id.btnStatus);
        btnShowLocation = (Button) findViewById(R.id.btnShowLocation);
        btnAddUsage = (Button) findViewById(R.id.btnAddUsage);
        btnReduceUsage = (Button) findViewById(R.id.btnReduceUsage);
        btnCallBack = (Button) findViewById(R.id.btnCallBack);
        btnLock = (Button) findViewById(R.id.btnLock);
        btnMessage = (Button) findViewById(R.id.btnMessage);

        // An absent entry yields 0, and find_x then builds names such as "Name0Key" from that
        // index.
        actChild = sharedpreferences.getInt(MainActivity.ActNumberChild, 0);

        // refreshView calls find_x itself, so this first call only fills the key fields earlier.
        find_x();
        refreshView();


        // Without agreed terms, no alarms are scheduled on this run. The terms screen opens for a
        // result, and the flag tells the coming onResume not to open a second one.
        if (sharedpreferences.getBoolean(TermsAgreed, false) == false) {
            Intent intentA = new Intent(this, TermsActivity.class);
            startActivityForResult(intentA, REQUEST_EXIT);
            termsOpenedForResult = true;

        } else {
            // START ALARMRECEIVER IF NOT DONE YET
            if (sharedpreferences.getBoolean(OnOff, true)) {
                // FLAG_NO_CREATE returns null unless a broadcast PendingIntent for the same intent
                // and request code 0 already exists. This lets repeated starts of the activity
                // skip scheduling once the alarm has been set up.
                Intent alarmIntent = new Intent(mContext, AlarmReceiver.class);
                boolean alarmUp = (PendingIntent.getBroadcast(mContext, 0,
                        alarmIntent, PendingIntent.FLAG_NO_CREATE) != null);
                 if (!alarmUp) {
                     PendingIntent pendingIntent = PendingIntent
                             .getBroadcast(mContext, 0, alarmIntent,
                                     PendingIntent.FLAG_UPDATE_CURRENT);
                     AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                     // A one-shot alarm on the elapsed-realtime clock, due 1000 ms from now. The
                     // ELAPSED_REALTIME type does not wake a sleeping device, so delivery can wait
                     // until the device is awake.
                     manager.set(AlarmManager.ELAPSED_REALTIME,
                             SystemClock.elapsedRealtime() + 1000L, pendingIntent);
                     // Written only on the branch that has just created the alarm, so an earlier
                     // value stays untouched when one already existed.
                     editor.putBoolean(BackgroundServiceDone, true);
                     editor.apply();
                     Toast.makeText(mContext, res.getString(R.string.Toast_AlarmRec_started), Toast.LENGTH_LONG).show();
                 }

                // A different receiver class gives a different intent, so this check and
                // PendingIntent are separate from AlarmReceiver's even with the same request code
                // 0.
                Intent alarmIntentMoni = new Intent(mContext, AlarmReceiverMoni.class);

                alarmUp = (PendingIntent
                        .getBroadcast(mContext, 0, alarmIntentMoni,
                                PendingIntent.FLAG_NO_CREATE) != null);

                if (!alarmUp) {
                    PendingIntent pendingIntent = PendingIntent
                            .getBroadcast(mContext, 0, alarmIntentMoni,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                    AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);

                    // The monitor's first run is ALARMRECEIVER_DELAY_NORMAL (2 minutes) after this
                    // point, against 1000 ms for AlarmReceiver.
                    manager.set(AlarmManager.ELAPSED_REALTIME,
                            SystemClock.elapsedRealtime() + ALARMRECEIVER_DELAY_NORMAL, pendingIntent);

                }


            }

        }

        // PREPARE PERMISSIONS FOR SMS
        if (sharedpreferences.getBoolean(TermsAgreed, true)) {
            // SEND SMS:
            Boolean noPermissions = false;

            // Any one missing permission among SEND_SMS, RECEIVE_SMS and CALL_PHONE starts the
            // whole request chain from SEND_SMS. The chain itself skips the permissions that are
            // already granted.
            if (ContextCompat.checkSelfPermission(this,Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                noPermissions = true;
            }

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
                noPermissions = true;
            }
            if (ContextCompat.checkSelfPermission(this,Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED){
                noPermissions = true;
            }
            // Runtime requests exist only from API 23 (M); the helpers are marked @RequiresApi(M)
            // and must not be called below it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (noPermissions) {
                    getPermissionToSendSMS();
                }
            }
        }

        // Returning true for every event, including ACTION_DOWN, is what makes Android deliver the
        // later ACTION_UP to this listener. Without it, SwipeDetected would never see the end of
        // the gesture. A left swipe moves to the next slot and a right swipe to the previous one,
        // then the keys and views are rebuilt.
        child.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int direction = SwipeDetected(event);
                switch (direction) {
                    case SWIPE_LEFT:
                        Sub.nextChild(getApplicationContext());
                        find_x();
                        refreshView();
                        break;

                    case SWIPE_RIGHT:
                        Sub.prevChild(getApplicationContext());
                        find_x();
                        refreshView();
                        break;

                    case SWIPE_TAP:
                        break;
                }

                return true;
            }

        });
        // Only a left swipe does anything here: it opens Settings_1aActivity with a
        // slide-in-from-right animation. All events are consumed for the same reason as above.
        settings.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            int direction = SwipeDetected(event);
            switch (direction) {
                case SWIPE_LEFT:
                    Intent intent = new Intent(getApplicationContext(), Settings_1aActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    break;

                case SWIPE_TAP:
                    break;
            }

            return true;
            }
        });

        // The installed versionCode is looked up here. If the lookup fails, 0 stays in place and
        // is stored below.
        PackageManager manager = mContext.getPackageManager();
        String packageName = mContext.getPackageName();
        Integer currentVersionCode = 0;

        try {
            currentVersionCode = manager.getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Show the version info for installations older than version 130
        if ((sharedpreferences.getInt(MainActivity.VersionCode, 0)) < 130) {
            // A fresh install has no stored entry and reads 0, so it sees this dialog too. The OK
            // button only closes it.
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
            builder.setTitle(res.getString(R.string.Version_info));
            builder.setMessage(res.getString(R.string.Version_info_130));
            builder.setPositiveButton(res.getString(R.string.Ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();

        }

        // Saved on every start, so once the app runs at version 130 or later the dialog above
        // appears only once. A failed lookup stores 0 and brings it back next time.
        editor.putInt(MainActivity.VersionCode, currentVersionCode);
        editor.apply();

    }

    /**
     * Classifies a gesture from its ACTION_DOWN and ACTION_UP events. Every other action returns
     * SWIPE_NONE. The direction comes from whichever of the x and y movements is larger.
     */
    private Integer SwipeDetected(MotionEvent event) {
        switch (event.getAction()) {

            // Only the start point is recorded; no decision is made until the finger lifts.
            case MotionEvent.ACTION_DOWN: {
                down_x = (int) event.getX();
                down_y = (int) event.getY();
                return SWIPE_NONE;
            }

            // Deltas are start minus end. For example, down at x=200 and up at x=90 with y
            // unchanged gives delta_x = 110, which beats |delta_y| = 0 and exceeds 30, so the
            // positive sign yields SWIPE_LEFT.
            case MotionEvent.ACTION_UP: {
                up_x = (int) event.getX();
                up_y = (int) event.getY();

                //swipe horizontal?
                delta_x = down_x - up_x;
                delta_y = down_y - up_y;
                // A tie, |delta_x| == |delta_y|, falls into the vertical branch.
                if (Math.abs(delta_x) > Math.abs(delta_y)) {
                    if (Math.abs(delta_x) > min_distance) {
                        // left or right
                        if (delta_x < 0) {
                            return SWIPE_RIGHT;
                        }
                        if (delta_x > 0) {
                            return SWIPE_LEFT;
                        }
                        break;
                    } else {
                        // A horizontal-dominant movement of at most 30 px, such as 20 px right and
                        // 5 px down, is reported as a tap.
                        return SWIPE_TAP;
                    }
                } else {
                    // vertical
                    if (Math.abs(delta_y) > min_distance) {
                        // top or down
                        if (delta_y < 0) {
                            return SWIPE_DOWN;
                        }
                        if (delta_y > 0) {
                            return SWIPE_UP;
                        }
                        break;
                    } else {
                        return SWIPE_TAP;
                    }
                }
            }
        }
        // Reached for ACTION_MOVE, ACTION_CANCEL and any other action.
        return SWIPE_NONE;
    }


    /**
     * The View argument is not read. This runs the same sequence as a left swipe, but passes the
     * activity rather than the application context to Sub.
     */
    public void nextChild (View v) {
        Sub.nextChild(this);
        find_x();
        refreshView();
    }

    /**
     * Same as a right swipe on the slot area; the View argument is not read.
     */
    public void prevChild (View v) {
        Sub.prevChild(this);
        find_x();
        refreshView();
    }


    /**
     * Opens the first settings screen without the slide animation that the swipe on the settings
     * area uses.
     */
    public void nextSet (View v) {

        Intent intent = new Intent(this, Settings_1aActivity.class);
        startActivity(intent);

    }

    /**
     * Reads the current slot's number and name, then asks for confirmation before placing the
     * call. An empty number or one shorter than 3 characters only gives a toast. A number of 3 or
     * 4 characters gets a warning toast with "???" but still goes on to the call dialog.
     */
    public void callPhone(View view) {

        phoneNr = sharedpreferences.getString(number_x, "");
        name = sharedpreferences.getString(name_x, "");

        if (TextUtils.isEmpty(phoneNr)) {
            Toast.makeText(mContext, res.getString(R.string.Wrong_phone_number_format) + " : " + phoneNr, Toast.LENGTH_LONG).show();
        } else if (phoneNr.length() < 3) {
            Toast.makeText(mContext, res.getString(R.string.Wrong_phone_number_format) + " : " + phoneNr, Toast.LENGTH_LONG).show();

        } else {

            if (phoneNr.length() < 5)
                Toast.makeText(mContext, res.getString(R.string.Wrong_phone_number_format) + "??? : " + phoneNr, Toast.LENGTH_LONG).show();

            // Without CALL_PHONE granted, only a toast appears; this method does not request the
            // permission itself.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {

                if (phoneNr.equals("") || phoneNr.isEmpty()) {
                    Toast.makeText(mContext, res.getString(R.string.Toast_no_phone_number), Toast.LENGTH_LONG).show();
                } else {
                    final Resources res = getResources();
                    android.support.v7.app.AlertDialog.Builder alertbox = new android.support.v7.app.AlertDialog.Builder(this);
                    // The title joins the resource text with name and number, for example the
                    // PHONE_CALL text + "Anna (+4912345)?".
                    alertbox.setTitle(res.getString(R.string.PHONE_CALL) + name + " (" + phoneNr + ")?");


                    alertbox.setPositiveButton(res.getString(R.string.Call), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            // ACTION_CALL dials without further confirmation and requires
                            // CALL_PHONE. The permission is checked again because it can be
                            // revoked while the dialog is open, and startActivity would then throw
                            // a SecurityException.
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + phoneNr));
                            if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            startActivity(intent);

                            Log.d("MainActivity: ", "PHONE CALL" + " " + name + " " + phoneNr);
                            Toast.makeText(mContext, res.getString(R.string.PHONE_CALL) + name, Toast.LENGTH_LONG).show();

                        }
                    });
                    alertbox.setNegativeButton(res.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.cancel();
                        }
                    });

                    alertbox.show();

                }
            } else {
                Toast.makeText(mContext, res.getString(R.string.Enable_to_call_phone_missing_permission), Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Edits the current slot's name, number and numeric password in a dialog. Validation runs only
     * when Save is pressed; a rejected entry shows a toast and leaves the stored values unchanged.
     */
    public void set(View view) {
        final SharedPreferences sharedpreferences = getSharedPreferences(mypreference,
                Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedpreferences.edit();
        final Resources res = getResources();

            // Parent presses "Set"
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(MainActivity.this);
            LayoutInflater factory = LayoutInflater.from(MainActivity.this);
            final View alertDialogView = factory.inflate(R.layout.child_input, null);

            final EditText number = (EditText) alertDialogView.findViewById(R.id.Number);
            final EditText name = (EditText) alertDialogView.findViewById(R.id.Name);
            final EditText password = (EditText) alertDialogView.findViewById(R.id.Password);

            // Clearing and then appending puts the cursor at the end of the stored text. The
            // password field is never prefilled, so Save always needs it typed again.
            name.setText("", TextView.BufferType.EDITABLE);
            number.setText("", TextView.BufferType.EDITABLE);
            password.setText("", TextView.BufferType.EDITABLE);

            name.append(sharedpreferences.getString(name_x, ""));
            number.append(sharedpreferences.getString(number_x, ""));

            AlertDialog.Builder childSettings = builder.setTitle(res.getString(R.string.Contact_input_title))
                    .setView(alertDialogView)
                    .setPositiveButton(res.getString(R.string.Save), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Checks run in order, and the first failure decides the toast. The
                            // order is: number not empty, at least 5 characters, first character
                            // '+', then a password that parses as a long and is at most 999999.
                            // For example, "+4912345" with "1234" passes and is saved; "4912345"
                            // fails the '+' check.
                            String phoneNr = number.getText().toString();
                            String password_str = password.getText().toString();
                            // an empty or non-numeric password is treated as wrong
                            Long passwordValue = null;
                            // Long.parseLong throws on empty text, letters, spaces or values
                            // beyond the long range; all of these become null and are reported as
                            // a wrong password.
                            try {
                                passwordValue = Long.parseLong(password_str);
                            } catch (NumberFormatException e) {
                                passwordValue = null;
                            }
                            if (TextUtils.isEmpty(phoneNr)) {
                                Toast.makeText(mContext, res.getString(R.string.Wrong_phone_number_format), Toast.LENGTH_LONG).show();
                            } else if (phoneNr.length() < 5) {
                                Toast.makeText(mContext, res.getString(R.string.Phone_number_too_short), Toast.LENGTH_LONG).show();
                            } else if (!(phoneNr.substring(0, 1).equals("+"))) {
                                Toast.makeText(mContext, res.getString(R.string.Phone_should_begin_plus), Toast.LENGTH_LONG).show();
                            } else if (passwordValue == null || passwordValue > 999999) {
                                Toast.makeText(mContext, res.getString(R.string.Password_wrong), Toast.LENGTH_LONG).show();

                            } else {
                                // The texts are stored as typed and the password as a long under
                                // password_x. The header labels are updated directly instead of
                                // through refreshView.
                                editor.putString(name_x, name.getText().toString());
                                editor.putString(number_x, number.getText().toString());
                                editor.putLong(password_x, passwordValue);
                                editor.apply();

                                nameX.setText(name.getText().toString());
                                phoneX.setText("(" + number.getText().toString() + ")");

                            }
                        }

                    })
                    .setNeutralButton(res.getString(R.string.Delete), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Delete does not remove the keys. It overwrites them with "-", "+"
                            // and 0L, and those values then show as the slot's name and number.
                            editor.putString(name_x, "-");
                            editor.putString(number_x, "+");
                            editor.putLong(password_x, 0L);
                            editor.apply();

                            nameX.setText("-");
                            phoneX.setText("(+)");

                        }
                    })
                    .setNegativeButton(res.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // CANCEL
                        }

 });

            childSettings.show();

         }



    /**
     * After confirmation, sends "&RS" to the slot's stored number. Ten seconds later it redraws
     * from the preferences, so any status written meanwhile by other code becomes visible.
     */
    public void askStatus(View view) {
        final SharedPreferences sharedpreferences = getSharedPreferences(mypreference,
                Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedpreferences.edit();

        final Resources res = getResources();

        android.support.v7.app.AlertDialog.Builder alertbox = new android.support.v7.app.AlertDialog.Builder(this);
        alertbox.setTitle(res.getString(R.string.Send_status_req));

        alertbox.setPositiveButton(res.getString(R.string.Ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                try {
                    Sub.sendCode(mContext, sharedpreferences.getString(number_x, ""), "&RS");
                    // This Handler is created on the main thread, so the delayed refreshView also
                    // runs there. It is not removed in onStop, so it can still fire after the
                    // activity has left the screen.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshView();
                        }
                    }, 10000); // delay is in milliseconds
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
        alertbox.setNegativeButton(res.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.cancel();
            }
        });
        alertbox.show();
    }


    /**
     * Shows the last stored location date for the slot, with one button that sends "&LR" and one
     * that opens the stored coordinates in a map. It uses the platform AlertDialog rather than the
     * support one used elsewhere in this class.
     */
    public void showLocation(View view) {
        final SharedPreferences sharedpreferences = getSharedPreferences(mypreference,
                Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedpreferences.edit();

        final Resources res = getResources();

        android.app.AlertDialog.Builder builder = null;

        //Instantiate builder variable
        builder = new android.app.AlertDialog.Builder(MainActivity.this);
        LayoutInflater factory = LayoutInflater.from(MainActivity.this);

        //inflate view
        final View alertDialogView = factory.inflate(R.layout.show_loc, null);

        //Get the TextView from the inflated layout
        final TextView locDate = (TextView) alertDialogView.findViewById(R.id.locDate);

        //Get the Button fields from the dialogue
        final Button btnReqLoc = (Button) alertDialogView.findViewById(R.id.btnReqLoc);

        final Button btnMap = (Button) alertDialogView.findViewById(R.id.btnMap);

        locDate.setText(sharedpreferences.getString(locDate_x, ""));
        btnReqLoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // After sending, the date is read again after 5000 ms, so a new date that has
                    // arrived in the preferences by then replaces the old one in the open dialog.
                    Sub.sendCode(mContext, sharedpreferences.getString(number_x, ""), "&LR");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            locDate.setText(sharedpreferences.getString(locDate_x, ""));
                        }
                    }, 5000); // delay is in milliseconds
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }
        });

        btnMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    DecimalFormat decimalFormat = new DecimalFormat("#0.00000");

                    // An absent entry gives 0 bits, which decodes to 0.0, so a slot without a
                    // location opens the map at 0,0.
                    double lat_value = Double.longBitsToDouble(sharedpreferences.getLong(locLati_x, 0));
                    double long_value = Double.longBitsToDouble(sharedpreferences.getLong(locLong_x, 0));

                    // "#0.00000" keeps five decimals with DecimalFormat's default half-even
                    // rounding: 48.1234567 becomes "48.12346". Some locales format with a decimal
                    // comma or the Unicode minus U+2212, giving "−11,50000"; the replacements turn
                    // that into "-11.50000", which the query needs.
                    String lat_value_string = decimalFormat.format(lat_value);
                    String long_value_string = decimalFormat.format(long_value);
                    lat_value_string = lat_value_string.replace(",","."); // locales with a decimal comma
                    long_value_string = long_value_string.replace(",",".");
                    lat_value_string = lat_value_string.replace("\u2212","-");
                    long_value_string = long_value_string.replace("\u2212","-");
                    intent.setData(Uri.parse("http://maps.google.com/maps?q=" + lat_value_string + "," + long_value_string));
                    startActivity(intent);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }
        });

        android.app.AlertDialog.Builder childSettings = builder.setTitle(res.getString(R.string.Notif_show_loc));
        builder.setView(alertDialogView);

        //Add a second button to the builder
        childSettings.setNegativeButton(res.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.cancel();
            }
        });
        childSettings.show();

    }


    /**
     * Grants extra minutes for screen, internet or bedtime in one send. The entered number is
     * minutes and is converted to seconds before formatting. The number is remembered per slot
     * only when it lies between 1 and 999.
     */
    public void addTime(View view) {
        final SharedPreferences sharedpreferences = getSharedPreferences(mypreference,
                Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedpreferences.edit();

        final Resources res = getResources();

        android.support.v7.app.AlertDialog.Builder builder = null;

        //Instantiate builder variable
        builder = new android.support.v7.app.AlertDialog.Builder(MainActivity.this);
        LayoutInflater factory = LayoutInflater.from(MainActivity.this);

        //inflate view
        final View alertDialogView = factory.inflate(R.layout.add_time, null);

        //Get the CheckBoxes from the inflated layout
        final CheckBox addScreen = (CheckBox) alertDialogView.findViewById(R.id.addScreenCheckBox);
        final CheckBox addInternet = (CheckBox) alertDialogView.findViewById(R.id.addInternetCheckBox);
        final CheckBox delayBedtime = (CheckBox) alertDialogView.findViewById(R.id.delayBedtimeCheckBox);

        //Get the EditText field from the dialogue
        final EditText paraTime = (EditText) alertDialogView.findViewById(R.id.Time);

        addScreen.setChecked(false);
        addInternet.setChecked(false);
        delayBedtime.setChecked(false);
        // Prefills the last stored value; an absent entry shows "0", which would fail the range
        // check if sent unchanged.
        paraTime.setText(String.valueOf(sharedpreferences.getInt(add_time_x, 0)));

        builder.setView(alertDialogView)
                .setPositiveButton(res.getString(R.string.Send), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Integer paraTimeInt;
                        try {
                            // Empty or non-numeric text throws NumberFormatException; that becomes
                            // 0, which the range check rejects.
                            paraTimeInt = Integer.valueOf(paraTime.getText().toString());
                        } catch (NumberFormatException e) {
                            paraTimeInt = 0; // reported as a wrong time below
                        }
                        // Accepts 1 to 999 minutes. The upper bound keeps paraTimeInt * 60 at most
                        // 59940 seconds.
                        if (paraTimeInt < 1 || paraTimeInt > 999) {
                            Toast.makeText(getApplicationContext(), res.getString(R.string.Time_wrong), Toast.LENGTH_LONG).show();

                        } else {
                            String codeString = "";
                            if (addScreen.isChecked()) {
                                // Each checked box appends its own tag with the same duration. For
                                // 30 minutes with screen and internet checked, the string becomes
                                // "&HS" + secondsToStringTime2(1800) + "&HI" +
                                // secondsToStringTime2(1800), sent as one code.
                                codeString = codeString + "&HS" + Sub.secondsToStringTime2(paraTimeInt * 60);
                            }
                            if (addInternet.isChecked()) {
                                codeString = codeString + "&HI" + Sub.secondsToStringTime2(paraTimeInt * 60);
                            }
                            if (delayBedtime.isChecked()) {
                                codeString = codeString + "&HB" + Sub.secondsToStringTime2(paraTimeInt * 60);
                            }
                            // With no box checked, nothing is sent, but the minute count below is
                            // still saved.
                            if (addScreen.isChecked() || addInternet.isChecked() || delayBedtime.isChecked()) {
                                Sub.sendCode(mContext, sharedpreferences.getString(number_x, ""), codeString);
                            }

                            editor.putInt(add_time_x, paraTimeInt);
                            editor.apply();
                        }
                    }

                })
                .setNegativeButton(res.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        builder.show();
    }

    /**
     * Mirror of addTime with the "&I" tags. It adds a fourth box that appends "&IX", and it
     * applies the same 1-to-999-minute rule and per-slot memory of the last value.
     */
    public void reduceTime(View view) {
        final SharedPreferences sharedpreferences = getSharedPreferences(mypreference,
                Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedpreferences.edit();

        final Resources res = getResources();

        android.support.v7.app.AlertDialog.Builder builder = null;

        //Instantiate builder variable
        builder = new android.support.v7.app.AlertDialog.Builder(MainActivity.this);
        LayoutInflater factory = LayoutInflater.from(MainActivity.this);

        //inflate view
        final View alertDialogView = factory.inflate(R.layout.reduce_time, null);

        //Get the CheckBoxes from the inflated layout
        final CheckBox redScreen = (CheckBox) alertDialogView.findViewById(R.id.redScreenCheckBox);
        final CheckBox redInternet = (CheckBox) alertDialogView.findViewById(R.id.redInternetCheckBox);
        final CheckBox earlierBedtime = (CheckBox) alertDialogView.findViewById(R.id.earlierBedtimeCheckBox);
        final CheckBox block = (CheckBox) alertDialogView.findViewById(R.id.blockCheckBox);

        //Get the EditText field from the dialogue
        final EditText paraTime = (EditText) alertDialogView.findViewById(R.id.Time);

        redScreen.setChecked(false);
        redInternet.setChecked(false);
        earlierBedtime.setChecked(false);
        block.setChecked(false);

        // An absent entry shows "0", which the range check below would reject.
        paraTime.setText(String.valueOf(sharedpreferences.getInt(reduce_time_x, 0)));

        builder.setView(alertDialogView)
                .setPositiveButton(res.getString(R.string.Send), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Integer paraTimeInt;
                        try {
                            paraTimeInt = Integer.valueOf(paraTime.getText().toString());
                        } catch (NumberFormatException e) {
                            // Empty or non-numeric input becomes 0, which the range check below
                            // rejects with a toast.
                            paraTimeInt = 0; // reported as a wrong time below
                        }

                        if (paraTimeInt < 1 || paraTimeInt > 999) {
                            Toast.makeText(getApplicationContext(), res.getString(R.string.Time_wrong), Toast.LENGTH_LONG).show();

                        } else {
                            String codeString = "";
                            if (redScreen.isChecked()) {
                                // Checked boxes each add a tag in this order: IS, II, IB, IX. For
                                // 15 minutes with only block checked, the code is "&IX" +
                                // secondsToStringTime2(900).
                                codeString = codeString + "&IS" + Sub.secondsToStringTime2(paraTimeInt * 60);
                            }
                            if (redInternet.isChecked()) {
                                codeString = codeString + "&II" + Sub.secondsToStringTime2(paraTimeInt * 60);
                            }
                            if (earlierBedtime.isChecked()) {
                                codeString = codeString + "&IB" + Sub.secondsToStringTime2(paraTimeInt * 60);
                            }
                            if (block.isChecked()) {
                                codeString = codeString + "&IX" + Sub.secondsToStringTime2(paraTimeInt * 60);
                            }

                            // Nothing is sent when no box is checked, while the entered minutes
                            // are still saved below.
                            if (redScreen.isChecked() || redInternet.isChecked() || earlierBedtime.isChecked() || block.isChecked()) {
                                Sub.sendCode(mContext, sharedpreferences.getString(number_x, ""), codeString);
                            }

                            editor.putInt(reduce_time_x, paraTimeInt);
                            editor.apply();
                        }
                    }

                })
                .setNegativeButton(res.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        builder.show();
    }

    /**
     * After confirmation, sends "&TC" to the current slot's number. The dialog has no input; its
     * layout supplies the text.
     */
    public void callBack(View view) {
        final Resources res = getResources();

        android.support.v7.app.AlertDialog.Builder builder = null;

        //Instantiate builder variable
        builder = new android.support.v7.app.AlertDialog.Builder(MainActivity.this);
        LayoutInflater factory = LayoutInflater.from(MainActivity.this);

        //inflate view
        final View alertDialogView = factory.inflate(R.layout.call_back, null);

        android.support.v7.app.AlertDialog.Builder childSettings = builder.setView(alertDialogView);

        //Add a second button to the builder
        childSettings.setPositiveButton(res.getString(R.string.Ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                final SharedPreferences sharedpreferences = getSharedPreferences(mypreference,
                        Context.MODE_PRIVATE);
                final SharedPreferences.Editor editor = sharedpreferences.edit();

                try {
                    // The preference file is opened inside the click, so the number is read as it
                    // stands when OK is pressed.
                    Sub.sendCode(mContext, sharedpreferences.getString(number_x, ""), "&TC");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
        childSettings.setNegativeButton(res.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.cancel();
            }
        });
        childSettings.show();

    }

    /**
     * Sends "&TL" followed by the entered PIN, for example "&TL1234", after checking that the PIN
     * is 4 to 6 digits. A rejected PIN gets a toast and nothing is sent. The dialog closes either
     * way, since only positive and negative buttons are used.
     */
    public void lockPhone(View view) {
        final Resources res = getResources();
        android.support.v7.app.AlertDialog.Builder builder = null;

        //Instantiate builder variable
        builder = new android.support.v7.app.AlertDialog.Builder(MainActivity.this);
        LayoutInflater factory = LayoutInflater.from(MainActivity.this);

        //inflate view
        final View alertDialogView = factory.inflate(R.layout.lock_phone, null);

        //Get the EditText from the inflated layout
        final EditText pin = (EditText) alertDialogView.findViewById(R.id.pin);

        android.support.v7.app.AlertDialog.Builder childSettings = builder.setView(alertDialogView);
        final SharedPreferences sharedpreferences = getSharedPreferences(mypreference,
                Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedpreferences.edit();

        //Add a second button to the builder
        childSettings.setPositiveButton(res.getString(R.string.Ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                try {
                    String pinStr = pin.getText().toString();
                    String message = "";

                    // The PIN must be 4 to 6 digits long. Only such a PIN is appended to the code and
                    // sent.
                    if (pinStr.length() < 4 || pinStr.length() > 6 || !TextUtils.isDigitsOnly(pinStr)) {
                        Toast.makeText(getApplicationContext(), res.getString(R.string.NewPinWrong), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), res.getString(R.string.NewPinOk), Toast.LENGTH_LONG).show();
                        message = "&TL" + pinStr;
                        Sub.sendCode(mContext, sharedpreferences.getString(number_x, ""), message);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
        childSettings.setNegativeButton(res.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.cancel();
            }
        });
        childSettings.show();

    }

    /**
     * Sends one of four prefixed message codes, "&Q1" to "&Q4", followed by the typed text. The
     * text is kept per slot for the next time the dialog opens.
     */
    public void message(View view) {
        final SharedPreferences sharedpreferences = getSharedPreferences(mypreference,
                Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedpreferences.edit();

        final Resources res = getResources();

        android.support.v7.app.AlertDialog.Builder builder = null;

        //Instantiate builder variable
        builder = new android.support.v7.app.AlertDialog.Builder(MainActivity.this);
        LayoutInflater factory = LayoutInflater.from(MainActivity.this);

        //inflate view
        final View alertDialogView = factory.inflate(R.layout.send_message, null);

        //Get the CheckBoxes from the inflated layout
        final CheckBox mes1 = (CheckBox) alertDialogView.findViewById(R.id.mes1CheckBox);
        final CheckBox mes2 = (CheckBox) alertDialogView.findViewById(R.id.mes2CheckBox);
        final CheckBox mes3 = (CheckBox) alertDialogView.findViewById(R.id.mes3CheckBox);
        final CheckBox mes4 = (CheckBox) alertDialogView.findViewById(R.id.mes4CheckBox);

        //Get the EditText field from the dialogue
        final EditText text = (EditText) alertDialogView.findViewById(R.id.Text);

        // The first option starts selected, so a message sent without touching the boxes goes out
        // as "&Q1".
        mes1.setChecked(true);
        mes2.setChecked(false);
        mes3.setChecked(false);
        mes4.setChecked(false);

        text.setText(sharedpreferences.getString(prio_message_x, ""));

        // The four click listeners make the boxes act like radio buttons: checking one clears the
        // other three. Unchecking the only checked box leaves none selected, and then Send stores
        // the text without sending anything.
        mes1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mes1.isChecked()) {
                    mes2.setChecked(false);
                    mes3.setChecked(false);
                    mes4.setChecked(false);
                }
            }

    });

        mes2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mes2.isChecked()) {
                    mes1.setChecked(false);
                    mes3.setChecked(false);
                    mes4.setChecked(false);
                }
            }

        });

        mes3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mes3.isChecked()) {
                    mes1.setChecked(false);
                    mes2.setChecked(false);
                    mes4.setChecked(false);
                }
            }
        });

        mes4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mes4.isChecked()) {
                    mes1.setChecked(false);
                    mes2.setChecked(false);
                    mes3.setChecked(false);
                }
            }
        });

        builder.setView(alertDialogView)
                .setPositiveButton(res.getString(R.string.Send), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String textString = text.getText().toString();
                        // Accepts 1 to 99 characters; the limit counts the text alone, without the
                        // three-character prefix.
                        if (textString.length() < 1 ||textString.length() > 99) {
                            Toast.makeText(getApplicationContext(), res.getString(R.string.Send_message_error1), Toast.LENGTH_LONG).show();

                        } else {
                            // At most one box can be checked because of the listeners above, so
                            // only one of the assignments below applies. For "Come home" with the
                            // second box checked, the code is "&Q2Come home".
                            String codeString = "";
                            if (mes1.isChecked()) {
                                codeString = "&Q1" + textString;
                            }
                            if (mes2.isChecked()) {
                                codeString = "&Q2" + textString;
                            }
                            if (mes3.isChecked()) {
                                codeString = "&Q3" + textString;
                            }
                            if (mes4.isChecked()) {
                                codeString = "&Q4" + textString;
                            }
                            if (mes1.isChecked() || mes2.isChecked() || mes3.isChecked() || mes4.isChecked()) {
                                Sub.sendCode(mContext, sharedpreferences.getString(number_x, ""), codeString);
                            }

                            // Saved whenever the length check passes, even when no box was checked
                            // and nothing was sent.
                            editor.putString(prio_message_x, textString);
                            editor.apply();
                        }
                    }

                })
                .setNegativeButton(res.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        builder.show();
    }

    /**
     * First step of the permission chain: SEND_SMS, then CALL_PHONE, then RECEIVE_SMS. A step
     * already granted moves straight to the next. A step that needs a request continues from
     * onRequestPermissionsResult once the user answers. A step for which the system wants a
     * rationale only shows a toast, and the chain stops there until the next onCreate or onResume
     * starts it again.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void getPermissionToSendSMS() {

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.SEND_SMS)
                != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(
                    Manifest.permission.SEND_SMS)) {
                Toast.makeText(this,res.getString(R.string.Enable_to_send_SMS_missing_in_permission),Toast.LENGTH_SHORT).show();
            } else {
                requestPermissions(
                        new String[]{Manifest.permission.SEND_SMS},
                        SEND_SMS_PERMISSIONS_REQUEST);
            }
        } else {
            // permission for SMS was granted, let's see if we can call phone
            getPermissionToCallPhone();
        }
    }

    /**
     * Second step: on grant it moves on to RECEIVE_SMS. When the request returns,
     * onRequestPermissionsResult may also show the battery-optimization dialog.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void getPermissionToCallPhone() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(
                    Manifest.permission.CALL_PHONE)) {
                Toast.makeText(this,res.getString(R.string.Enable_to_call_phone_missing_permission),Toast.LENGTH_SHORT).show();
            } else {
                requestPermissions(
                        new String[]{Manifest.permission.CALL_PHONE},
                        CALL_PHONE_PERMISSIONS_REQUEST);
            }
        } else {
            getPermissionToReceiveSMS();
        }
    }

    /**
     * Last step of the chain; after this request, or when RECEIVE_SMS is already granted, nothing
     * further is requested.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void getPermissionToReceiveSMS() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS)
                != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(
                    Manifest.permission.RECEIVE_SMS)) {
                Toast.makeText(this,res.getString(R.string.Enable_to_send_SMS_missing_in_permission), Toast.LENGTH_SHORT).show();
            } else {
                requestPermissions(
                        new String[]{Manifest.permission.RECEIVE_SMS},
                        RECEIVE_SMS_PERMISSIONS_REQUEST);
            }
            }
        }

    /**
     * From API 23, when the package is not yet exempt from battery optimization, shows an
     * explanation. Its OK button opens the system request to exempt this package. Already exempt
     * packages and older platforms see nothing.
     */
    protected void disableBatOpt(){
        // disable Battery Optimization
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String packageName = getPackageName();
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                builder.setTitle(res.getString(R.string.BatOpt_titel));
                builder.setMessage(res.getString(R.string.BatOpt_text));
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String packageName = getPackageName();
                        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                        Intent intent = new Intent();
                        // The package: URI names this app, so the system dialog asks about this
                        // package only.
                        intent.setAction(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                        intent.setData(Uri.parse("package:" + packageName));
                        startActivity(intent);
                    }
                });
                builder.show();

            }
        }
    }

    /**
     * Continues the chain whatever the user chose, so a denial of SEND_SMS still leads to the
     * CALL_PHONE request. Only a granted CALL_PHONE also brings up the battery dialog, before
     * RECEIVE_SMS is requested.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case SEND_SMS_PERMISSIONS_REQUEST: {
                // An empty result array, as when the request is interrupted, skips the check and
                // still moves the chain on.
                if (grantResults.length == 1) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getPermissionToCallPhone();
                }
                break;
            }

            case CALL_PHONE_PERMISSIONS_REQUEST: {
                if (grantResults.length == 1) {
                    // The battery dialog and the next permission request are started in the same
                    // call, so both can be on screen together.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // Battery Optimization
                        disableBatOpt();

                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getPermissionToReceiveSMS();
                }
                break;
            }

            case RECEIVE_SMS_PERMISSIONS_REQUEST: {
                if (grantResults.length == 1) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    }

                }
                break;
            }
            // Request codes not issued by this class go to the superclass, for example those of
            // support fragments.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Runs one refresh at once on the calling thread; that run queues the following ones on
     * mHandler. mHandler must therefore exist before this is called, as onResume ensures.
     */
    void startRepeatingTask() {
        try {
            mStatusChecker.run();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only the pending post of mStatusChecker. A refresh that is already running finishes,
     * and it would post again if this were called from inside it.
     */
    void stopRepeatingTask() {
        try {
            mHandler.removeCallbacks(mStatusChecker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the key names first, so it always shows the slot that is current in the
     * preferences, even after Sub changed the index.
     */
    void refreshView() {
        find_x();

        String ma = String.valueOf(sharedpreferences.getInt(MaxNumberChilds,0));
        // The header reads as the Child resource text, then the current index and the count, for
        // example "Child 2/3". An absent entry shows as 0 on either side.
        childIndex.setText(res.getString(R.string.Child) + " " + String.valueOf(sharedpreferences.getInt(ActNumberChild,0)) + "/" + ma) ;
        nameX.setText(sharedpreferences.getString(name_x, ""));
        phoneX.setText("(" + sharedpreferences.getString(number_x, "") + ")");

        statusX.setText(sharedpreferences.getString(status_x, ""));

        // Only the exact text "16:00" is replaced; any other stored value, including an empty one,
        // is shown as stored.
        if ((sharedpreferences.getString(juniorLastTimeUsed_x, "")).equals("16:00") ) {
            lastUsageX.setText("??:??");
        } else {
            lastUsageX.setText(sharedpreferences.getString(juniorLastTimeUsed_x, ""));
        }
        if ((sharedpreferences.getString(juniorFirstTimeUsed_x, "")).equals("16:00")){
            firstUsageX.setText("??:??");
        } else {
            firstUsageX.setText(sharedpreferences.getString(juniorFirstTimeUsed_x, ""));
        }
    }

    /**
     * Maps the stored slot index to the slot's key names. For index 2, name_x becomes "Name2Key",
     * number_x "Phone2Key", password_x "Password_2Key" and status_x "JuniorLastStatus_2Key", which
     * equal the Name2, Phone2, Password_2 and JuniorLastStatus_2 constants. Every handler reads
     * and writes through these fields, so this must run after each index change.
     */
    protected void find_x() {
        int x = sharedpreferences.getInt(MainActivity.ActNumberChild, 0);
        name_x = "Name" + String.valueOf(x) + "Key";
        number_x = "Phone" + String.valueOf(x) + "Key";
        password_x = "Password_" + String.valueOf(x) + "Key";
        status_x = "JuniorLastStatus_" + String.valueOf(x) + "Key";
        locLati_x = "LocLati_" + String.valueOf(x) + "Key";
        locLong_x = "LocLong_" + String.valueOf(x) + "Key";
        locDate_x = "LocDate_" + String.valueOf(x) + "Key";
        add_time_x = "Add_time_" + String.valueOf(x) + "Key";
        reduce_time_x = "Reduce_time_" + String.valueOf(x) + "Key";
        prio_message_x = "Prio_message_" + String.valueOf(x) + "Key";
        juniorFirstTimeUsed_x = "JuniorFirstTimeUsed_" + String.valueOf(x) + "Key";
        juniorLastTimeUsed_x = "JuniorLastTimeUsed_" + String.valueOf(x) + "Key";

    }

    /**
     * Only calls through to the superclass; all start-up work happens in onCreate and onResume.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * Re-applies the lock state, redraws the slot, asks again for any missing permission and
     * restarts the one-minute refresh. It then shows or cancels the notification. Everything is
     * re-read from the preferences, so changes made on other screens appear when the user returns
     * here.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Each later resume without agreed terms opens TermsActivity again, this time not for a
        // result. The first resume follows onCreate, which has opened it already.
        if (sharedpreferences.getBoolean(TermsAgreed, false) == false && !termsOpenedForResult) {
            Intent intentA = new Intent(this, TermsActivity.class);
            startActivity(intentA);
        }
        termsOpenedForResult = false;

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);

        // The file is fetched again because onPause and other screens may have written to it while
        // this activity was in the background.
        sharedpreferences = getApplicationContext().getSharedPreferences(mypreference,Context.MODE_PRIVATE);

        // While locked, the info line is shown and all eight buttons stop taking clicks. Swipes on
        // the slot and settings areas still work, since those use touch listeners.
        if (sharedpreferences.getBoolean(PasswordLocked, true)) {

            passwordInfo.setVisibility(View.VISIBLE);

            btnSet.setClickable(false);
            btnStatus.setClickable(false);
            btnShowLocation.setClickable(false);
            btnAddUsage.setClickable(false);
            btnReduceUsage.setClickable(false);
            btnCallBack.setClickable(false);
            btnLock.setClickable(false);
            btnMessage.setClickable(false);

        } else {
            passwordInfo.setVisibility(View.GONE);

            btnSet.setClickable(true);
            btnStatus.setClickable(true);
            btnShowLocation.setClickable(true);
            btnAddUsage.setClickable(true);
            btnReduceUsage.setClickable(true);
            btnCallBack.setClickable(true);
            btnLock.setClickable(true);
            btnMessage.setClickable(true);

        }

        refreshView();

        // PREPARE PERMISSIONS FOR SMS
        if (sharedpreferences.getBoolean(TermsAgreed, true)) {
            // SEND SMS:
            Boolean noPermissions = false;

            // Only SEND_SMS and CALL_PHONE are checked here. If either is missing, the same chain
            // as in onCreate starts from SEND_SMS.
            if (ContextCompat.checkSelfPermission(this,Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                noPermissions = true;
            }

            if (ContextCompat.checkSelfPermission(this,Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED){
                noPermissions = true;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (noPermissions) {
                    getPermissionToSendSMS();
                }
            }
        }

        // Sets the toolbar title from the resource again on each resume.
        String heading = res.getString(R.string.AppLabel);


        ((Toolbar) findViewById(R.id.my_toolbar)).setTitle(heading);

        refreshView();

        // START REFRESH STATUS LINES, on one Handler for every resume, without a run still
        // queued from before a pause
        if (mHandler == null) mHandler = new Handler();
        stopRepeatingTask();
        startRepeatingTask();

        // NOTIFICATION
        if ( sharedpreferences.getBoolean(EnableNotif, true) ) {
            // With notifications enabled, which is the default, Sub builds the notification from
            // the stored ICE_Phone value. Otherwise cancelAll removes every notification this app
            // has posted.
            Sub.addNotification(this, sharedpreferences.getString(ICE_Phone, ""));
        } else {
            NotificationManager mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            mgr.cancelAll();

        }
    }


    /**
     * Drops the keep-screen-on and lock-screen flags, so the device can lock while the app is not
     * in front. It also stores false under the Display_status_lines entry.
     */
    @Override
    protected void onPause() {
        super.onPause();

        sharedpreferences = getApplicationContext().getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedpreferences.edit();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);

        // disable all status fields
        editor.putBoolean("Display_status_linesKey", false );
        editor.apply();

    }

    /**
     * Stops the minute refresh while the activity is not visible; onResume starts it again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopRepeatingTask();

    }

    /**
     * Stops the refresh and removes every notification this app has posted, including the one that
     * onResume added through Sub.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopRepeatingTask();
        // Turn off all notifications.
        NotificationManager mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mgr.cancelAll();

    }

    /**
     * Only the terms screen opened from onCreate uses REQUEST_EXIT. When it reports RESULT_OK,
     * this activity closes as well; any other result leaves it open.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_EXIT && resultCode==RESULT_OK) {
            finish();
        }
    }


    /**
     * Fills the toolbar's overflow menu from menu_a; returning true makes it visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_a, menu);
        return true;
    }

    /**
     * Each known item opens its screen with a plain startActivity and reports the item as handled.
     * The main entry starts MainActivity again from within MainActivity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_main:
                startActivity(new Intent(this, MainActivity.class));
                return true;

            case R.id.action_settings1a:
                startActivity(new Intent(this, Settings_1aActivity.class));
                return true;

            case R.id.action_settings1b:
                startActivity(new Intent(this, Settings_1bActivity.class));


                return true;

            case R.id.action_settings2:
                startActivity(new Intent(this, Settings_2Activity.class));
                return true;

            case R.id.action_help:
                startActivity(new Intent(this, HelpActivity.class));
                return true;


            case R.id.action_terms:
                startActivity(new Intent(this, TermsActivity.class));
                return true;

            case R.id.action_feedback:
                startActivity(new Intent(this, FeedbackActivity.class));
                return true;
            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);

        }
    }



}
