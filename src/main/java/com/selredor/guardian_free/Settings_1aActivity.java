/*
 * Shows and edits one child's watchdog settings, which are stored in the "Guardian_watchdog_SP_V1"
 * preferences, and sends those settings to the child's phone as a coded string. The current child
 * is the index stored under "ActNumberChildKey". find_x builds every per-child key name from that
 * index, so it must run before any read or write, and refreshView calls it first and then copies
 * the stored values into the widgets. Checkbox listeners and dialog handlers write changes back
 * through preference editors. Swipes on the child area step through the children, and swipes on
 * the settings area switch screens. onResume locks or unlocks the editing controls by
 * "PasswordLockedKey" and starts a Handler loop that repeats refreshView every ten seconds until
 * onStop.
 */
package com.selredor.guardian_free;

import android.Manifest;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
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
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The public methods that take a single View (nextChild, OnOff, StartPause, SetTime, callPhone,
 * read, send and the others) have the signature Android requires for android:onClick handlers
 * declared in a layout.
 */
public class Settings_1aActivity extends AppCompatActivity{

    /**
     * Touch area whose horizontal swipes change the current child; see the listener set in
     * onCreate.
     */
    private RelativeLayout child;
    private TextView childIndex;
    private TextView phoneX;
    private TextView nameX;
    private TextView readX;
    private TextView sendX;
    /**
     * Touch area whose horizontal swipes open the neighbouring screens instead of changing the
     * child.
     */
    private RelativeLayout settings;
    private CheckBox overtimeAction1;
    private CheckBox overtimeAction2;
    private CheckBox overtimeAction3;
    private CheckBox permSendNeeded;
    private CheckBox permSendDaily;
    private CheckBox permHoliday;
    /**
     * Notice that is made visible only while the password lock is on; onResume toggles it.
     */
    private TextView passwordInfo;
    private ToggleButton toggleOnOff;
    private Button startPauseTime, endPauseTime, setTime, setTime2, read,send;

    protected static final boolean TEST = false;
    protected static final boolean DEMO = false;

    private CheckBox status_mon1,status_tue1,status_wed1,status_thu1,status_fri1,status_sat1,status_sun1;
    private CheckBox status_mon2,status_tue2,status_wed2,status_thu2,status_fri2,status_sat2,status_sun2;



    /**
     * Several handlers reassign this field, but every assignment opens the same file,
     * "Guardian_watchdog_SP_V1", in mode 0 (MODE_PRIVATE), so all of them read and write one
     * shared store.
     */
    private SharedPreferences sharedpreferences;
    /**
     * Created once in onCreate and reused by the checkbox listeners; each listener calls apply
     * after its puts so the change is written asynchronously.
     */
    private SharedPreferences.Editor editor;
    private Resources res;

    /**
     * Start and end points of the current gesture, shared by both touch listeners through
     * SwipeDetected; min_distance is the pixel threshold a move must exceed to count as a swipe.
     */
    private int down_x = 0, down_y = 0, up_x = 0, up_y = 0, delta_x, delta_y, min_distance = 30;
    private String name, phoneNr;
    /**
     * Delay between two runs of mStatusChecker, passed to postDelayed.
     */
    private int mInterval =1000*10; // 10 seconds
    private Handler mHandler;
    private int topMargin;

    /**
     * Preference key names for the current child, rebuilt by find_x whenever the child index may
     * have changed; they are empty until find_x first runs.
     */
    private String name_x = "", number_x = "", onoff_x = "";
    private String startPauseTime_x = "", endPauseTime_x = "", screenSetTime_x = "", internetSetTime_x = "";
    private String read_last_x = "", send_last_x = "";
    /**
     * These key fields stay null until find_x runs, so find_x has to run before any listener
     * writes through them; onCreate calls it before registering the listeners.
     */
    private String enableWifiDisable_x,enableScreenDisable_x, enableSound_x;
    private String sendStatusNeeded_x,sendStatusEveryMorning_x;


