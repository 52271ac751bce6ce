/*
 * Shows the app's name and installed version and offers three actions: open a web page, send
 * feedback by mail after a confirmation dialog, and open the app's store page. A stored lock flag,
 * read once in onCreate, decides whether the three buttons are clickable. Touches on the root
 * layout go through SwipeDetected, which keeps the ACTION_DOWN position in fields until the
 * ACTION_UP of the same gesture arrives, so the two events must reach it in that order. A left
 * swipe opens MainActivity and a right swipe opens TermsActivity, and the toolbar menu starts any
 * of seven screens.
 */
package com.selredor.guardian_free;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

public class FeedbackActivity extends AppCompatActivity {

    /**
     * Handle to the same private preferences file that sendEmail and NotificationReceiver open by
     * name; here it is read only for the lock flag.
     */
    private SharedPreferences sharedpreferences;

    private ScrollView scrollView;
    private RelativeLayout relativeLayout;
    private Button btnHomePage;
    private Button btnFeedback;
    private Button btnRate;

    private TextView versioLine_1;
    private TextView versioLine_2;

    private Resources res;

    /**
     * Position of the last ACTION_DOWN, kept between touch events. Both start at 0, so an
     * ACTION_UP that comes with no earlier ACTION_DOWN is measured from the layout's top-left
     * corner.
     */
    private int down_x=0, down_y=0;
    private int up_x=0, up_y=0;
    /**
     * Start minus end of the last gesture, overwritten on every ACTION_UP.
     */
    private int delta_x, delta_y;
    /**
     * Travel threshold in pixels: a dominant-axis travel of 31 or more counts as a swipe, and 30
     * or less counts as SWIPE_TAP.
     */
    private int min_distance=30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        Toolbar toolbar = (Toolbar) findViewById(R.id.feedback_toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        setSupportActionBar(toolbar);
        // getSupportActionBar reads the bar that setSupportActionBar installed on the line before,
        // so these two calls must stay in this order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationIcon(R.drawable.icon_white_arrow);
        res = getResources();
        toolbar.setOverflowIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_stat_menu));

        scrollView     = (ScrollView)       findViewById(R.id.scrollView);
        relativeLayout = (RelativeLayout)   findViewById(R.id.relativeLayout);
        btnHomePage    = (Button)           findViewById(R.id.btnOpenHomePage);
        btnFeedback    = (Button)           findViewById(R.id.btnFeedBack);
        btnRate        = (Button)           findViewById(R.id.btnRateThisApp);
        versioLine_1   = (TextView)         findViewById(R.id.versioLine1);
        versioLine_2   = (TextView)         findViewById(R.id.versioLine2);

        sharedpreferences = getApplicationContext().getSharedPreferences("Guardian_watchdog_SP_V1", Context.MODE_PRIVATE);
        res = getResources();

        //Freeze when locked
        if (sharedpreferences.getBoolean("PasswordLockedKey",true)) {
            // A missing key reads as true, so the three buttons start unclickable until the flag
            // has been stored as false. The flag is read only here, so a change made while this
            // screen stays open does not reach the buttons.
            btnHomePage.setClickable(false);
            btnFeedback.setClickable(false);
            btnRate.setClickable(false);
        } else { // not locked
            btnHomePage.setClickable(true);
            btnFeedback.setClickable(true);
            btnRate.setClickable(true);
        }

        //Get AppVersion
        Context context = getApplicationContext();
        String packageName = context.getPackageName();
        // The fallback text stays when the lookup of the app's own package throws; the exception
        // is only printed.
        String versionName = "not available";
        Integer versionCode = 0;

        PackageManager pManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = pManager.getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Line one joins two string resources with two spaces between them; line two reads, for
        // example, "Version: 1.2" when versionName is "1.2".
        versioLine_1.setText(res.getString(R.string.AppLabel)+"  "+res.getString(R.string.VersioTxt_1));
        versioLine_2.setText("Version: "+versionName);

        relativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Intent myIntent;
                // Codes come from SwipeDetected. Only left and right swipes navigate; the other
                // codes leave the screen as it is.
                switch (SwipeDetected(event)) {
                    case MainActivity.SWIPE_NONE:
                        break;
                    case MainActivity.SWIPE_UP:
                        break;
                    case MainActivity.SWIPE_DOWN:
                        break;
                    case MainActivity.SWIPE_LEFT:
                        // The next screen starts without finish(), so this activity stays on the
                        // back stack behind it. The transition pair is set right after
                        // startActivity so that it applies to this switch.
                        myIntent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(myIntent);
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        break;
                    case MainActivity.SWIPE_RIGHT:
                        myIntent = new Intent(getApplicationContext(), TermsActivity.class);
                        startActivity(myIntent);
                        overridePendingTransition(R.anim.left_in,R.anim.right_out);
                        break;
                    case MainActivity.SWIPE_TAP:
                        break;
                }
                // Returning true for every event, ACTION_DOWN included, keeps the later ACTION_UP
                // of the same gesture coming to this listener; otherwise SwipeDetected would never
                // see the release.
                return true;
            }
        });
    }

    /**
     * Returns SWIPE_NONE for every action other than ACTION_UP, including ACTION_DOWN, ACTION_MOVE
     * and ACTION_CANCEL. On ACTION_UP the larger of the two travels picks the axis, with ties going to
     * the vertical one. It returns SWIPE_TAP when that travel is 30 pixels or less.
     */
    private Integer SwipeDetected(MotionEvent event) {

        // getAction is compared as a whole value, so ACTION_MOVE and secondary-pointer events fall
        // through to SWIPE_NONE and leave the stored position unchanged.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                down_x = (int) event.getX();
                down_y = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                up_x = (int) event.getX();
                up_y = (int) event.getY();
                // Deltas are start minus end. A finger going from x=100 to x=200 gives
                // delta_x=-100, which returns SWIPE_RIGHT. Going from y=300 to y=100 gives
                // delta_y=200, which returns SWIPE_UP.
                delta_x = down_x - up_x;
                delta_y = down_y - up_y;
                //test for immovable
                if (Math.abs(delta_x) > Math.abs(delta_y)) {
                    // A short move such as delta_x=20, delta_y=5 takes this branch and returns
                    // SWIPE_TAP, because 20 is not over 30.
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
                    // Also reached on ties: from (0,0) to (40,40) both deltas are -40, so the
                    // vertical branch runs and, with -40 below zero, returns SWIPE_DOWN.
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
        return MainActivity.SWIPE_NONE;
    }

    //#############################################################################################################################
    public void openHomePage(View view) {
        // Any exception, including the one thrown when no app handles the intent, is only printed,
        // so the tap then does nothing visible.
        try{
            //Open URL in Browser
            Intent browserIntent = new Intent();
            browserIntent.setAction(Intent.ACTION_VIEW);
            // CATEGORY_BROWSABLE limits the match to activities that accept being opened from a
            // web link.
            browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            browserIntent.setData(Uri.parse("http://www.example-vendor.example"));
            startActivity(browserIntent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Nothing is sent until the user presses the SEND button; the Cancel button only closes the
     * dialog.
     */
    public void sendEmail (View view) {
        //Create email message
        SharedPreferences.Editor editor = getSharedPreferences("Guardian_watchdog_SP_V1", MODE_PRIVATE).edit();
        res = getResources();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(res.getString(R.string.FeedBack_button));
        builder.setPositiveButton(res.getString(R.string.SEND), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                SharedPreferences preferences = getSharedPreferences("Guardian_watchdog_SP_V1", MODE_PRIVATE);

                String[] TO = {"feedback@example-vendor.example"};
                String[] CC = {""};
                // ACTION_SEND with a text/plain type and recipient, subject and body extras; the
                // chooser lets the user pick the app that sends it.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.setType("text/plain");

                emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                emailIntent.putExtra(Intent.EXTRA_CC, CC);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Your subject");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Email ...");
                try {
                    startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                    // finish() runs only when the chooser starts, so this screen closes behind it.
                    // If startActivity throws ActivityNotFoundException, finish is skipped, a
                    // toast appears and this screen stays.
                    finish();
                    Log.d("Finished sending email", "");
                }
                catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "There is no email client installed.", Toast.LENGTH_SHORT).show();
                }
                Log.d("FeedBack: ", "Send eMail");
            }
        });

        builder.setNegativeButton(res.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        //Show the AlertDialog
        builder.show();
    }

    public void rateApp(View view) {
        // The market scheme is tried first. If no installed app handles it, the catch opens the
        // same store page by its web address.
        Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY drops the store page from history once the user leaves it, and NEW_DOCUMENT
        // together with MULTIPLE_TASK opens it in a task of its own rather than on top of this
        // screen.
        myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
        }
    }

    //###################### Menu Bar actions ###################
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_a, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each branch starts its screen on top of this one without closing it, so action_feedback
        // stacks a second FeedbackActivity over the current one. Ids with no branch, such as the
        // up arrow, go to the superclass.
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
