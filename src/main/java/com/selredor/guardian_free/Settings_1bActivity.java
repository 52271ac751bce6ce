/*
 * Shows and edits one child's extra-time and monitoring settings, and sends them to that child's
 * phone number as a short command string. The active child's index in the preference file decides
 * which keys are used. find_x turns that index into key names, refreshView reads those keys into
 * the widgets, and the checkbox listeners and number dialogs write them back. Horizontal swipes on
 * the child header change the active child, while swipes on the settings area open the
 * neighbouring settings screens. While resumed, a Handler loop refreshes the widgets every ten
 * seconds, and a password-lock flag decides whether the editing controls react to clicks.
 */
package com.selredor.guardian_free;

import android.Manifest;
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
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Every value is read from and written to the preference file Guardian_watchdog_SP_V1. Only key
 * names are kept in fields, so a value changed in that file outside this activity shows up here at
 * the next refresh.
 */
public class Settings_1bActivity extends AppCompatActivity {
    //swipe detection
    private int down_x = 0;
    /**
     * down_x and down_y hold the point of the latest ACTION_DOWN, and up_x and up_y the point of
     * the latest ACTION_UP. Both touch listeners share these fields, so a swipe is always measured
     * from whichever view last received ACTION_DOWN.
     */
    private int down_y = 0;
    private int up_x = 0;
    private int up_y = 0;
    /**
     * Both deltas are start minus end, so a finger moving left or up gives a positive value.
     * SwipeDetected maps that sign to a direction.
     */
    private int delta_x;
    private int delta_y;
    //minimum distance (in pixels) a move must cover to count as a swipe
    private int min_distance = 30;
    /**
     * child is the header that shows the active child and takes swipes to change the child.
     * settings is the area whose swipes open the other settings screens.
     */
    private RelativeLayout child, settings;
    private Resources res;
    private TextView childIndex, nameX, phoneX, readX, sendX, passwordInfo;
    private CheckBox status_mon1, status_tue1, status_wed1, status_thu1, status_fri1, status_sat1, status_sun1;
    private CheckBox status_mon2, status_tue2, status_wed2, status_thu2, status_fri2, status_sat2, status_sun2;
    private CheckBox permHoliday, permPlaceMon;
    private Button read, send, extraBedTime, extraScreenTime, extraInternetTime, extraHolidays;
    /**
     * Opened in onCreate and reassigned to the same file by several methods. The dialogs open
     * their own handles to that file instead of using this field.
     */
    private SharedPreferences sharedpreferences;
    /**
     * This shared editor is used only by the checkbox listeners set up in onCreate. Each of them
     * calls apply right after its put, so the new value is visible to reads at once and is written
     * to disk in the background.
     */
    private SharedPreferences.Editor editor;
    /**
     * Stays null until the first onResume, which creates it and keeps it for later resumes.
     */
    private Handler mHandler;
    /**
     * Delay in milliseconds between two passes of mStatusChecker, so 10000 gives one refreshView
     * every ten seconds while the screen is resumed.
     */
    private int mInterval = 10000;
    /**
     * These fields hold preference key names, not values. They start empty and find_x fills them
     * for the active child. With child 2 active, name_x becomes Name2Key and
     * junior_extra_bedTime_mon_x becomes Junior_extra_bedTime_mon_2Key.
     */
    private String name_x = "";
    private String number_x = "";
    private String read_last_x = "";
    private String send2_last_x = "";
    /**
     * The seven bedtime day flags come first, then the seven add-time day flags. send writes each
     * set in Monday-to-Sunday order as seven Y or N letters.
     */
    private String junior_extra_bedTime_mon_x = "";
    private String junior_extra_bedTime_tue_x = "";
    private String junior_extra_bedTime_wed_x = "";
    private String junior_extra_bedTime_thu_x = "";
    private String junior_extra_bedTime_fri_x = "";
    private String junior_extra_bedTime_sat_x = "";
    private String junior_extra_bedTime_sun_x = "";
    /**
     * The three hour keys store whole hours as ints. The dialogs accept 0 to 6 for bedtime and 0
     * to 12 for screen and internet time, and send multiplies each by 60 to get minutes.
     */
    private String junior_extra_bedTime_hour_x = "";
    private String junior_extra_addTime_mon_x = "";
    private String junior_extra_addTime_tue_x = "";
    private String junior_extra_addTime_wed_x = "";
    private String junior_extra_addTime_thu_x = "";
    private String junior_extra_addTime_fri_x = "";
    private String junior_extra_addTime_sat_x = "";
    private String junior_extra_addTime_sun_x = "";
    private String junior_extra_screenTime_hour_x = "";
    private String junior_extra_internetTime_hour_x = "";
    /**
     * Holiday mode is a boolean key and the holiday count an int key. Clearing the holiday
     * checkbox sets the count back to 0.
     */
    private String junior_extra_holiday_mode_x = "";
    private String junior_extra_holidays_x = "";
    private String junior_place_mon_x = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before every findViewById below, or those lookups return null.
        setContentView(R.layout.activity_settings_1b);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.settings_toolbar);
        myToolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        setSupportActionBar(myToolbar);
        // getSupportActionBar returns the toolbar installed on the line above, so
        // setSupportActionBar has to come first.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        myToolbar.setNavigationIcon(R.drawable.icon_white_arrow);
        res = getResources();
        Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_stat_menu);
        myToolbar.setOverflowIcon(drawable);

        child = (RelativeLayout) findViewById(R.id.child);
        childIndex = (TextView) findViewById(R.id.childIndex);
        nameX = (TextView) findViewById(R.id.childName);
        phoneX = (TextView) findViewById(R.id.childNumber);
        settings = (RelativeLayout) findViewById(R.id.settings);
        readX = (TextView) findViewById(R.id.readDate);
        sendX = (TextView) findViewById(R.id.sendDate);
        status_mon1 = (CheckBox) findViewById(R.id.checkBoxMon1);
        status_tue1 = (CheckBox) findViewById(R.id.checkBoxTue1);
        status_wed1 = (CheckBox) findViewById(R.id.checkBoxWed1);
        status_thu1 = (CheckBox) findViewById(R.id.checkBoxThu1);
        status_fri1 = (CheckBox) findViewById(R.id.checkBoxFri1);
        status_sat1 = (CheckBox) findViewById(R.id.checkBoxSat1);
        status_sun1 = (CheckBox) findViewById(R.id.checkBoxSun1);
        status_mon2 = (CheckBox) findViewById(R.id.checkBoxMon2);
        status_tue2 = (CheckBox) findViewById(R.id.checkBoxTue2);
        status_wed2 = (CheckBox) findViewById(R.id.checkBoxWed2);
        status_thu2 = (CheckBox) findViewById(R.id.checkBoxThu2);
        status_fri2 = (CheckBox) findViewById(R.id.checkBoxFri2);
        status_sat2 = (CheckBox) findViewById(R.id.checkBoxSat2);
        status_sun2 = (CheckBox) findViewById(R.id.checkBoxSun2);
        permHoliday = (CheckBox) findViewById(R.id.permHolidayCheckBox);
        permPlaceMon = (CheckBox) findViewById(R.id.permPlaceMonCheckBox);
        read = (Button) findViewById(R.id.btnRead);
        send = (Button) findViewById(R.id.btnSend);
        extraBedTime = (Button) findViewById(R.id.btnExtraBedTime);
        extraScreenTime = (Button) findViewById(R.id.btnExtraScreenTime);
        extraInternetTime = (Button) findViewById(R.id.btnExtraInternetTime);
        extraHolidays = (Button) findViewById(R.id.btnHolidays);
        passwordInfo = (TextView) findViewById(R.id.passWordInfo);

        res = getResources();
        // Mode 0 is Context.MODE_PRIVATE. Every handle in this class names the same file, so all
        // of them see the same stored values.
        sharedpreferences = getApplicationContext().getSharedPreferences("Guardian_watchdog_SP_V1", 0);
        editor = sharedpreferences.edit();

        // find_x runs before any listener is attached, so a checkbox click never writes under the
        // empty initial key names. refreshView then shows the stored state before the user can
        // touch anything.
        find_x();
        refreshView();
        status_mon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each checkbox listener runs after the box has toggled, so isChecked gives the
                // new state. The value is stored under the key for the child that was active at
                // the last find_x. setChecked in refreshView does not fire these click listeners,
                // so refreshing never writes anything back.
                if (status_mon1.isChecked()) {
                    editor.putBoolean(junior_extra_bedTime_mon_x, true);
                } else {
                    editor.putBoolean(junior_extra_bedTime_mon_x, false);
                }
                editor.apply();
            }
        });
        status_tue1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status_tue1.isChecked()) {
                    editor.putBoolean(junior_extra_bedTime_tue_x, true);
                } else {
                    editor.putBoolean(junior_extra_bedTime_tue_x, false);
                }
                editor.apply();
            }
        });
        status_wed1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status_wed1.isChecked()) {
                    editor.putBoolean(junior_extra_bedTime_wed_x, true);
                } else {
                    editor.putBoolean(junior_extra_bedTime_wed_x, false);
                }
                editor.apply();
            }
        });
        status_thu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status_thu1.isChecked()) {
                    editor.putBoolean(junior_extra_bedTime_thu_x, true);
                } else {
                    editor.putBoolean(junior_extra_bedTime_thu_x, false);
                }
                editor.apply();
            }
        });
        status_fri1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status_fri1.isChecked()) {
                    editor.putBoolean(junior_extra_bedTime_fri_x, true);
                } else {
                    editor.putBoolean(junior_extra_bedTime_fri_x, false);
                }
                editor.apply();
            }
        });
        status_sat1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status_sat1.isChecked()) {
                    editor.putBoolean(junior_extra_bedTime_sat_x, true);
                } else {
                    editor.putBoolean(junior_extra_bedTime_sat_x, false);
                }
                editor.apply();
            }
        });
        status_sun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status_sun1.isChecked()) {
                    editor.putBoolean(junior_extra_bedTime_sun_x, true);
                } else {
                    editor.putBoolean(junior_extra_bedTime_sun_x, false);
                }
                editor.apply();
            }
        });
        // This second row of day boxes writes the add-time flags. send places them after the
        // screen and internet minutes in the &N block.
        status_mon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status_mon2.isChecked()) {
                    editor.putBoolean(junior_extra_addTime_mon_x, true);
                } else {
                    editor.putBoolean(junior_extra_addTime_mon_x, false);
                }
                editor.apply();
            }
        });
        status_tue2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status_tue2.isChecked()) {
                    editor.putBoolean(junior_extra_addTime_tue_x, true);
                } else {
                    editor.putBoolean(junior_extra_addTime_tue_x, false);
                }
                editor.apply();
            }
        });
        status_wed2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status_wed2.isChecked()) {
                    editor.putBoolean(junior_extra_addTime_wed_x, true);
                } else {
                    editor.putBoolean(junior_extra_addTime_wed_x, false);
                }
                editor.apply();
            }
        });
        status_thu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status_thu2.isChecked()) {
                    editor.putBoolean(junior_extra_addTime_thu_x, true);
                } else {
                    editor.putBoolean(junior_extra_addTime_thu_x, false);
                }
                editor.apply();
            }
        });
        status_fri2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status_fri2.isChecked()) {
                    editor.putBoolean(junior_extra_addTime_fri_x, true);
                } else {
                    editor.putBoolean(junior_extra_addTime_fri_x, false);
                }
                editor.apply();
            }
        });
        status_sat2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status_sat2.isChecked()) {
                    editor.putBoolean(junior_extra_addTime_sat_x, true);
                } else {
                    editor.putBoolean(junior_extra_addTime_sat_x, false);
                }
                editor.apply();
            }
        });
        status_sun2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status_sun2.isChecked()) {
                    editor.putBoolean(junior_extra_addTime_sun_x, true);
                } else {
                    editor.putBoolean(junior_extra_addTime_sun_x, false);
                }
                editor.apply();
            }
        });
        permHoliday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecking holiday mode also writes 0 holidays and shows 0 on the button
                // straight away, so the &O block then sends N00. Checking the box leaves the
                // stored count as it was.
                if (permHoliday.isChecked()) {
                    editor.putBoolean(junior_extra_holiday_mode_x, true);
                } else {
                    editor.putBoolean(junior_extra_holiday_mode_x, false);
                    editor.putInt(junior_extra_holidays_x, 0);
                    extraHolidays.setText("0");
                }
                editor.apply();
            }
        });
        permPlaceMon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This flag becomes the single Y or N after &P in the command built by send.
                if (permPlaceMon.isChecked()) {
                    editor.putBoolean(junior_place_mon_x, true);
                } else {
                    editor.putBoolean(junior_place_mon_x, false);
                }
                editor.apply();
            }
        });
        // Horizontal swipes on the child header switch the active child: a left swipe goes to the
        // next child, a right swipe to the previous one. Returning true consumes
        // ACTION_DOWN. Without that, the ACTION_UP that completes the swipe would not reach this
        // listener.
        child.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (SwipeDetected(event)) {
                    case MainActivity.SWIPE_LEFT:
                        // Sub.nextChild gets the application context. find_x then reads
                        // ActNumberChildKey again, so the keys and widgets follow any index change
                        // that call made.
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
                return true;
            }
        });
        // Swipes on the settings area open other screens. A left swipe starts Settings_2Activity
        // with the right_in and left_out animations, and a right swipe starts Settings_1aActivity
        // with left_in and right_out. This activity is not finished, so it stays on the back
        // stack. Returning true keeps the ACTION_UP coming, as for the header.
        settings.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                Intent intent;
                switch (SwipeDetected(event)) {
                    case MainActivity.SWIPE_LEFT:
                        intent = new Intent(getApplicationContext(), Settings_2Activity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        break;
                    case MainActivity.SWIPE_RIGHT:
                        intent = new Intent(getApplicationContext(), Settings_1aActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.left_in, R.anim.right_out);
                        break;
                }
                return true;
            }
        });
    }

    // swipe detection function - "swipe" like touchscreen; left,right,up,down
    // returns SWIPE_LEFT/SWIPE_RIGHT for a horizontal swipe, SWIPE_UP/SWIPE_DOWN for a vertical
    // one, SWIPE_TAP for a too short move, SWIPE_NONE otherwise
    private Integer SwipeDetected(MotionEvent event) {
        // getAction is compared directly with the action constants. Only DOWN and UP are handled;
        // ACTION_MOVE, ACTION_CANCEL and the others fall through to SWIPE_NONE.
        switch (event.getAction()) {
            //detect if finger is touching
            case MotionEvent.ACTION_DOWN:
                // getX and getY are relative to the view that received the event, and the int
                // casts drop the fractional pixel.
                down_x = (int) event.getX();
                down_y = (int) event.getY();
                break;
            //detect if finger is removed from screen
            case MotionEvent.ACTION_UP:
                up_x = (int) event.getX();
                up_y = (int) event.getY();
                //difference between start and end in X,Y
                delta_x = down_x - up_x;
                delta_y = down_y - up_y;
                //Need greater horizontal difference than minimum distance
                if (Math.abs(delta_x) > Math.abs(delta_y)) {
                    // The test is strictly greater, so a move of exactly 30 pixels still counts as
                    // too short and returns SWIPE_TAP.
                    if (Math.abs(delta_x) > min_distance) {
                        // Because the size of delta_x is above 30 here, delta_x is never zero, so
                        // one of the two returns below always fires. Example: a touch at (200, 50)
                        // lifted at (120, 60) gives delta_x 80 and delta_y -10. 80 is the larger
                        // size and above 30, so the result is SWIPE_LEFT.
                        if (delta_x < 0) {
                            return MainActivity.SWIPE_RIGHT;
                        }
                        if (delta_x > 0) {
                            return MainActivity.SWIPE_LEFT;
                        }
                    } else {
                        return MainActivity.SWIPE_TAP;
                    }
                } else {
                    // A finger moving down gives a negative delta_y and returns SWIPE_DOWN; moving
                    // up returns SWIPE_UP.
                    if (Math.abs(delta_y) > min_distance) {
                        // A tie in size between the two deltas also lands in this branch, so an
                        // exact diagonal counts as vertical. Above 30 pixels delta_y cannot be
                        // zero, so one of the two returns below always fires.
                        if (delta_y < 0) {
                            return MainActivity.SWIPE_DOWN;
                        }
                        if (delta_y > 0) {
                            return MainActivity.SWIPE_UP;
                        }
                    } else {
                        return MainActivity.SWIPE_TAP;
                    }
                }
                break;
        }
        // Callers act only on left and right swipes; the other codes lead to no action.
        return MainActivity.SWIPE_NONE;//		no detected swipe for action_move etc.
    }

    /**
     * Takes the same steps as a left swipe on the header, except that Sub.nextChild gets the
     * activity itself rather than the application context. The View argument is not used.
     */
    public void nextChild(View view) {
        Sub.nextChild(this);
        find_x();
        refreshView();
    }

    /**
     * Mirror of nextChild: a right swipe's steps, with Sub.prevChild given the activity itself.
     */
    public void prevChild(View view) {
        Sub.prevChild(this);
        find_x();
        refreshView();
    }

    /**
     * Opens Settings_1aActivity without the slide animation that a right swipe on the settings
     * area uses, and leaves this activity running beneath it.
     */
    public void prevSet(View view) {
        Intent i = new Intent(this, Settings_1aActivity.class);
        startActivity(i);
    }

    /**
     * Reads the active child index, which is 0 when the key is absent, and builds each per-child
     * key by placing that index between a fixed prefix and the suffix Key. Changing a prefix here
     * would leave values already stored under the old name unread.
     */
    protected void find_x() {
        int act = sharedpreferences.getInt("ActNumberChildKey", 0);
        name_x = "Name" + String.valueOf(act) + "Key";
        number_x = "Phone" + String.valueOf(act) + "Key";
        read_last_x = "Read_last_" + String.valueOf(act) + "Key";
        send2_last_x = "Send2_last_" + String.valueOf(act) + "Key";
        junior_extra_bedTime_hour_x = "Junior_extra_bedTime_hour_" + String.valueOf(act) + "Key";
        junior_extra_screenTime_hour_x = "Junior_extra_screenTime_hour_" + String.valueOf(act) + "Key";
        junior_extra_internetTime_hour_x = "Junior_extra_internetTime_hour_" + String.valueOf(act) + "Key";
        junior_extra_bedTime_mon_x = "Junior_extra_bedTime_mon_" + String.valueOf(act) + "Key";
        junior_extra_bedTime_tue_x = "Junior_extra_bedTime_tue_" + String.valueOf(act) + "Key";
        junior_extra_bedTime_wed_x = "Junior_extra_bedTime_wed_" + String.valueOf(act) + "Key";
        junior_extra_bedTime_thu_x = "Junior_extra_bedTime_thu_" + String.valueOf(act) + "Key";
        junior_extra_bedTime_fri_x = "Junior_extra_bedTime_fri_" + String.valueOf(act) + "Key";
        junior_extra_bedTime_sat_x = "Junior_extra_bedTime_sat_" + String.valueOf(act) + "Key";
        junior_extra_bedTime_sun_x = "Junior_extra_bedTime_sun_" + String.valueOf(act) + "Key";
        junior_extra_addTime_mon_x = "Junior_extra_addTime_mon_" + String.valueOf(act) + "Key";
        junior_extra_addTime_tue_x = "Junior_extra_addTime_tue_" + String.valueOf(act) + "Key";
        junior_extra_addTime_wed_x = "Junior_extra_addTime_wed_" + String.valueOf(act) + "Key";
        junior_extra_addTime_thu_x = "Junior_extra_addTime_thu_" + String.valueOf(act) + "Key";
        junior_extra_addTime_fri_x = "Junior_extra_addTime_fri_" + String.valueOf(act) + "Key";
        junior_extra_addTime_sat_x = "Junior_extra_addTime_sat_" + String.valueOf(act) + "Key";
        junior_extra_addTime_sun_x = "Junior_extra_addTime_sun_" + String.valueOf(act) + "Key";
        junior_extra_holiday_mode_x = "Junior_extra_holiday_mode_" + String.valueOf(act) + "Key";
        junior_extra_holidays_x = "Junior_extra_holidays_" + String.valueOf(act) + "Key";
        junior_place_mon_x = "Junior_place_monitoring_" + String.valueOf(act) + "Key";
    }

    /**
     * Recomputes the keys first, so it always shows the child active at the moment it runs. It
     * then copies each stored value into its widget, using empty text, 0 or false when a key is
     * absent.
     */
    void refreshView() {
        find_x();
        String maxChildren = String.valueOf(sharedpreferences.getInt("MaxNumberChildsKey", 0));
        // With ActNumberChildKey 2 and MaxNumberChildsKey 3, this reads as the Child string, a
        // space, then 2/3.
        childIndex.setText(res.getString(R.string.Child) + " " + String.valueOf(sharedpreferences.getInt("ActNumberChildKey", 0)) + "/" + maxChildren);
        nameX.setText(sharedpreferences.getString(name_x, ""));
        // The number and both stored dates are wrapped in parentheses, so an absent value shows as
        // ().
        phoneX.setText("(" + sharedpreferences.getString(number_x, "") + ")");
        readX.setText("(" + sharedpreferences.getString(read_last_x, "") + ")");
        sendX.setText("(" + sharedpreferences.getString(send2_last_x, "") + ")");
        // Ints are shown as plain decimal text on the buttons. The dialogs read the stored int
        // again and never parse this text.
        extraBedTime.setText(String.valueOf(sharedpreferences.getInt(junior_extra_bedTime_hour_x, 0)));
        extraScreenTime.setText(String.valueOf(sharedpreferences.getInt(junior_extra_screenTime_hour_x, 0)));
        extraInternetTime.setText(String.valueOf(sharedpreferences.getInt(junior_extra_internetTime_hour_x, 0)));
        extraHolidays.setText(String.valueOf(sharedpreferences.getInt(junior_extra_holidays_x, 0)));
        status_mon1.setChecked(sharedpreferences.getBoolean(junior_extra_bedTime_mon_x, false));
        status_tue1.setChecked(sharedpreferences.getBoolean(junior_extra_bedTime_tue_x, false));
        status_wed1.setChecked(sharedpreferences.getBoolean(junior_extra_bedTime_wed_x, false));
        status_thu1.setChecked(sharedpreferences.getBoolean(junior_extra_bedTime_thu_x, false));
        status_fri1.setChecked(sharedpreferences.getBoolean(junior_extra_bedTime_fri_x, false));
        status_sat1.setChecked(sharedpreferences.getBoolean(junior_extra_bedTime_sat_x, false));
        status_sun1.setChecked(sharedpreferences.getBoolean(junior_extra_bedTime_sun_x, false));
        status_mon2.setChecked(sharedpreferences.getBoolean(junior_extra_addTime_mon_x, false));
        status_tue2.setChecked(sharedpreferences.getBoolean(junior_extra_addTime_tue_x, false));
        status_wed2.setChecked(sharedpreferences.getBoolean(junior_extra_addTime_wed_x, false));
        status_thu2.setChecked(sharedpreferences.getBoolean(junior_extra_addTime_thu_x, false));
        status_fri2.setChecked(sharedpreferences.getBoolean(junior_extra_addTime_fri_x, false));
        status_sat2.setChecked(sharedpreferences.getBoolean(junior_extra_addTime_sat_x, false));
        status_sun2.setChecked(sharedpreferences.getBoolean(junior_extra_addTime_sun_x, false));
        permHoliday.setChecked(sharedpreferences.getBoolean(junior_extra_holiday_mode_x, false));
        permPlaceMon.setChecked(sharedpreferences.getBoolean(junior_place_mon_x, false));
    }

    private String phoneNr;
    private String name;

    /**
     * Reads the number and name fresh from preferences under the current keys and keeps them in
     * fields, which the dialog's Call button reads when it is pressed. A number shorter than three
     * characters gives an error toast and stops here.
     */
    public void callPhone(View view) {
        SharedPreferences sharedPreferences = getSharedPreferences("Guardian_watchdog_SP_V1", 0);
        phoneNr = sharedPreferences.getString(number_x, "");
        name = sharedPreferences.getString(name_x, "");
        if (TextUtils.isEmpty(phoneNr) || phoneNr.length() < 3) {
            Toast.makeText(getApplicationContext(), this.res.getString(R.string.Wrong_phone_number_format) + " : " + phoneNr, Toast.LENGTH_LONG).show();
        } else {
            // Three or four characters give a toast ending in ??? but still go on to the
            // permission check and dialog. For example, 12 stops above, 1234 warns and continues,
            // and 0123456 passes silently.
            if (phoneNr.length() < 5) {
                Toast.makeText(getApplicationContext(), this.res.getString(R.string.Wrong_phone_number_format) + "??? : " + phoneNr, Toast.LENGTH_LONG).show();
            }
            // Without CALL_PHONE granted, only a toast appears; this method does not request the
            // permission.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), this.res.getString(R.string.Enable_to_call_phone_missing_permission), Toast.LENGTH_LONG).show();
            } else {
                if (phoneNr.equals("") || phoneNr.isEmpty()) {
                    Toast.makeText(getApplicationContext(), this.res.getString(R.string.Toast_no_phone_number), Toast.LENGTH_LONG).show();
                } else {
                    Resources res = getResources();
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    // The title is the PHONE_CALL string followed directly by the name, then the
                    // number in parentheses, so any spacing must come from the string resource.
                    builder.setTitle(res.getString(R.string.PHONE_CALL) + name + " (" + phoneNr + ")?");
                    builder.setPositiveButton(res.getString(R.string.Call), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences sharedPreferences = getSharedPreferences("Guardian_watchdog_SP_V1", 0);
                            // ACTION_CALL places the call directly and needs CALL_PHONE. The
                            // stored number is put after tel: as it is.
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse("tel:" + phoneNr));
                            // The permission is checked again when Call is pressed. If it is
                            // missing then, the dialog closes and nothing else happens, with no
                            // toast.
                            if (ActivityCompat.checkSelfPermission(Settings_1bActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            startActivity(callIntent);
                            Log.d("Settings_1a_Act: ", "PHONE CALL " + name + " " + phoneNr);
                            Toast.makeText(getApplicationContext(), res.getString(R.string.PHONE_CALL) + name, Toast.LENGTH_LONG).show();
                        }
                    });

                    builder.setNegativeButton(res.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    //Show the created dialog
                    builder.show();
                }
            }
        }
    }

    /**
     * Opens a number dialog prefilled with the active child's stored bedtime hours. OK stores a
     * value from 0 to 6 and updates the button; anything else only shows the bedtime error toast.
     * The key field is read when OK is pressed, not when the dialog opens.
     */
    public void btnExtraBedTime(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(res.getString(R.string.Junior_input_extra_bedtime));
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        builder.setView(input);
        SharedPreferences sharedPreferences = getSharedPreferences("Guardian_watchdog_SP_V1", 0);
        // The text is cleared and the stored value appended, so a child with no stored value sees
        // 0.
        input.setText("");
        input.append(String.valueOf(sharedPreferences.getInt(junior_extra_bedTime_hour_x, 0)));
        builder.setPositiveButton(res.getString(R.string.Ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences sharedPreferences = getSharedPreferences("Guardian_watchdog_SP_V1", 0);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                try {
                    // Empty text, or more digits than an int holds, throws NumberFormatException
                    // here. The dialog closes with nothing saved and the same toast.
                    Integer x = Integer.valueOf(input.getText().toString());
                    // Entering 7 shows the toast and keeps the old value. Entering 4 sets the
                    // button to 4 and stores 4, which send turns into 0240.
                    if (x < 0 || x > 6) {
                        Toast.makeText(getApplicationContext(), res.getString(R.string.Junior_toast_wrong_extra_bedtime), Toast.LENGTH_LONG).show();
                    } else {
                        extraBedTime.setText(String.valueOf(x));
                        editor.putInt(junior_extra_bedTime_hour_x, x);
                        editor.apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), res.getString(R.string.Junior_toast_wrong_extra_bedtime), Toast.LENGTH_LONG).show();
                }
            }
        });

        builder.setNegativeButton(res.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        //Show the created dialog
        builder.show();
    }

    /**
     * Follows the same pattern as the bedtime dialog for screen time, with a range of 0 to 12
     * hours. The top value of 12 becomes 720 minutes, still four digits in the &N block.
     */
    public void btnExtraScreenTime(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(res.getString(R.string.Junior_input_extra_screenTime));
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        builder.setView(input);
        SharedPreferences sharedPreferences = getSharedPreferences("Guardian_watchdog_SP_V1", 0);
        input.setText("");
        input.append(String.valueOf(sharedPreferences.getInt(junior_extra_screenTime_hour_x, 0)));
        builder.setPositiveButton(res.getString(R.string.Ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences sharedPreferences = getSharedPreferences("Guardian_watchdog_SP_V1", 0);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                try {
                    Integer x = Integer.valueOf(input.getText().toString());
                    // For example, 13 is refused with the screen-time toast and nothing is stored.
                    if (x < 0 || x > 12) {
                        Toast.makeText(getApplicationContext(), res.getString(R.string.Junior_toast_wrong_extra_screenTime), Toast.LENGTH_LONG).show();
                    } else {
                        extraScreenTime.setText(String.valueOf(x));
                        editor.putInt(junior_extra_screenTime_hour_x, x);
                        editor.apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), res.getString(R.string.Junior_toast_wrong_extra_screenTime), Toast.LENGTH_LONG).show();
                }
            }
        });

        builder.setNegativeButton(res.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Internet time uses the same 0 to 12 hour range under its own key. send places its minutes
     * right after the screen minutes.
     */
    public void btnExtraInternetTime(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(res.getString(R.string.Junior_input_extra_internetTime));
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        builder.setView(input);
        SharedPreferences sharedPreferences = getSharedPreferences("Guardian_watchdog_SP_V1", 0);
        input.setText("");
        input.append(String.valueOf(sharedPreferences.getInt(junior_extra_internetTime_hour_x, 0)));
        builder.setPositiveButton(res.getString(R.string.Ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences sharedPreferences = getSharedPreferences("Guardian_watchdog_SP_V1", 0);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                try {
                    Integer x = Integer.valueOf(input.getText().toString());
                    if (x < 0 || x > 12) {
                        Toast.makeText(getApplicationContext(), res.getString(R.string.Junior_toast_wrong_extra_internetTime), Toast.LENGTH_LONG).show();
                    } else {
                        extraInternetTime.setText(String.valueOf(x));
                        editor.putInt(junior_extra_internetTime_hour_x, x);
                        editor.apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), res.getString(R.string.Junior_toast_wrong_extra_internetTime), Toast.LENGTH_LONG).show();
                }
            }
        });

        builder.setNegativeButton(res.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * The holiday count runs from 0 to 99, which fits the two digits in the &O block. This button
     * is not disabled by the holiday checkbox, so a count can be saved while holiday mode is off;
     * unchecking the box later resets it to 0.
     */
    public void btnHolidays(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(res.getString(R.string.Junior_input_extra_holidays));
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        builder.setView(input);
        SharedPreferences sharedPreferences = getSharedPreferences("Guardian_watchdog_SP_V1", 0);
        input.setText("");
        input.append(String.valueOf(sharedPreferences.getInt(junior_extra_holidays_x, 0)));
        builder.setPositiveButton(res.getString(R.string.Ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences sharedPreferences = getSharedPreferences("Guardian_watchdog_SP_V1", 0);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                try {
                    Integer x = Integer.valueOf(input.getText().toString());
                    // 100 would need three digits and is refused with the holidays toast.
                    if (x < 0 || x > 99) {
                        Toast.makeText(getApplicationContext(), res.getString(R.string.Junior_toast_wrong_extra_holidays), Toast.LENGTH_LONG).show();
                    } else {
                        extraHolidays.setText(String.valueOf(x));
                        editor.putInt(junior_extra_holidays_x, x);
                        editor.apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), res.getString(R.string.Junior_toast_wrong_extra_holidays), Toast.LENGTH_LONG).show();
                }
            }
        });
        builder.setNegativeButton(res.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * After Yes, sends the command &RP to the active child's stored number through Sub.sendCode.
     * It does not call find_x and stores no date, so it uses the keys from the last find_x or
     * refresh.
     */
    public void read(View view) {
        final Resources resources = getResources();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(resources.getString(R.string.Read_txt));
        builder.setPositiveButton(resources.getString(R.string.Yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sharedpreferences = getApplicationContext().getSharedPreferences("Guardian_watchdog_SP_V1", 0);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                String command = "";

                command += "&RP";

                //				use recipient==child's number
                String recipient = sharedpreferences.getString(number_x, "");

                //				send command, recipient and message text - via Sub
                Sub.sendCode(getApplicationContext(), recipient, command);
            }
        });

        // No closes the dialog without sending anything.
        builder.setNegativeButton(resources.getString(R.string.No), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * After Yes, rebuilds the keys and reads every stored setting of the active child. It packs
     * them into one command string of four blocks, &M, &N, &O and &P, hands that string with the
     * child's number to Sub.sendCode, and stores a send timestamp for that child. Nothing is sent
     * when No is pressed.
     */
    public void send(View view) {
        final Resources resources = getResources();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(resources.getString(R.string.Send_txt));
        builder.setPositiveButton(resources.getString(R.string.Yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sharedpreferences = getApplicationContext().getSharedPreferences("Guardian_watchdog_SP_V1", 0);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                String command = "";

                find_x();

                // &M holds the bedtime extra: four-digit minutes from hours times 60, then seven Y
                // or N letters for Monday to Sunday from the first row of boxes.
                command += "&M";
                // The pattern 0000 pads with leading zeros to at least four digits, so 2 hours
                // gives 120 and prints 0120. Values set through the dialogs reach at most 720
                // minutes.
                NumberFormat formatter = new DecimalFormat("0000");
                command += formatter.format(sharedpreferences.getInt(junior_extra_bedTime_hour_x, 0) * 60);
                if (sharedpreferences.getBoolean(junior_extra_bedTime_mon_x, false)) {
                    command += "Y";
                } else {
                    command += "N";
                }
                if (sharedpreferences.getBoolean(junior_extra_bedTime_tue_x, false)) {
                    command += "Y";
                } else {
                    command += "N";
                }
                if (sharedpreferences.getBoolean(junior_extra_bedTime_wed_x, false)) {
                    command += "Y";
                } else {
                    command += "N";
                }
                if (sharedpreferences.getBoolean(junior_extra_bedTime_thu_x, false)) {
                    command += "Y";
                } else {
                    command += "N";
                }
                if (sharedpreferences.getBoolean(junior_extra_bedTime_fri_x, false)) {
                    command += "Y";
                } else {
                    command += "N";
                }
                if (sharedpreferences.getBoolean(junior_extra_bedTime_sat_x, false)) {
                    command += "Y";
                } else {
                    command += "N";
                }
                if (sharedpreferences.getBoolean(junior_extra_bedTime_sun_x, false)) {
                    command += "Y";
                } else {
                    command += "N";
                }

                // &N holds screen minutes, then internet minutes, four digits each, then the seven
                // add-time letters. With 3 and 0 hours and no days ticked, this block is
                // &N01800000NNNNNNN.
                command += "&N";
                command += formatter.format(sharedpreferences.getInt(junior_extra_screenTime_hour_x, 0) * 60);
                command += formatter.format(sharedpreferences.getInt(junior_extra_internetTime_hour_x, 0) * 60);

                if (sharedpreferences.getBoolean(junior_extra_addTime_mon_x, false)) {
                    command += "Y";
                } else {
                    command += "N";
                }
                if (sharedpreferences.getBoolean(junior_extra_addTime_tue_x, false)) {
                    command += "Y";
                } else {
                    command += "N";
                }
                if (sharedpreferences.getBoolean(junior_extra_addTime_wed_x, false)) {
                    command += "Y";
                } else {
                    command += "N";
                }
                if (sharedpreferences.getBoolean(junior_extra_addTime_thu_x, false)) {
                    command += "Y";
                } else {
                    command += "N";
                }
                if (sharedpreferences.getBoolean(junior_extra_addTime_fri_x, false)) {
                    command += "Y";
                } else {
                    command += "N";
                }
                if (sharedpreferences.getBoolean(junior_extra_addTime_sat_x, false)) {
                    command += "Y";
                } else {
                    command += "N";
                }
                if (sharedpreferences.getBoolean(junior_extra_addTime_sun_x, false)) {
                    command += "Y";
                } else {
                    command += "N";
                }

                // &O holds holiday mode as Y or N, followed by the holiday count as two digits.
                command += "&O";
                if (sharedpreferences.getBoolean(junior_extra_holiday_mode_x, false)) {
                    command += "Y";
                } else {
                    command += "N";
                }
                // The pattern 00 prints 0 as 00 and 5 as 05.
                NumberFormat formatter2 = new DecimalFormat("00");
                command += formatter2.format(sharedpreferences.getInt(junior_extra_holidays_x, 0));

                // Traced in full: bedtime 2 hours on Monday and Friday, screen 3 hours, internet
                // 0, no add-time days, holiday mode on with 5 days and place monitoring on give
                // the command &M0120YNNNYNN&N01800000NNNNNNN&OY05&PY.
                command += "&P";
                if (sharedpreferences.getBoolean(junior_place_mon_x, false)) {
                    command += "Y";
                } else {
                    command += "N";
                }

                //				use recipient==child's number
                String recipient = sharedpreferences.getString(number_x, "");

                //				send command, recipient and message text - via Sub
                Sub.sendCode(getApplicationContext(), recipient, command);
                // SimpleDateFormat uses the device's default locale and time zone. d gives the day
                // without a leading zero, MM a two-digit month and HH a 24-hour hour. The stamp is
                // stored under send2_last_x and appears in sendX at the next refresh, within ten
                // seconds or on resume.
                String sendDate = new SimpleDateFormat("d.MM.yyy, HH:mm").format(Calendar.getInstance().getTime());
                editor.putString(send2_last_x, sendDate);
                editor.apply();

                Log.d("Setting_1b: ", "Parameters sent to:" + sharedpreferences.getString(number_x, ""));
            }
        });

        builder.setNegativeButton(resources.getString(R.string.No), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    //  Runnable - refreshes the view periodically
//Handler - reschedules the Runnable
    Runnable mStatusChecker = new Runnable() {
        // run refreshes the widgets and then posts itself again through mHandler. This forms a
        // loop on the main thread that lasts until stopRepeatingTask removes the queued post.
        @Override
        public void run() {
            sharedpreferences = getApplicationContext().getSharedPreferences("Guardian_watchdog_SP_V1", 0);
            SharedPreferences.Editor editor = sharedpreferences.edit();
            // refreshView calls find_x, so a change to the active child index in the preference
            // file shows up here within one interval.
            refreshView();
            // Posting from inside run keeps exactly one run queued, as long as stop is called
            // before every start, as onResume does.
            mHandler.postDelayed(mStatusChecker, mInterval);
        }
    };

    /**
     * Runs the first pass directly on the calling thread, so the view updates at once and later
     * passes follow every mInterval. An exception is printed. If it happens before postDelayed, no
     * next run is queued and refreshing stops until the next resume.
     */
    void startRepeatingTask() {
        try {
            mStatusChecker.run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * removeCallbacks drops every queued post of mStatusChecker; with nothing queued it does
     * nothing.
     */
    void stopRepeatingTask() {
        try {
            mHandler.removeCallbacks(mStatusChecker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        // Stops the loop while the screen is not visible; onResume starts it again.
        super.onStop();
        stopRepeatingTask();
    }

    @Override
    protected void onDestroy() {
        // Removes the loop again at destruction, which does nothing if onStop already removed it.
        super.onDestroy();
        stopRepeatingTask();
    }

    @Override
    protected void onResume() {
        super.onResume();
        res = getResources();
        sharedpreferences = getApplicationContext().getSharedPreferences("Guardian_watchdog_SP_V1", 0);
        // Because the default is true, the controls stay locked when PasswordLockedKey was never
        // written. Unclickable buttons and boxes ignore taps, but the touch listeners on the
        // header and settings area are not changed, so switching child and screen by swipe still
        // works while locked. passwordInfo is shown only in the locked state.
        if (sharedpreferences.getBoolean("PasswordLockedKey", true)) {
            extraBedTime.setClickable(false);
            extraScreenTime.setClickable(false);
            extraInternetTime.setClickable(false);
            read.setClickable(false);
            send.setClickable(false);
            status_mon1.setClickable(false);
            status_tue1.setClickable(false);
            status_wed1.setClickable(false);
            status_thu1.setClickable(false);
            status_fri1.setClickable(false);
            status_sat1.setClickable(false);
            status_sun1.setClickable(false);
            status_mon2.setClickable(false);
            status_tue2.setClickable(false);
            status_wed2.setClickable(false);
            status_thu2.setClickable(false);
            status_fri2.setClickable(false);
            status_sat2.setClickable(false);
            status_sun2.setClickable(false);
            permHoliday.setClickable(false);
            permPlaceMon.setClickable(false);
            extraHolidays.setClickable(false);
            passwordInfo.setVisibility(View.VISIBLE);
        } else {
            extraBedTime.setClickable(true);
            extraScreenTime.setClickable(true);
            extraInternetTime.setClickable(true);
            read.setClickable(true);
            send.setClickable(true);
            status_mon1.setClickable(true);
            status_tue1.setClickable(true);
            status_wed1.setClickable(true);
            status_thu1.setClickable(true);
            status_fri1.setClickable(true);
            status_sat1.setClickable(true);
            status_sun1.setClickable(true);
            status_mon2.setClickable(true);
            status_tue2.setClickable(true);
            status_wed2.setClickable(true);
            status_thu2.setClickable(true);
            status_fri2.setClickable(true);
            status_sat2.setClickable(true);
            status_sun2.setClickable(true);
            permHoliday.setClickable(true);
            permPlaceMon.setClickable(true);
            extraHolidays.setClickable(true);
            passwordInfo.setVisibility(View.GONE);
        }

        // Rereads the keys and values on each resume, so a child change or edit made while another
        // screen was in front appears here.
        find_x();
        refreshView();
        // One Handler serves every resume, and a run still queued from before a pause is removed
        // first. It must exist before startRepeatingTask, because the first run posts through it.
        if (mHandler == null) mHandler = new Handler();
        stopRepeatingTask();
        startRepeatingTask();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // menu_a supplies the overflow items handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_a, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each known item starts its screen and returns true; the settings1b item starts this same
        // activity class again. Any other id, such as the toolbar's up arrow, goes to the
        // superclass.
        int id = item.getItemId();
        switch (id) {
            case R.id.action_feedback:
                Intent feedback = new Intent(this, FeedbackActivity.class);
                startActivity(feedback);
                return true;
            case R.id.action_help:
                Intent help = new Intent(this, HelpActivity.class);
                startActivity(help);
                return true;
            case R.id.action_main:
                Intent main = new Intent(this, MainActivity.class);
                startActivity(main);
                return true;
            case R.id.action_settings1a:
                Intent settings_1a = new Intent(this, Settings_1aActivity.class);
                startActivity(settings_1a);
                return true;
            case R.id.action_settings1b:
                Intent settings_1b = new Intent(this, Settings_1bActivity.class);
                startActivity(settings_1b);
                return true;
            case R.id.action_settings2:
                Intent settings_2 = new Intent(this, Settings_2Activity.class);
                startActivity(settings_2);
                return true;
            case R.id.action_terms:
                Intent terms = new Intent(this, TermsActivity.class);
                startActivity(terms);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