    /**
     * Self-rescheduling refresh: each run repaints from preferences and posts itself again on
     * mHandler, so the loop continues until stopRepeatingTask removes the pending post. mHandler
     * must already exist when run is first called, which onResume ensures.
     */
    Runnable mStatusChecker = new Runnable() {
        @Override
        public void run() {
            sharedpreferences = getApplicationContext().getSharedPreferences("Guardian_watchdog_SP_V1", 0);
            SharedPreferences.Editor editor = sharedpreferences.edit();

            // Picks up changes written elsewhere, for example by another screen or by Sub, without
            // the user having to leave and return.
            refreshView();

            // Posting the same Runnable again is what keeps the loop alive;
            // removeCallbacks(mStatusChecker) cancels exactly this post.
            mHandler.postDelayed(mStatusChecker, mInterval);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on and lets the window appear above the lock screen while this screen
        // is in the foreground; onPause clears the same set of flags and onResume adds them again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        setContentView(R.layout.activity_settings_1a);

        // The editor is taken from this instance; later reassignments of sharedpreferences open
        // the same file, so its writes still reach the same store.
        sharedpreferences = getApplicationContext().getSharedPreferences("Guardian_watchdog_SP_V1", 0);
        editor = sharedpreferences.edit();


        /*****         TOOL_BAR            ******/
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Kept in a field because refreshView and the dialog builders read strings from it.
        res = getResources();
        // Custom icon for the toolbar's overflow menu; the toolbar also receives a white title
        // colour and a white back arrow below.
        Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_stat_menu);


        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        myToolbar.setOverflowIcon(drawable);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        myToolbar.setNavigationIcon(R.drawable.icon_white_arrow);


        passwordInfo = (TextView) findViewById(R.id.passWordInfo);
        child = (RelativeLayout) findViewById(R.id.child);
        childIndex = (TextView) findViewById(R.id.childIndex);
        nameX = (TextView) findViewById(R.id.childName);
        phoneX = (TextView) findViewById(R.id.childNumber);

        settings = (RelativeLayout) findViewById(R.id.settings);
        readX = (TextView) findViewById(R.id.readDate);
        sendX = (TextView) findViewById(R.id.sendDate);
        read = (Button) findViewById(R.id.btnRead);
        send = (Button) findViewById(R.id.btnSend);
        toggleOnOff = (ToggleButton) findViewById(R.id.btnToggleOnOff);
        startPauseTime = (Button) findViewById(R.id.btnStartPause);
        endPauseTime = (Button) findViewById(R.id.btnEndPause);
        setTime = (Button) findViewById(R.id.btnScreenTime);
        setTime2 = (Button) findViewById(R.id.btnInternetTime);
        overtimeAction1 = (CheckBox) findViewById(R.id.overtimeAction1CheckBox);
        overtimeAction2 = (CheckBox) findViewById(R.id.overtimeAction2CheckBox);
        overtimeAction3 = (CheckBox) findViewById(R.id.overtimeAction3CheckBox);

        permSendNeeded = (CheckBox) findViewById(R.id.permSendNeededCheckBox);
        permSendDaily = (CheckBox) findViewById(R.id.permSendDailyCheckBox);


        // Builds the key names and fills the widgets before the listeners below are registered, so
        // the first click already targets the current child.
        find_x();
        refreshView();

        // The key name is read when the click happens, not when the listener is registered, so
        // after a swipe to another child the box writes to that child's key.
        overtimeAction1.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (overtimeAction1.isChecked()) {
                    editor.putBoolean(enableWifiDisable_x,true);
                    editor.apply();
                } else {
                    editor.putBoolean(enableWifiDisable_x,false);
                    editor.apply();
                }

            }
        });

        // Unchecking screen disable also clears the sound flag and unticks box three, so a stored
        // "sound on" never stays without "screen disable" on.
        overtimeAction2.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (overtimeAction2.isChecked()) {
                    editor.putBoolean(enableScreenDisable_x,true);
                    editor.apply();
                } else {
                    editor.putBoolean(enableScreenDisable_x,false);
                    editor.putBoolean(enableSound_x,false);
                    overtimeAction3.setChecked(false);
                    editor.apply();
                }
            }
        });

        // Sound can be stored as on only while box two is ticked. Example: with box two unticked,
        // a tap ticks box three, the else branch stores false and unticks it again, so the box
        // appears not to react.
        overtimeAction3.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (overtimeAction3.isChecked() && overtimeAction2.isChecked()) {
                    editor.putBoolean(enableSound_x,true);
                    editor.apply();
                } else {
                    editor.putBoolean(enableSound_x,false);
                    editor.apply();
                    overtimeAction3.setChecked(false);
                }
            }
        });

        // This box and permSendDaily exclude each other: ticking one clears the other both in
        // preferences and on screen, while unticking one leaves the other as it was, so both may
        // end up false.
        permSendNeeded.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (permSendNeeded.isChecked()) {
                    editor.putBoolean(sendStatusNeeded_x,true);
                    editor.putBoolean(sendStatusEveryMorning_x,false);
                    permSendDaily.setChecked(false);
                    editor.apply();
                } else {
                    editor.putBoolean(sendStatusNeeded_x,false);
                    editor.apply();
                }
            }
        });

        // Mirror of the permSendNeeded listener, with the roles of the two keys swapped.
        permSendDaily.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (permSendDaily.isChecked()) {
                    editor.putBoolean(sendStatusEveryMorning_x,true);
                    editor.putBoolean(sendStatusNeeded_x,false);
                    permSendNeeded.setChecked(false);
                    editor.apply();
                } else {
                    editor.putBoolean(sendStatusEveryMorning_x,false);
                    editor.apply();
                }
            }
        });




        //*******         SWIPE       *********
        child.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // A left swipe advances to the next child and a right swipe goes back; find_x must
                // run after Sub changes the index so that refreshView reads the new child's keys.
                switch (SwipeDetected(event)) {

                    case MainActivity.SWIPE_LEFT:
                        Sub.nextChild(getApplicationContext());
                        find_x();
                        refreshView();

                        break;

                    case MainActivity.SWIPE_RIGHT:
                        Sub.prevChild(getApplicationContext());
                        find_x();
                        refreshView();

                        break;

                }
                // Returning true consumes every event, including ACTION_DOWN; a touch listener
                // that returned false on DOWN would not receive the matching ACTION_UP, and
                // SwipeDetected would never see the end of the gesture.
                return true;
            }
        });


        // Same gesture logic as the child area, but here it moves between screens: left opens
        // Settings_1bActivity and right opens MainActivity, each with a matching slide animation.
        // This activity is not finished, so it stays on the back stack.
        settings.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                switch (SwipeDetected(event)) {

                    case MainActivity.SWIPE_LEFT:
                        Intent intent = new Intent(getApplicationContext(), Settings_1bActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        break;

                    case MainActivity.SWIPE_RIGHT:
                        Intent intent2 = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent2);
                        overridePendingTransition(R.anim.left_in, R.anim.right_out);
                        break;

                }
                return true;
            }
        });


    }


    /**
     * Turns a DOWN/UP pair into one of MainActivity's swipe codes. DOWN stores the start point and
     * returns SWIPE_NONE. UP compares the displacement on the dominant axis with min_distance
     * (30 px). Example: down at x=200 and up at x=150 give delta_x = 50, which is larger than 30
     * and positive, so the result is SWIPE_LEFT. A shorter move returns SWIPE_TAP, and MOVE or any
     * other action SWIPE_NONE. Neither matches a case in the callers, so nothing happens for them.
     * The start point lives in fields shared by both touch listeners.
     */
    private Integer SwipeDetected(MotionEvent event) {
        // Only DOWN and UP carry meaning here; other actions, such as MOVE or a second finger's
        // pointer events, fall through to the final SWIPE_NONE.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                down_x = (int) event.getX();
                down_y = (int) event.getY();
                return MainActivity.SWIPE_NONE;
            }
            case MotionEvent.ACTION_UP: {
                up_x = (int) event.getX();
                up_y = (int) event.getY();

                // The deltas are start minus end, so a positive delta_x means the finger ended
                // further left than it started.
                delta_x = down_x - up_x;
                delta_y = down_y - up_y;

                // check X-axis displacement
                if (Math.abs(delta_x) > Math.abs(delta_y))
                {
                    // check displacement in pixels
                    if (Math.abs(delta_x) > min_distance)
                    {
                        // negative displacement: the finger moved to the right
                        if (delta_x < 0)
                        {
                            return MainActivity.SWIPE_RIGHT;
                        }
                        // positive displacement: the finger moved to the left
                        if (delta_x > 0)
                        {
                            return MainActivity.SWIPE_LEFT;
                        }
                    } else
                    {
                        // minimum distance for movement was not reached
                        return MainActivity.SWIPE_TAP;
                    }
                } else
                {
                    // do the same checks for Y-axis
                    if (Math.abs(delta_y) > min_distance)
                    {
                        // negative displacement: the finger moved down
                        if (delta_y < 0)
                        {
                            return MainActivity.SWIPE_DOWN;
                        }
                        // positive displacement: the finger moved up
                        if (delta_y > 0)
                        {
                            return MainActivity.SWIPE_UP;
                        }
                    } else
                    {
                        // the movement was too short to be considered a gesture
                        return MainActivity.SWIPE_TAP;
                    }
                }
                break;
            }
        }
        return MainActivity.SWIPE_NONE;
    }


    /**
     * Button counterpart of a left swipe on the child area; it passes the activity itself, rather
     * than the application context, to Sub.
     */
    public void nextChild(View v){

        Sub.nextChild(this);
        find_x();
        refreshView();

    }


    /**
     * Button counterpart of a right swipe on the child area.
     */
    public void prevChild(View v){

        Sub.prevChild(this);
        find_x();
        refreshView();
    }


    /**
     * Appends the current index, default 0, to every key prefix. Example: with "ActNumberChildKey"
     * = 2 the keys become "Name2Key", "OnOff_2Key", "ScreenSetTime_2Key" and
     * "JuniorSendStatusEveryMorning_2Key". If it is skipped after the index changes, reads and
     * writes still hit the previous child's keys.
     */
    protected void find_x()
    {
        int i = sharedpreferences.getInt("ActNumberChildKey", 0);

        name_x = "Name".concat(String.valueOf(i)).concat("Key");

        number_x = "Phone".concat(String.valueOf(i)).concat("Key");

        read_last_x = "Read_last_".concat(String.valueOf(i)).concat("Key");

        send_last_x = "Send_last_".concat(String.valueOf(i)).concat("Key");

        onoff_x = "OnOff_".concat(String.valueOf(i)).concat("Key");

        startPauseTime_x = "StartPauseTime_".concat(String.valueOf(i)).concat("Key");

        endPauseTime_x = "EndPauseTime_".concat(String.valueOf(i)).concat("Key");

        screenSetTime_x = "ScreenSetTime_".concat(String.valueOf(i)).concat("Key");

        internetSetTime_x = "InternetSetTime_".concat(String.valueOf(i)).concat("Key");

        enableWifiDisable_x = "EnableWifiDisable_".concat(String.valueOf(i)).concat("Key");
        enableScreenDisable_x = "EnableScreenDisable_".concat(String.valueOf(i)).concat("Key");
        enableSound_x = "EnableSound_".concat(String.valueOf(i)).concat("Key");

        sendStatusNeeded_x = "SendStatusNeeded_".concat(String.valueOf(i)).concat("Key");
        sendStatusEveryMorning_x = "JuniorSendStatusEveryMorning_".concat(String.valueOf(i)).concat("Key");

    }


    /**
     * Calls find_x itself, so a repaint always reflects the index currently stored. Missing
     * strings show as empty text, and the phone and dates then appear as "()".
     */
    void refreshView() {

        find_x();

        int n = sharedpreferences.getInt("MaxNumberChildsKey", 0);
        String en = String.valueOf(n);
        int i = sharedpreferences.getInt("ActNumberChildKey", 0);
        String si = String.valueOf(i);

        // Header "Child i/n" built from the string resource. Example: index 1 with
        // "MaxNumberChildsKey" 3 shows "<Child> 1/3".
        childIndex.setText(res.getString(R.string.Child) + " " + si + "/" + en);

        nameX.setText(sharedpreferences.getString(name_x, ""));
        phoneX.setText("(" + sharedpreferences.getString(number_x, "") + ")");


        readX.setText("(" + sharedpreferences.getString(read_last_x, "") + ")");
        sendX.setText("(" + sharedpreferences.getString(send_last_x, "") + ")");

        // Only shows the stored state; a user tap on the toggle is handled by OnOff, which asks
        // before storing.
        toggleOnOff.setChecked(sharedpreferences.getBoolean(onoff_x, false));



        // The pause times are stored as "HH:MM" strings written by the time pickers, and the
        // buttons show them unchanged.
        startPauseTime.setText(sharedpreferences.getString(startPauseTime_x, ""));
        endPauseTime.setText(sharedpreferences.getString(endPauseTime_x, ""));

        // The limits are stored as whole seconds, 0 when never set, and Sub.secondsToStringTime
        // formats them for the buttons.
        setTime.setText(Sub.secondsToStringTime(sharedpreferences.getInt(screenSetTime_x, 0)));
        setTime2.setText(Sub.secondsToStringTime(sharedpreferences.getInt(internetSetTime_x, 0)));

        overtimeAction1.setChecked(sharedpreferences.getBoolean(enableWifiDisable_x,false));
        overtimeAction2.setChecked(sharedpreferences.getBoolean(enableScreenDisable_x,false));
        overtimeAction3.setChecked(sharedpreferences.getBoolean(enableSound_x,false));
        permSendNeeded.setChecked(sharedpreferences.getBoolean(sendStatusNeeded_x,false));
        permSendDaily.setChecked(sharedpreferences.getBoolean(sendStatusEveryMorning_x,false));


    }

    /**
     * Opens the main screen as a new activity on top of this one.
     */
    public void prevSet(View v){

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the next settings screen as a new activity on top of this one.
     */
    public void nextSet(View v){

        Intent intent = new Intent(this, Settings_1bActivity.class);
        startActivity(intent);
    }

    /**
     * The toggle has already switched its checked state when this runs, so "on" is the state the
     * user asked for. Both dialogs store only on Yes. After No nothing is stored, and the next
     * refreshView, from the ten-second loop or a resume, sets the toggle back from the stored
     * value.
     */
    public void OnOff(View v){

        Resources res = getResources();
        boolean on = ((ToggleButton) v).isChecked();

        sharedpreferences = getApplicationContext().getSharedPreferences("Guardian_watchdog_SP_V1", 0);

        if (on) {

            android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(this);
            alert.setTitle(res.getString(R.string.Watchdog_on));
            alert.setMessage("");

            alert.setPositiveButton(res.getString(R.string.Yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    Resources res = getResources();
                    // onoff_x is read at click time, so the value goes to whichever child is
                    // current when Yes is pressed.
                    editor.putBoolean(onoff_x, true);
                    editor.apply();
                    refreshView();
                }
            });
            alert.setNegativeButton(res.getString(R.string.No), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) { }
            });
            alert.show();

        } else {

            android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(this);
            alert.setTitle(res.getString(R.string.Watchdog_off));
            alert.setMessage("");

            alert.setPositiveButton(res.getString(R.string.Yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    Resources res = getResources();

                    // No refreshView here: the toggle already shows "off", and this matches the
                    // value just stored.
                    editor.putBoolean(onoff_x, false);
                    editor.apply();
                }
            });
            alert.setNegativeButton(res.getString(R.string.No), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) { }
            });
            alert.show();

        }

    }

    /**
     * Opens a time picker preset to the stored start of the pause. The stored value must have the
     * form "H:M", for example "22:00". A child with no stored value starts from checkPrefs'
     * default 20:30.
     */
    public void StartPause(View view) {

        sharedpreferences = getApplicationContext().getSharedPreferences("Guardian_watchdog_SP_V1", 0);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // A default applies only when the key is missing. A stored value without ':' splits into a
        // single token, and tokens[1] then throws, so the picker does not open.
        String hhmm = sharedpreferences.getString(startPauseTime_x,"20:30");
        String delims = "[:]";
        String[] tokens = hhmm.split(delims);
        // Example: "22:00" splits into "22" and "00", giving a = 22 and b = 0 as the picker's
        // initial hour and minute.
        Integer a = Integer.parseInt(tokens[0].trim()), b = Integer.parseInt(tokens[1].trim());

        // The picker follows the device's 24-hour setting; onTimeSet runs only when the user
        // confirms, so cancelling stores nothing.
        new TimePickerDialog(Settings_1aActivity.this,
                new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        sharedpreferences = getApplicationContext().getSharedPreferences("Guardian_watchdog_SP_V1", 0);
                        SharedPreferences.Editor editor = sharedpreferences.edit();

                        // The two-digit pattern pads both parts, for example 7 and 5 become
                        // "07:05". This is the same "HH:MM" form that StartPause parses back and
                        // that send transmits.
                        NumberFormat f = new DecimalFormat("00");
                        startPauseTime.setText(f.format(hourOfDay) + ":"
                                + f.format(minute));

                        editor.putString(startPauseTime_x, f.format(hourOfDay) + ":"
                                + f.format(minute));

                        editor.apply();
                    }
                }, a , b, DateFormat.is24HourFormat(this)).show();

    }

    /**
     * Works like StartPause for the end of the pause, except that every "+" is removed from the
     * minute part before parsing. For example, "07:30+" presets the picker to 7 and 30. The picker
     * itself always stores plain "HH:MM". No stored value starts from checkPrefs' default 07:00.
     */
    public void EndPause(View view) {

        sharedpreferences = getApplicationContext().getSharedPreferences("Guardian_watchdog_SP_V1", 0);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // The default "07:00" is used only when the key has never been stored for this child.
        String hhmm = sharedpreferences.getString(endPauseTime_x,"07:00");
        String delims = "[:]";
        String[] tokens = hhmm.split(delims);
        String xp = tokens[1].replaceAll("\\+","");
        Integer a = Integer.parseInt(tokens[0].trim()), b = Integer.parseInt(xp.trim());

        new TimePickerDialog(Settings_1aActivity.this,
                new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        sharedpreferences = getApplicationContext().getSharedPreferences("Guardian_watchdog_SP_V1", 0);
                        SharedPreferences.Editor editor = sharedpreferences.edit();

                        // The value is stored in the same padded "HH:MM" form as the start of the
                        // pause.
                        NumberFormat f = new DecimalFormat("00");
                        endPauseTime.setText(f.format(hourOfDay) + ":"
                                + f.format(minute));

                        editor.putString(endPauseTime_x, f.format(hourOfDay) + ":"
                                + f.format(minute));

                        editor.apply();

                    }
                }, a, b, DateFormat.is24HourFormat(this)).show();

    }

    /**
     * Edits the screen-time limit. The input is read as "H:M", ":M" or a bare "H" and stored as
     * seconds. Examples: "1:30" gives 5400, ":45" gives 2700 and "2" gives 7200.
     */
    public void SetTime(View view) {

        android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(this);
        alert.setTitle(res.getString(R.string.Set_max_time));

        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_TIME);
        alert.setView(input);

        SharedPreferences sp = getSharedPreferences("Guardian_watchdog_SP_V1", 0);
        SharedPreferences.Editor edit = sp.edit();

        input.setText("");
        // Prefills the field with the current limit, formatted the same way as the button text.
        input.append(Sub.secondsToStringTime(sp.getInt(screenSetTime_x, 0)));

        alert.setPositiveButton(res.getString(R.string.Ok),new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {

                SharedPreferences sp = getSharedPreferences("Guardian_watchdog_SP_V1", 0);
                SharedPreferences.Editor edit = sp.edit();

                // Both parts start at zero, so a form that omits hours or minutes counts that part
                // as 0.
                Integer h, m = 0;
                h = 0;
                String x = input.getText().toString();

                try {

                    if(TextUtils.isEmpty(x)){

                        Toast.makeText(getApplicationContext(),res.getString(R.string.Wrong_time_format), Toast.LENGTH_LONG).show();
                        return;

                    }

                    // Caps the text at five characters, such as "12:30". Minutes are not capped at
                    // 59: "1:90" gives 3600 + 5400 = 9000 seconds.
                    if(input.length() > 5){
                        Toast.makeText(getApplicationContext(),res.getString(R.string.Wrong_time_format), Toast.LENGTH_LONG).show();
                        return;
                    }

                    // A leading colon means minutes only. ":45" splits into "" and "45", so only
                    // tokens[1] is parsed and h stays 0.
                    if(x.indexOf(":") == 0){

                        String delims = "[:]";
                        String[] tokens = x.split(delims);
                        m = Integer.parseInt(tokens[1].trim());

                    } else if(x.contains(":")) {

                        String delims = "[:]";
                        String[] tokens = x.split(delims);

                        h = Integer.parseInt(tokens[0].trim());
                        m = Integer.parseInt(tokens[1].trim());

                    } else {

                        // A bare number counts as hours: "90" gives 90 * 3600 = 324000 seconds.
                        h = Integer.valueOf(x);
                    }

                    // Rejects a zero limit such as "0:00" or "0", with its own message.
                    if(h == 0 && m == 0) {
                        Toast.makeText(getApplicationContext(),res.getString(R.string.hour_and_min_are_zero), Toast.LENGTH_LONG).show();
                        return;
                    }

                    // At most five digits (99999 hours) give 359,996,400 seconds, which still fits
                    // in an int, so the product cannot overflow.
                    setTime.setText(Sub.secondsToStringTime((h*60*60)+(m*60)));

                    edit.putInt(screenSetTime_x, (h*60*60)+(m*60));
                    edit.apply();


                } catch (Exception e) {

                    // Non-numeric input, or "5:" (whose split yields a single token), throws
                    // before anything is saved: the toast tells so, and neither the button text
                    // nor the stored value changes.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),res.getString(R.string.Wrong_time_format), Toast.LENGTH_LONG).show();

                }
            }
        });


        alert.setNegativeButton(res.getString(R.string.Cancel),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
                dialog.cancel();
            }
        });

        alert.show();

    }

    /**
     * Same parsing, checks and storage as SetTime, but for the internet-time limit: it reads and
     * writes internetSetTime_x and updates setTime2.
     */
    public void SetTime2(View view) {

        android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(this);
        alert.setTitle(res.getString(R.string.Set_max_time2));

        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_TIME);
        alert.setView(input);

        SharedPreferences sp = getSharedPreferences("Guardian_watchdog_SP_V1", 0);
        SharedPreferences.Editor edit = sp.edit();

        input.setText("");
        input.append(Sub.secondsToStringTime(sp.getInt(internetSetTime_x, 0)));

        alert.setPositiveButton(res.getString(R.string.Ok),new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {


                SharedPreferences sp = getSharedPreferences("Guardian_watchdog_SP_V1", 0);
                SharedPreferences.Editor edit = sp.edit();

                Integer h, m = 0;
                h = 0;
                String x = input.getText().toString();

                try {

                    if(TextUtils.isEmpty(x)){

                        Toast.makeText(getApplicationContext(),res.getString(R.string.Wrong_time_format), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Same five-character cap as in SetTime.
                    if(input.length() > 5){

                        Toast.makeText(getApplicationContext(),res.getString(R.string.Wrong_time_format), Toast.LENGTH_LONG).show();
                        return;
                    }

                    if(x.indexOf(":") == 0){

                        String delims = "[:]";
                        String[] tokens = x.split(delims);
                        m = Integer.parseInt(tokens[1].trim());

                    } else if(x.contains(":")) {

                        String delims = "[:]";
                        String[] tokens = x.split(delims);

                        h = Integer.parseInt(tokens[0].trim());
                        m = Integer.parseInt(tokens[1].trim());

                    } else {

                        h = Integer.valueOf(x);

                    }

                    if(h == 0 && m == 0) {

                        Toast.makeText(getApplicationContext(),res.getString(R.string.hour_and_min_are_zero), Toast.LENGTH_LONG).show();
                        return;

                    }

                    // Same seconds calculation as SetTime: "2:15" gives 7200 + 900 = 8100.
                    setTime2.setText(Sub.secondsToStringTime((h*60*60)+(m*60)));

                    edit.putInt(internetSetTime_x, (h*60*60)+(m*60));
                    edit.apply();


                } catch (Exception e) {

                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),res.getString(R.string.Wrong_time_format), Toast.LENGTH_LONG).show();

                }
            }
        });


        alert.setNegativeButton(res.getString(R.string.Cancel),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
                dialog.cancel();
            }
        });

        alert.show();

    }

    /**
     * Calls the current child's stored number after a confirmation. An empty number or one shorter
     * than three characters shows a toast and returns. Three or four characters only trigger a
     * warning toast, and the call still proceeds.
     */
    public void callPhone(View v) {


        SharedPreferences sp = getSharedPreferences("Guardian_watchdog_SP_V1", 0);

        phoneNr = sp.getString(number_x, "");
        name = sp.getString(name_x, "");

        if (!(TextUtils.isEmpty(phoneNr)) && phoneNr.length() >= 3) {

            if (phoneNr.length() < 5)
                Toast.makeText(getApplicationContext(), res.getString(R.string.Wrong_phone_number_format) + "??? : " + phoneNr, Toast.LENGTH_LONG).show();

        } else {

            Toast.makeText(getApplicationContext(), res.getString(R.string.Wrong_phone_number_format) + " : " + phoneNr, Toast.LENGTH_LONG).show();
            return;

        }


        // Without CALL_PHONE permission the method shows a toast and does not request the
        // permission.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getApplicationContext(), res.getString(R.string.Enable_to_call_phone_missing_permission), Toast.LENGTH_LONG).show();
        } else {

            if (phoneNr.equals("") || phoneNr.isEmpty()) {

                Toast.makeText(getApplicationContext(), res.getString(R.string.Toast_no_phone_number), Toast.LENGTH_LONG).show();

            } else {

                Resources res = getResources();
                android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(this);
                // The confirmation title shows the stored name and number of the child who is
                // current at the moment of the tap.
                alert.setTitle(res.getString(R.string.PHONE_CALL) + name + " (" + phoneNr + ")?");


                alert.setPositiveButton(res.getString(R.string.Call), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        SharedPreferences sp = getSharedPreferences("Guardian_watchdog_SP_V1", 0);

                        // ACTION_CALL places the call directly rather than opening the dialer,
                        // which is why it needs CALL_PHONE.
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + phoneNr));

                        // The permission is checked again when Call is pressed; if it is missing
                        // at that moment, the method returns without starting the call.
                        if (ActivityCompat.checkSelfPermission(Settings_1aActivity.this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        startActivity(intent);
                        Log.d("Settings_1a_Act: ", "PHONE CALL " + name + " " + phoneNr);
                        Toast.makeText(getApplicationContext(), (res.getString(R.string.PHONE_CALL) + name), Toast.LENGTH_LONG).show();
                    }
                });
                alert.setNegativeButton(res.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Canceled.
                        dialog.cancel();
                    }
                });

                alert.show();

            }
        }

    }

    /**
     * After confirmation, sends the fixed code "&RP" through Sub.sendCode to the current child's
     * stored number. Unlike send, this method stores no timestamp, and read_last_x is only
     * displayed in this class.
     */
    public void read(View view) {


        final Resources res = getResources();

        android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(this);
        alert.setTitle( res.getString(R.string.Read_txt));

        alert.setPositiveButton(res.getString(R.string.Yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                sharedpreferences = getApplicationContext().getSharedPreferences("Guardian_watchdog_SP_V1", 0);
                SharedPreferences.Editor editor = sharedpreferences.edit();

                Resources res = getApplicationContext().getResources();


                String code = "";

//CREATE CODE SECTION--------------------
                  code = code + "&RP";


                // The number is looked up when Yes is pressed, so the code goes to whichever child
                // is current then.
                Sub.sendCode(getApplicationContext(), sharedpreferences.getString(number_x, ""), code);
            }
        });
        alert.setNegativeButton(res.getString(R.string.No), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
                dialog.cancel();
            }
        });

        alert.show();

    }



    /**
     * After confirmation, builds one string from the current child's stored settings in a fixed
     * order: on/off, pause start, pause end, screen limit, internet limit, then flag groups J and
     * K. Example: on, pause 22:00 to 07:00, only Wi-Fi disable and daily status ticked gives
     * "&DY&EB22:00&EE07:00&FS<screen>&FI<internet>&JYNN&KNY", where the two limits are as
     * formatted by Sub.secondsToStringTime2.
     */
    public void send(View view) {

        final Resources res = getResources();

        android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(this);
        alert.setTitle(res.getString(R.string.Send_txt));

        alert.setPositiveButton(res.getString(R.string.Yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                sharedpreferences = getApplicationContext().getSharedPreferences("Guardian_watchdog_SP_V1", 0);
                SharedPreferences.Editor editor = sharedpreferences.edit();

                Resources res = getApplicationContext().getResources();


                String code = "", part;
                //CREATE CODE SECTION--------------------

                boolean flag = sharedpreferences.getBoolean(onoff_x, false);
                part = "";
                // Every getBoolean in this code defaults to false, as refreshView shows a key that
                // was never stored: an unchecked box is sent as "N".
                if (flag) {
                    part = "&DY";
                } else {
                    part = "&DN";
                }
                code = code + part;

                // The pause strings are appended as stored. A child with no stored time gets just
                // "&EB" or "&EE" with nothing after it.
                part = sharedpreferences.getString(startPauseTime_x, "");
                code = code + "&EB" +part;
                part = sharedpreferences.getString(endPauseTime_x, "");
                code = code + "&EE" +part;

                part = Sub.secondsToStringTime2(sharedpreferences.getInt(screenSetTime_x, 0));
                code = code + "&FS" +part;
                part = Sub.secondsToStringTime2(sharedpreferences.getInt(internetSetTime_x, 0));
                code = code + "&FI" +part;

                // Group J holds three Y/N letters in the order Wi-Fi disable, screen disable,
                // sound.
                code = code + "&J";

                if (sharedpreferences.getBoolean(enableWifiDisable_x, false)) {
                    part ="Y";
                } else {
                    part = "N";
                }
                code = code + part;
                if (sharedpreferences.getBoolean(enableScreenDisable_x, false)) {
                    part ="Y";
                } else {
                    part = "N";
                }
                code = code + part;
                if (sharedpreferences.getBoolean(enableSound_x, false)) {
                    part ="Y";
                } else {
                    part = "N";
                }
                code = code + part;

                // Group K holds two Y/N letters: status when needed, then status every morning.
                code = code + "&K";

                if (sharedpreferences.getBoolean(sendStatusNeeded_x, false)) {
                    part ="Y";
                } else {
                    part = "N";
                }
                code = code + part;
                if (sharedpreferences.getBoolean(sendStatusEveryMorning_x, false)) {
                    part ="Y";
                } else {
                    part = "N";
                }
                code = code + part;



                // Sent to the number stored for the current child; an empty string is passed
                // unchanged when none is stored.
                Sub.sendCode(getApplicationContext(), sharedpreferences.getString(number_x, ""), code);

                //SAVE LAST SEND-----------------
                String send_last_pref_sec = new SimpleDateFormat("d.MM.yyy, HH:mm").format(Calendar.getInstance().getTime());
                // Records when parameters were last sent, and refreshView shows it in sendX. In
                // the pattern, "yyy" prints the full year because SimpleDateFormat treats any
                // count other than two as the full number.
                editor.putString(send_last_x, send_last_pref_sec);
                editor.apply();

                Log.d("Setting_1a: ", "Parameters sent to:" + sharedpreferences.getString(number_x, ""));
            }
        });
        alert.setNegativeButton(res.getString(R.string.No), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
                dialog.cancel();
            }
        });

        alert.show();

    }


    /**
     * Calls run directly on the calling thread, so the first refresh happens at once and later
     * ones come from the Handler. Any exception from that first run is caught and logged.
     */
    void startRepeatingTask()
    {
        try {
            mStatusChecker.run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the pending post of mStatusChecker. If mHandler was never created, the resulting
     * NullPointerException is caught and only logged.
     */
    void stopRepeatingTask() {
        try {
            mHandler.removeCallbacks(mStatusChecker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    protected void onStart() {
        super.onStart();

    }
    @Override
    protected void onResume() {
        super.onResume();

        // Restores the window flags that onPause cleared, so they apply again every time the
        // screen returns to the foreground.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);


        sharedpreferences = getApplicationContext().getSharedPreferences("Guardian_watchdog_SP_V1", 0);
        // The default is true, so the controls start locked unless "PasswordLockedKey" has been
        // stored as false.
        boolean lockon = sharedpreferences.getBoolean("PasswordLockedKey", true);

        if (lockon) {
            passwordInfo.setVisibility(View.VISIBLE);
            // Locking only sets these widgets not clickable. The swipe listeners on child and
            // settings stay active, so changing the child and changing screens still work while
            // locked.
            read.setClickable(false);
            send.setClickable(false);
            toggleOnOff.setClickable(false);
            startPauseTime.setClickable(false);
            endPauseTime.setClickable(false);
            setTime.setClickable(false);
            setTime2.setClickable(false);
            overtimeAction1.setClickable(false);
            overtimeAction2.setClickable(false);
            overtimeAction3.setClickable(false);
            permSendNeeded.setClickable(false);
            permSendDaily.setClickable(false);


        } else {
            // Unlocked: the notice is removed from the layout entirely (GONE) and every control
            // listed above accepts clicks again.
            passwordInfo.setVisibility(View.GONE);
            read.setClickable(true);
            send.setClickable(true);
            toggleOnOff.setClickable(true);
            startPauseTime.setClickable(true);
            endPauseTime.setClickable(true);
            setTime.setClickable(true);
            setTime2.setClickable(true);
            overtimeAction1.setClickable(true);
            overtimeAction2.setClickable(true);
            overtimeAction3.setClickable(true);
            permSendNeeded.setClickable(true);
            permSendDaily.setClickable(true);

        }


        //REFRESH DATE
        refreshView();

        // One Handler serves every resume, and a run still queued from before a pause is removed,
        // so onStop's removeCallbacks reaches every run. The first refresh runs at once inside
        // startRepeatingTask, and later runs are posted to this Handler.
        if (mHandler == null) mHandler = new Handler();
        stopRepeatingTask();
        startRepeatingTask();
    }

    @Override
    protected void onPause() {
        super.onPause();

        sharedpreferences = getApplicationContext().getSharedPreferences("Guardian_watchdog_SP_V1", 0);
        SharedPreferences.Editor editor = sharedpreferences.edit();


        // Clears the same flag set that onCreate and onResume add, so the screen may turn off and
        // the lock screen applies while this activity is in the background.
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);


    }





    @Override
    protected void onStop() {
        super.onStop();

        // Stops the refresh loop while the screen is not visible; onResume starts it again.
        stopRepeatingTask();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Calling this again after onStop is harmless, because removeCallbacks with nothing
        // pending does nothing.
        stopRepeatingTask();

    }






    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu_a; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_a, menu);
        return true;
    }

    /**
     * Each known item starts its activity as a new instance on top of the stack; action_settings1a
     * opens another copy of this screen. Any other id goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.action_main:
                Intent a = new Intent(this, MainActivity.class);
                startActivity(a);
                return true;
            case R.id.action_settings1a:
                Intent b = new Intent(this, Settings_1aActivity.class);
                startActivity(b);
                return true;
            case R.id.action_settings1b:
                Intent c = new Intent(this, Settings_1bActivity.class);
                startActivity(c);
                return true;
            case R.id.action_settings2:
                Intent d = new Intent(this, Settings_2Activity.class);
                startActivity(d);
                return true;
            case R.id.action_help:
                Intent e = new Intent(this, HelpActivity.class);
                startActivity(e);
                return true;
            case R.id.action_terms:
                Intent f = new Intent(this, TermsActivity.class);
                startActivity(f);
                return true;
            case R.id.action_feedback:
                Intent g = new Intent(this, FeedbackActivity.class);
                startActivity(g);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
