/*
 * Serves as a help screen. Most handlers take a View, load one string resource and show it in a
 * long toast, while StartInfo and Info open dialogs with only an OK button and HomePage opens a
 * help web page. A swipe on the root layout goes through SwipeDetected, which holds the
 * ACTION_DOWN position in fields until ACTION_UP; a left swipe opens TermsActivity and a right
 * swipe opens Settings_2Activity. The res and text fields are scratch values that each handler
 * rewrites before use, so no handler depends on another having run. The toolbar menu offers the
 * same seven screens as FeedbackActivity's.
 */
package com.selredor.guardian_free;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class HelpActivity extends AppCompatActivity {

    private RelativeLayout relativeLayout;

    /**
     * Holds the last string loaded. Every handler overwrites it before building its dialog or
     * toast, and nothing reads it after that.
     */
    private String text = "";
    private int topMargin;
    private Resources res;

    /**
     * ACTION_DOWN position kept across touch events until the matching ACTION_UP. Both start at 0,
     * so an ACTION_UP with no earlier ACTION_DOWN is measured from the top-left corner.
     */
    private int down_x=0, down_y=0;
    private int up_x=0, up_y=0;
    private int delta_x, delta_y;
    /**
     * Minimum travel in pixels along the dominant axis. Anything shorter or equal is reported as
     * SWIPE_TAP.
     */
    private int min_distance=30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        Toolbar toolbar = (Toolbar) findViewById(R.id.help_toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        setSupportActionBar(toolbar);
        // getSupportActionBar reads the bar that setSupportActionBar installed on the line before,
        // so the two calls must keep this order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationIcon(R.drawable.icon_white_arrow);
        res = getResources();
        toolbar.setOverflowIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_stat_menu));

        relativeLayout = (RelativeLayout)   findViewById(R.id.relativeLayout);

        // The listener sits on the root layout; touches handled by a child view do not reach it.
        relativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Intent myIntent;
                // A left swipe opens TermsActivity and a right swipe Settings_2Activity. Every
                // other code does nothing.
                switch (SwipeDetected(event)) {
                    case MainActivity.SWIPE_NONE:
                        break;
                    case MainActivity.SWIPE_UP:
                        break;
                    case MainActivity.SWIPE_DOWN:
                        break;
                    case MainActivity.SWIPE_LEFT:
                        // The next screen starts without finish(), leaving this one on the back
                        // stack. The transition pair is set right after startActivity so that it
                        // applies to this switch.
                        myIntent = new Intent(getApplicationContext(), TermsActivity.class);
                        startActivity(myIntent);
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        break;
                    case MainActivity.SWIPE_RIGHT:
                        myIntent = new Intent(getApplicationContext(), Settings_2Activity.class);
                        startActivity(myIntent);
                        overridePendingTransition(R.anim.left_in,R.anim.right_out);
                        break;
                    case MainActivity.SWIPE_TAP:
                        break;
                }
                // Returning true for ACTION_DOWN as well keeps the rest of the gesture, and with
                // it the ACTION_UP, coming to this listener.
                return true;
            }
        });
    }

    /**
     * Same detection as in FeedbackActivity: SWIPE_NONE for any action other than ACTION_UP. After
     * that, the larger of the two travels decides the axis, ties going vertical, and SWIPE_TAP
     * comes back when that travel is 30 pixels or less.
     */
    private Integer SwipeDetected(MotionEvent event) {

        // getAction is compared as a whole value, so ACTION_MOVE, ACTION_CANCEL and
        // secondary-pointer events change nothing and end in SWIPE_NONE.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                down_x = (int) event.getX();
                down_y = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                up_x = (int) event.getX();
                up_y = (int) event.getY();
                // Start minus end: a finger going from x=50 to x=10 gives delta_x=40. That is over
                // the 30 limit and positive, so the result is SWIPE_LEFT.
                delta_x = down_x - up_x;
                delta_y = down_y - up_y;
                //test for immovable
                if (Math.abs(delta_x) > Math.abs(delta_y)) {
                    // From x=50 to x=35 with no vertical travel, delta_x=15 is not over 30, so the
                    // result is SWIPE_TAP.
                    if (Math.abs(delta_x) > min_distance) {
                        if (delta_x < 0 ) {
                            return MainActivity.SWIPE_RIGHT;
                        } else {
                            if (delta_x > 0) {
                                return MainActivity.SWIPE_LEFT;
                            }
                        }
                    } else {
                        return MainActivity.SWIPE_TAP;
                    }
                } else {
                    // Screen y grows downward, so moving a finger up from y=200 to y=100 gives
                    // delta_y=100, which returns SWIPE_UP.
                    if (Math.abs(delta_y) > min_distance) {
                        if (delta_y < 0)
                            return MainActivity.SWIPE_DOWN;
                        else {
                            if (delta_y > 0)
                                return MainActivity.SWIPE_UP;
                        }
                    } else {
                        return MainActivity.SWIPE_TAP;
                    }
                }
        }
        // Reached for every action other than ACTION_UP; the ACTION_DOWN case records the position
        // and then ends here too.
        return MainActivity.SWIPE_NONE;
    }

    //##################################################################################################
    public void StartInfo(View view) {
        // Hands off to the overload without a View, so the same dialog can also be opened from
        // code.
        StartInfo();
    }

    public void StartInfo() {
        // Uses the framework android.app.AlertDialog, a different class from the support library
        // AlertDialog that FeedbackActivity uses.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        res = getResources();
        text = res.getString(R.string.Terms_StartInfo);
        builder.setTitle(text);
        res = getResources();
        text = res.getString(R.string.Terms_Info);
        builder.setMessage(text);
        // OK only cancels the dialog; nothing is stored, so closing it in any way leaves all state
        // as it was.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // show() returns at once; the method does not wait for the user to press OK.
        builder.show();
    }
    //********************************************************************************
    public void HomePage(View view) {
        // Builds the same browser intent as FeedbackActivity.openHomePage but for a different
        // page. If no app can open it, the exception is only printed.
        try{
            //Open URL in Browser
            Intent browserIntent = new Intent();
            browserIntent.setAction(Intent.ACTION_VIEW);
            browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            browserIntent.setData(Uri.parse("http://www.example-vendor.example/ohjeet/"));
            startActivity(browserIntent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    //###############################################################################################
    public void Info(View view) {
        // A dialog keeps the Help_long text on screen until OK is pressed, while the toasts below
        // close on their own after the long duration.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        res = getResources();
        text = res.getString(R.string.Help_info);
        builder.setTitle(text);
        res = getResources();
        text = res.getString(R.string.Help_long);
        builder.setMessage(text);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }
    /**
     * Each handler from here to the menu follows one pattern: load one Help_ string and show it in
     * a LENGTH_LONG toast on the application context. Because of that context, the toast does not
     * depend on this activity's window and can outlive the screen.
     */
    public void child(View view) {
        res = getResources();
        text = res.getString(R.string.Help_child);
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }
    /**
     * Shows the Help_call_phone text only; it places no call and needs no phone permission.
     */
    public void CallPhone(View view) {
        res = getResources();
        text = res.getString(R.string.Help_call_phone);
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }
    public void Set(View view) {
        res = getResources();
        text = res.getString(R.string.Help_set);
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }
    public void askStatus(View view) {
        res = getResources();
        text = res.getString(R.string.Help_status);
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }
    public void showLocation(View view) {
        res = getResources();
        text = res.getString(R.string.Help_location);
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }
    public void addTime(View view) {
        res = getResources();
        text = res.getString(R.string.Help_addTime);
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }
    public void reduceTime(View view) {
        res = getResources();
        text = res.getString(R.string.Help_reduceTime);
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }
    public void callBack(View view) {
        res = getResources();
        text = res.getString(R.string.Help_callBack);
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }
    /**
     * Shows text only; it does not touch the lock flag that FeedbackActivity reads.
     */
    public void lockPhone(View view) {
        res = getResources();
        text = res.getString(R.string.Help_lockPhone);
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }
    /**
     * Uses Help_status2, a key separate from askStatus's Help_status, so the two texts can differ.
     */
    public void status(View view) {
        res = getResources();
        text = res.getString(R.string.Help_status2);
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }
    public void lastUsage(View view) {
        res = getResources();
        text = res.getString(R.string.Help_lastUsage);
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }
    public void firstUsage(View view) {
        res = getResources();
        text = res.getString(R.string.Help_firstUsage);
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }
    public void read(View view) {
        res = getResources();
        text = res.getString(R.string.Help_read);
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }
    public void send(View view) {
        res = getResources();
        text = res.getString(R.string.Help_send);
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }
    /**
     * Shows the Help_on_off text only; nothing is switched on or off.
     */
    public void OnOff(View view) {
        res = getResources();
        text = res.getString(R.string.Help_on_off);
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }
    /**
     * EndPause and StartPause each show their own string; neither reads or stores any pause state.
     */
    public void EndPause(View view) {
        res = getResources();
        text = res.getString(R.string.Help_endPause);
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }
    public void StartPause(View view) {
        res = getResources();
        text = res.getString(R.string.Help_startPause);
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }
    public void SetTime(View view) {
        res = getResources();
        text = res.getString(R.string.Help_setTime);
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }
    /**
     * Uses Help_setTime2, a key separate from SetTime's Help_setTime.
     */
    public void SetTime2(View view) {
        res = getResources();
        text = res.getString(R.string.Help_setTime2);
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }
    public void overtime(View view) {
        res = getResources();
        text = res.getString(R.string.Help_overtime);
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }
    public void sendStatus(View view) {
        res = getResources();
        text = res.getString(R.string.Help_sendStatus);
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }
    public void bedtime(View view) {
        res = getResources();
        text = res.getString(R.string.Help_bedtime);
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }
    public void screenTime(View view) {
        res = getResources();
        text = res.getString(R.string.Help_screenTime);
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }
    public void internetTime(View view) {
        res = getResources();
        text = res.getString(R.string.Help_internetTime);
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }
    public void holiday(View view) {
        res = getResources();
        text = res.getString(R.string.Help_holiday);
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }
    public void placeMon(View view) {
        res = getResources();
        text = res.getString(R.string.Help_placeMon);
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }
    /**
     * Shows Help_password only; no password is read or stored.
     */
    public void setPassword(View view) {
        res = getResources();
        text = res.getString(R.string.Help_password);
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }
    //##################################################################
    public void enable_Notification(View view) {
        res = getResources();
        text = res.getString(R.string.Help_ena_notification);
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }
    public void enable_Notification_action(View view) {
        res = getResources();
        text = res.getString(R.string.Help_ena_notification_action);
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }
    /**
     * Shows text only; the ICE_PhoneKey number that NotificationReceiver dials is left untouched.
     */
    public void setICEnumber(View view) {
        res = getResources();
        text = res.getString(R.string.Help_ice_number);
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }
    public void setNotifLines(View view) {
        res = getResources();
        text = res.getString(R.string.Help_notif_lines);
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }
    /**
     * Starts no settings screen; it only shows the Help_perms text.
     */
    public void openSettings(View view) {
        res = getResources();
        text = res.getString(R.string.Help_perms);
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }
    /**
     * Shows the Help_bat_opt text only; no battery setting is changed.
     */
    public void powerMode(View view) {
        res = getResources();
        text = res.getString(R.string.Help_bat_opt);
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }

    //###################### Menu Bar actions ###################
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_a, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Same screens as FeedbackActivity's menu, each started over this one without closing it,
        // so action_help stacks a second HelpActivity. Ids with no branch go to the superclass.
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_main) {
            startActivity(new Intent(this,MainActivity.class));
            return true;
        }
        if (id == R.id.action_settings1a) {
            startActivity(new Intent(this,Settings_1aActivity.class));
            return true;
        }
        if (id == R.id.action_settings1b) {
            startActivity(new Intent(this,Settings_1bActivity.class));
            return true;
        }
        if (id == R.id.action_settings2) {
            startActivity(new Intent(this,Settings_2Activity.class));
            return true;
        }
        if (id == R.id.action_help) {
            startActivity(new Intent(this,HelpActivity.class));
            return true;
        }
        if (id == R.id.action_terms) {
            startActivity(new Intent(this,TermsActivity.class));
            return true;
        }
        if (id == R.id.action_feedback) {
            startActivity(new Intent(this,FeedbackActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}//Class END
