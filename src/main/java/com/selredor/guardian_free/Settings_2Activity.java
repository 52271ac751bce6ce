/*
 * Runs the second settings screen. Here the user turns the status notification and its action on
 * or off, edits the ICE phone number and five notification text lines, and opens the app's system
 * settings or battery-optimization settings. The user can also lock or unlock these controls with
 * a numeric password. Every choice is written to the private preferences file
 * "Guardian_watchdog_SP_V1". The stored PasswordLockedKey decides which controls are clickable:
 * onCreate and onResume apply it from preferences, and setPassword changes it live. Horizontal
 * swipes on the layout move to the neighbouring screens.
 */
package com.selredor.guardian_free;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

public class Settings_2Activity extends AppCompatActivity {

    /**
     * View references are bound once in onCreate and then used by the lock code in onCreate,
     * onResume and the password dialog.
     */
    private ScrollView scrollView;
    private RelativeLayout relativeLayout;
    private CheckBox permNotif;
    private CheckBox permNotifAction;
    private Button openSettings;
    private Button powerMode;
    private Button setNotifLines;
    private Button setICEnumber;
    private TextView passwordLock;
    /**
     * Reassigned in onCreate and onResume; the click handlers and dialogs open their own local
     * preference objects instead.
     */
    private SharedPreferences sharedpreferences;
    private Resources res;

    // delta_x/y used in SwipeDetected(...)
    private int down_x = 0;
    private int down_y = 0;
    private int up_x = 0;
    private int up_y = 0;
    /**
     * Start minus end of the last touch, written only on ACTION_UP and read within the same
     * SwipeDetected call.
     */
    private int delta_x;
    private int delta_y;
    /**
     * A swipe whose larger axis moved 30 pixels or less counts as tiny (SWIPE_TAP). Exactly 30 is
     * still tiny because the test is strictly greater.
     */
    private int min_distance = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_2);

        Toolbar toolbar = (Toolbar) findViewById(R.id.settings_toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        setSupportActionBar(toolbar);
        // The up arrow in the toolbar is enabled, but its selection is not among the menu ids
        // handled in onOptionsItemSelected, so it falls to the superclass.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.icon_white_arrow);
        res = getResources();
        toolbar.setOverflowIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_stat_menu));
        // The two checkboxes and four buttons bound here are the six controls the lock toggles;
        // passwordLock is the status text that shows the lock state.
        scrollView    = (ScrollView)     findViewById(R.id.scrollView);
        relativeLayout= (RelativeLayout) findViewById(R.id.relativeLayout);
        permNotif     = (CheckBox)       findViewById(R.id.permNotifCheckBox);
        permNotifAction = (CheckBox)      findViewById(R.id.permNotifActionCheckBox);
        openSettings  = (Button)         findViewById(R.id.openSettings);
        powerMode     = (Button)         findViewById(R.id.btnPowerMode);
        setNotifLines = (Button)         findViewById(R.id.btnNotifLines);
        setICEnumber  = (Button)         findViewById(R.id.btnICEnumber);
        passwordLock  = (TextView)       findViewById(R.id.PasswordLock);
        res           = getResources();

        // Opened with MODE_PRIVATE through the application context; the handlers below open the
        // same file with mode 0, which is the same private mode.
        sharedpreferences = getApplicationContext().getSharedPreferences("Guardian_watchdog_SP_V1", Context.MODE_PRIVATE);

        // Both checkboxes start unchecked when their keys have never been saved.
        permNotif.setChecked(       sharedpreferences.getBoolean("EnableNotifKey",       false));
        permNotifAction.setChecked( sharedpreferences.getBoolean("EnableNotifActionKey", false));

        // lock/unlock
        if( sharedpreferences.getBoolean("PasswordLockedKey", true) == true) {
            passwordLock.setText(res.getString(R.string.PasswordLocked));
            permNotif.setClickable(false);
            permNotifAction.setClickable(false);
            setNotifLines.setClickable(false);
            setICEnumber.setClickable(false);
            openSettings.setClickable(false);
            powerMode.setClickable(false);
        }
        else{
            passwordLock.setText(res.getString(R.string.PasswordUnLocked));
            permNotif.setClickable(true);
            permNotifAction.setClickable(true);
            setNotifLines.setClickable(true);
            setICEnumber.setClickable(true);
            openSettings.setClickable(true);
            powerMode.setClickable(true);
        }



        // powerMode Button coding
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            String packageName = getPackageName();
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            boolean isIgnoringBatteryOptimizations = pm.isIgnoringBatteryOptimizations(packageName);
            if (!isIgnoringBatteryOptimizations) {
                powerMode.setBackground( ContextCompat.getDrawable(getApplicationContext(),R.drawable.button_own_yellow) );
                powerMode.setText(res.getString(R.string.Disable));
            }
            else{
                powerMode.setBackground( ContextCompat.getDrawable(getApplicationContext(),R.drawable.button_own_green) );
                powerMode.setText(res.getString(R.string.Done));
            }
        }


        // START dialog for BateryOptimization:
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String packageName = getPackageName();
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            boolean isIgnoringBatteryOptimizations = pm.isIgnoringBatteryOptimizations(packageName);
            if (!isIgnoringBatteryOptimizations) {
                // Launch Dialog to activate in 23 needded optimization
                AlertDialog.Builder builder_battery_optimization = new AlertDialog.Builder(this);
                builder_battery_optimization.setTitle(res.getString(R.string.BatOpt_titel));
                builder_battery_optimization.setMessage(res.getString(R.string.BatOpt_text));
                // OK opens the system prompt for ignoring battery optimizations, scoped to this
                // package through the package: URI. The dialog has no negative button, so
                // dismissing it leaves the state unchanged.
                builder_battery_optimization.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String packageName = getPackageName();
                        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                        Intent intent = new Intent();
                        intent.setAction(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                        intent.setData(Uri.parse("package:" + packageName));
                        startActivity(intent);
                    }
                });
                builder_battery_optimization.show();
            }
        }
        // END dialog for BateryOptimization:







        // START check state of btn permNotif(Id) and change UI accordingly
        permNotif.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //TODO:  Always remember to call editor.apply() after changes to editor
                SharedPreferences sharedpreferences = getSharedPreferences("Guardian_watchdog_SP_V1", 0); // 0 - for private mode
                final SharedPreferences.Editor editor = sharedpreferences.edit();
                // A CheckBox toggles before its click listener runs, so isChecked already gives
                // the new state.
                if (permNotif.isChecked()){
                    editor.putBoolean("EnableNotifKey",true);
                    // apply updates the in-memory preferences at once, so the flag is already true
                    // when the notification is built from the stored ICE number, which is empty if
                    // none was saved.
                    editor.apply();
                    Sub.addNotification(getApplicationContext(),
                            sharedpreferences.getString("ICE_PhoneKey", ""));
                }
                else{
                    editor.putBoolean("EnableNotifKey",false);
                    editor.apply();

                    // cancel / remove notification
                    NotificationManager mNotificationManager =
                            (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    // cancelAll removes every notification this app has posted, not only the one
                    // added when the box was checked.
                    mNotificationManager.cancelAll();
                }
            }

        });
        // END check state of btn permNotif(Id) and change UI accordingly







        // START check state of permNotifAction and change UI accordingly
        permNotifAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //TODO:  Always remember to call editor.apply() after changes to editor
                SharedPreferences sharedpreferences = getSharedPreferences("Guardian_watchdog_SP_V1", 0); // 0 - for private mode
                SharedPreferences.Editor editor = sharedpreferences.edit();
                // Only the preference changes here; no notification is rebuilt, so the new value
                // takes effect wherever the flag is next read.
                if (permNotifAction.isChecked()){
                    editor.putBoolean("EnableNotifActionKey",true);
                    editor.apply();
                }
                else{
                    editor.putBoolean("EnableNotifActionKey",false);
                    editor.apply();
                }
            }
        });
        // END check state of permNotifAction and change UI accordingly





        // START detect again a SWIPE between activities
        relativeLayout.setOnTouchListener(new View.OnTouchListener() {
            // Returning true consumes every event, including ACTION_DOWN. The view must accept
            // ACTION_DOWN to go on receiving the ACTION_UP that SwipeDetected needs.
            public boolean onTouch(View touchView, MotionEvent motionEvent) {
                // Codes other than the horizontal swipes are ignored; only those navigate.
                switch (SwipeDetected(motionEvent)) {
                    case MainActivity.SWIPE_NONE:
                        break;
                    case MainActivity.SWIPE_UP:
                        break;
                    case MainActivity.SWIPE_DOWN:
                        break;
                    // A left swipe opens HelpActivity and a right swipe opens Settings_1bActivity.
                    // Each animation pair makes the new screen slide in from the side the finger
                    // started on.
                    case MainActivity.SWIPE_LEFT:
                        Intent i3 = new Intent(getApplicationContext(), HelpActivity.class);
                        startActivity(i3);
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        break;
                    case MainActivity.SWIPE_RIGHT:
                        Intent i4 = new Intent(getApplicationContext(), Settings_1bActivity.class);
                        startActivity(i4);
                        overridePendingTransition(R.anim.left_in, R.anim.right_out);
                        break;
                    case MainActivity.SWIPE_TAP:
                        break;
                }
                return true;
            }
        });
        //  END   detect again a SWIPE between activities

    }

    /* new SWIPE method, returns int
     * SWIPE_NONE: no swipe detected
     * SWIPE_UP: vertical upward swipe
     * SWIPE_DOWN: vertical downward swipe
     * SWIPE_LEFT: horizontal leftward swipe
     * SWIPE_RIGHT: horizontal rightward swipe
     * SWIPE_TAP: tiny swipe (was smaller than "min_distance")
     */
    private Integer SwipeDetected(MotionEvent motionEvent) {
        // A swipe is judged only from the ACTION_DOWN and ACTION_UP positions. Moves and all other
        // actions return SWIPE_NONE, and the stored down point is kept until the next ACTION_DOWN.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Positions are truncated to whole pixels before they are stored.
                down_x = (int) motionEvent.getX();
                down_y = (int) motionEvent.getY();
                return MainActivity.SWIPE_NONE;
            case MotionEvent.ACTION_UP:
                up_x = (int) motionEvent.getX();
                up_y = (int) motionEvent.getY();
                // Deltas are start minus end, so a finger moving right gives a negative delta_x.
                // Example: down_x 100 and up_x 250 give delta_x -150, a rightward swipe.
                delta_x = down_x - up_x;
                delta_y = down_y - up_y;
                // horizontal swipe detection
                if (Math.abs(delta_x) > Math.abs(delta_y)) {
                    // Example: delta_x 40 with delta_y 10 is horizontal and longer than 30, giving
                    // SWIPE_LEFT. Delta_x -20 with delta_y 5 is horizontal but short, giving
                    // SWIPE_TAP.
                    if (Math.abs(delta_x) > min_distance) {
                        if (delta_x < 0) {
                            return MainActivity.SWIPE_RIGHT;
                        }
                        if (delta_x > 0) {
                            return MainActivity.SWIPE_LEFT;
                        }
                    }
                    else {
                        return MainActivity.SWIPE_TAP;
                    }
                }
                // vertical swipe detection
                else {
                    // Example: delta_y 50 with delta_x 10 is vertical and longer than 30, giving
                    // SWIPE_UP, which the touch listener ignores.
                    if (Math.abs(delta_y) > min_distance) {
                        // Screen y grows downward, so down_y 400 and up_y 500 give delta_y -100, a
                        // downward swipe.
                        if (delta_y < 0) {
                            return MainActivity.SWIPE_DOWN;
                        }
                        if (delta_y > 0) {
                            return MainActivity.SWIPE_UP;
                        }
                    }
                    else {
                        return MainActivity.SWIPE_TAP;
                    }
                }
                break;
        }
        // ACTION_CANCEL also ends here, so a cancelled gesture yields no swipe.
        return MainActivity.SWIPE_NONE;
    }





    // EDIT ICE number coding: ,_____________________________________________________________________
    public void setICEnumber(View view){

        SharedPreferences sharedpreferences = getSharedPreferences("Guardian_watchdog_SP_V1", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor               = sharedpreferences.edit();
        // Builds a dialog with a single phone-type field prefilled from ICE_PhoneKey; nothing is
        // stored unless OK passes the checks below.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle(res.getString(R.string.Input_ICE_number));

        // Set up the input
        final EditText input = new EditText(this);

        // Specify the type of input expected: a phone number
        input.setInputType(InputType.TYPE_CLASS_PHONE);
        builder.setView(input);

        // Set up the buttons
        String value_ice_phone;
        value_ice_phone = sharedpreferences.getString("ICE_PhoneKey", "");

        // Clearing and then appending fills the field with the saved number, or leaves it empty
        // when no number has been saved.
        input.setText("");
        input.append(value_ice_phone);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                final SharedPreferences sharedpreferences = getSharedPreferences("Guardian_watchdog_SP_V1", 0);
                final SharedPreferences.Editor editor = sharedpreferences.edit();
                try {
                    String strPhone = input.getText().toString();

                    // Check on valid phone number in EditText field
                    if (TextUtils.isEmpty(strPhone)) {
                        Toast.makeText(getApplicationContext(),res.getString(R.string.Wrong_phone_number_format),Toast.LENGTH_LONG).show();
                    } else {
                        if (strPhone.length() < 5) {
                            Toast.makeText(getApplicationContext(),res.getString(R.string.Phone_number_too_short),Toast.LENGTH_LONG).show();
                        } else {
                            editor.putString("ICE_PhoneKey", input.getText().toString());
                            editor.apply();
                        }
                    }

                }
                catch (Exception e) {
                    // An exception while reading or saving is only printed and the dialog still
                    // closes, leaving the stored number as it was.
                    e.printStackTrace();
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
    // EDIT ICE number coding  _____________________________________________________________________





    // EDIT NOTIFICATION TEXT coding (5 strings in separate input fields): ,_________________________
    public void setNotifLines(View view){

        // The editor is taken before the dialog opens and used only in the Save handler, so all
        // five lines are written together in one apply.
        final SharedPreferences sharedpreferences = getSharedPreferences("Guardian_watchdog_SP_V1", 0);
        final SharedPreferences.Editor editor     = sharedpreferences.edit();

        // Build Input fields in dialog
        LayoutInflater li = LayoutInflater.from(this);
        // Inflated with a null parent because the dialog supplies the container through setView.
        View promptsView  = li.inflate(R.layout.notif_lines_input, null);
        final EditText input1 = promptsView.findViewById(R.id.editText1);
        final EditText input2 = promptsView.findViewById(R.id.editText2);
        final EditText input3 = promptsView.findViewById(R.id.editText3);
        final EditText input4 = promptsView.findViewById(R.id.editText4);
        final EditText input5 = promptsView.findViewById(R.id.editText5);


        // Display last used strings in input fields
        String value1, value2, value3, value4, value5;
        // Each field shows its saved line, or nothing when that key has never been saved.
        value1 = sharedpreferences.getString("NotifLine1Key", "");
        value2 = sharedpreferences.getString("NotifLine2Key", "");
        value3 = sharedpreferences.getString("NotifLine3Key", "");
        value4 = sharedpreferences.getString("NotifLine4Key", "");
        value5 = sharedpreferences.getString("NotifLine5Key", "");

        input1.setText(value1, TextView.BufferType.EDITABLE);
        input2.setText(value2, TextView.BufferType.EDITABLE);
        input3.setText(value3, TextView.BufferType.EDITABLE);
        input4.setText(value4, TextView.BufferType.EDITABLE);
        input5.setText(value5, TextView.BufferType.EDITABLE);


        // Input fields in dialog
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(res.getString(R.string.Notif_input_lines)).setView(promptsView)
        .setPositiveButton(res.getString(R.string.Save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                // Every field is stored as typed, empty ones included, so clearing a field and
                // saving erases that line.
                editor.putString("NotifLine1Key", input1.getText().toString());
                editor.putString("NotifLine2Key", input2.getText().toString());
                editor.putString("NotifLine3Key", input3.getText().toString());
                editor.putString("NotifLine4Key", input4.getText().toString());
                editor.putString("NotifLine5Key", input5.getText().toString());
                editor.apply();
            }
        })
        .setNegativeButton(res.getString(R.string.Cancel),
        new DialogInterface.OnClickListener() {
            // Cancel only closes the dialog, and edits in the fields are discarded.
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        // create alert dialog
        final android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }
    // EDIT NOTIFICATION TEXT coding (5 strings in separate input fields)  _________________________








    // Edit run permissions coding: ,_______________________________________________________________

    public void openSettings(View view){
        // Opens the system details screen for this app, identified by a package-scheme URI, where
        // its permissions can be changed.
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * The annotation marks callers for lint, while the runtime check below still guards the body,
     * so on older versions the method does nothing.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void powerMode(View view){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            Intent intent = new Intent();
            String packageName = getPackageName();
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            // When the app is already exempt, the general battery-optimization list opens with no
            // package data. Otherwise the per-package request prompt opens, as the dialog in
            // onCreate does.
            if (pm.isIgnoringBatteryOptimizations(packageName)) {
                intent.setAction(android.provider.Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            }
            else {
                intent.setAction(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
            }
            startActivity(intent);
        }
    }

    // Edit run permissions coding  ________________________________________________________________





    public void setPassword(View view){

        // Lock/Unlock: ,_______________________________________________________________________________
        final SharedPreferences sharedpreferences = getSharedPreferences("Guardian_watchdog_SP_V1", 0);
        // The dialog has three buttons: Lock stores a new password, Unlock checks it, and Cancel
        // does nothing. Both fields must hold the same non-empty text before either action
        // proceeds.
        final SharedPreferences.Editor editor = sharedpreferences.edit();

        final Resources res = getResources();

        // Build input fields in dialog
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView  = li.inflate(R.layout.password, null);
        final EditText input1 = promptsView.findViewById(R.id.Password1);
        final EditText input2 = promptsView.findViewById(R.id.Password2);

        // clear input fields in dialog
        input1.setText("");
        input2.setText("");


        // Input fields in dialog
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
        // Lock is the positive button and Unlock the neutral one. Each button closes the dialog
        // after its handler runs, so a refused attempt is retried by opening the dialog again.
        alertDialogBuilder.setTitle(res.getString(R.string.Password)).setView(promptsView)
                .setPositiveButton(res.getString(R.string.PasswordLock), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {

                        // test for input equality and > 0 length
                        if (sharedpreferences.getBoolean("PasswordLockedKey", false) == false) {
                            String test1 = input1.getText().toString();
                            String test2 = input2.getText().toString();

                            if (test1.equals(test2) && test1.length()>0 && test2.length()>0){
                                Toast.makeText(getApplicationContext(),res.getString(R.string.PasswordOkLock),Toast.LENGTH_LONG).show();
                                editor.putBoolean("PasswordLockedKey",true);
                                // The password is kept as the long value of the text, not the text
                                // itself, so "0123" and "123" both store 123 and either one
                                // unlocks it later.
                                editor.putLong("PasswordKey", Long.parseLong(test1));
                                editor.apply();

                                // lock detailed settings
                                passwordLock.setText(res.getString(R.string.PasswordLocked));
                                // 0xFFFF0000 is opaque red in ARGB; unlocking uses opaque green,
                                // 0xFF00FF00.
                                passwordLock.setTextColor(0xFFFF0000);    // red

                                permNotif.setClickable(false);
                                permNotifAction.setClickable(false);
                                setNotifLines.setClickable(false);
                                setICEnumber.setClickable(false);
                                openSettings.setClickable(false);
                                powerMode.setClickable(false);
                            }
                            else{
                                Toast.makeText(getApplicationContext(),res.getString(R.string.PasswordNotSame),Toast.LENGTH_LONG).show();
                            }
                        }
                        else{
                            Toast.makeText(getApplicationContext(),res.getString(R.string.PasswordUnlockFirst),Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNeutralButton(res.getString(R.string.PasswordUnLock), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {

                        // Retrieve input data
                        String test1 = input1.getText().toString();
                        String test2 = input2.getText().toString();
                        Long   value_password2;
                        // Unlocking does not check PasswordLockedKey first, so it also runs when
                        // the screen is already unlocked.
                        value_password2 = sharedpreferences.getLong("PasswordKey", 0);   // default value is 0

                        // test for input equality and > 0 length
                        if (test1.equals(test2) && test1.length()>0 && test2.length()>0){
                            // value_password2 is a Long and is unboxed here, so this is a numeric
                            // comparison of the stored and typed values.
                            if (value_password2 == Long.parseLong(test1)){
                                Toast.makeText(getApplicationContext(),res.getString(R.string.PasswordOkUnlock),Toast.LENGTH_LONG).show();
                                editor.putBoolean("PasswordLockedKey",false);
                                // A successful unlock also resets JuniorWrongPasswordCounterKey to
                                // 0, and both values go out in one apply.
                                editor.putInt("JuniorWrongPasswordCounterKey",0); editor.apply();

                                passwordLock.setText(res.getString(R.string.PasswordUnLocked));
                                passwordLock.setTextColor(0xFF00FF00);    // green

                                permNotif.setClickable(true);
                                permNotifAction.setClickable(true);
                                setNotifLines.setClickable(true);
                                setICEnumber.setClickable(true);
                                openSettings.setClickable(true);
                                powerMode.setClickable(true);
                            }
                            else{
                                // A wrong password only shows a toast; nothing is counted or
                                // stored by this handler.
                                Toast.makeText(getApplicationContext(),res.getString(R.string.PasswordNotOk),Toast.LENGTH_LONG).show();
                            }
                        }
                        else{
                            Toast.makeText(getApplicationContext(),res.getString(R.string.PasswordNotSame),Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton(res.getString(R.string.Cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });

        // create alert dialog
        final android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();


        // Lock/Unlock  ________________________________________________________________________________

    }








    @Override
    protected void onResume() {
        super.onResume();
        res = getResources();
        sharedpreferences = getApplicationContext().getSharedPreferences("Guardian_watchdog_SP_V1", Context.MODE_PRIVATE);

        // lock/unlock
        if( sharedpreferences.getBoolean("PasswordLockedKey", true) == true) {
            passwordLock.setText(res.getString(R.string.PasswordLocked));
            passwordLock.setTextColor(0xFFFF0000);
            permNotif.setClickable(false);
            permNotifAction.setClickable(false);
            setNotifLines.setClickable(false);
            setICEnumber.setClickable(false);
            openSettings.setClickable(false);
            powerMode.setClickable(false);
        }
        else{
            passwordLock.setText(res.getString(R.string.PasswordUnLocked));
            passwordLock.setTextColor(0xFF00FF00);
            permNotif.setClickable(true);
            permNotifAction.setClickable(true);
            setNotifLines.setClickable(true);
            setICEnumber.setClickable(true);
            openSettings.setClickable(true);
            powerMode.setClickable(true);
        }
    }








    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu, right-top icons will appear if exists
        getMenuInflater().inflate(R.menu.menu_a, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    // when an object in the menu is clicked
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_main:
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                return true;
            case R.id.action_settings1a:
                intent = new Intent(this, Settings_1aActivity.class);
                startActivity(intent);
                return true;
            case R.id.action_settings1b:
                intent = new Intent(this, Settings_1bActivity.class);
                startActivity(intent);
                return true;
            case R.id.action_settings2:
                intent = new Intent(this, Settings_2Activity.class);
                startActivity(intent);
                return true;
            case R.id.action_help:
                intent = new Intent(this, HelpActivity.class);
                startActivity(intent);
                return true;
            case R.id.action_terms:
                intent = new Intent(this, TermsActivity.class);
                startActivity(intent);
                return true;
            case R.id.action_feedback:
                intent = new Intent(this, FeedbackActivity.class);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
