/*
 * Shows the terms screen, switching its buttons and options menu on a stored agreement flag and
 * turning horizontal swipes on the layout into moves to the help or feedback screen. The flag is
 * stored under TermsAgreedKey in the private preferences file Guardian_watchdog_SP_V1. onCreate,
 * both menu callbacks and the agree handler read or write it, so the file name and key must stay
 * identical in all of them. Agreeing sets the flag, swaps the buttons, rebuilds the menu and opens
 * a dialog asking for a name and phone number before moving to the main screen, while declining
 * finishes the activities of the task. Touch coordinates are kept in fields between the down and
 * up events, so a swipe is judged only on release.
 */
package com.selredor.guardian_free;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

/**
 * The public methods that take a View they never read match the signature Android requires for
 * click handlers named in a layout's onClick attribute.
 */
public class TermsActivity extends AppCompatActivity {

    private TextView demoTxt;
    private String text = "";

    private Resources res;

    private RelativeLayout relativeLayout;

    /**
     * Start point of the current gesture, written on ACTION_DOWN and read on the next ACTION_UP.
     * They are fields because each event arrives in a separate onTouch call.
     */
    private int down_x = 0, down_y = 0;
    private int up_x = 0, up_y = 0;
    /**
     * Start minus end, so a positive delta_x means the finger moved left and a positive delta_y
     * means it moved up.
     */
    private int delta_x, delta_y;
    /**
     * Minimum travel in pixels along the dominant axis for a move to count as a swipe. It is not
     * scaled by screen density.
     */
    private int min_distance = 30;

    private ScrollView scrollView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);

        Toolbar toolbar = (Toolbar) findViewById(R.id.terms_toolbar);

        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        setSupportActionBar(toolbar);
        // setSupportActionBar must run first, or getSupportActionBar has no toolbar to return.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.icon_white_arrow);

        res = getResources();

        Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_stat_menu);

        toolbar.setOverflowIcon(drawable);

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        demoTxt = (TextView) findViewById(R.id.demoTxt);
        Button btnTermsAgree = (Button) findViewById(R.id.btnTermsAgree);
        Button btnTermsNotAgree = (Button) findViewById(R.id.btnTermsNotAgree);
        Button btnStartInfo = (Button) findViewById(R.id.btnStartInfo);

        // Mode 0 is MODE_PRIVATE.
        SharedPreferences settings = getSharedPreferences("Guardian_watchdog_SP_V1", 0);

        demoTxt.setVisibility(View.GONE);

        // The default false makes a fresh install count as not yet agreed.
        Boolean agreement = settings.getBoolean("TermsAgreedKey", false);

        // before agreeing only the agree / not agree buttons are shown
        if (agreement == false) {
            btnStartInfo.setVisibility(View.GONE);
        } else {
            btnTermsAgree.setVisibility(View.GONE);
            btnTermsNotAgree.setVisibility(View.GONE);
        }

        // Returning true consumes every event, ACTION_DOWN included, which is what lets this
        // listener receive the matching ACTION_UP. Returning false on down would end the gesture
        // there.
        relativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent touchevent) {

                Integer returnValue = SwipeDetected(touchevent);
                // Vertical swipes, too short moves (SWIPE_TAP) and non-final events (SWIPE_NONE)
                // leave the screen unchanged.
                switch (returnValue) {
                    case MainActivity.SWIPE_NONE:
                        break;
                    case MainActivity.SWIPE_UP:
                        break;
                    case MainActivity.SWIPE_DOWN:
                        break;
                    case MainActivity.SWIPE_LEFT:
                        Intent intent1 = new Intent(getApplicationContext(), FeedbackActivity.class);
                        startActivity(intent1);
                        // overridePendingTransition only takes effect when called right after
                        // startActivity. Here the new screen slides in from the right to follow a
                        // leftward swipe.
                        TermsActivity.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);

                        break;
                    case MainActivity.SWIPE_RIGHT:
                        Intent intent2 = new Intent(getApplicationContext(), HelpActivity.class);
                        startActivity(intent2);
                        // The mirror of the left case: the new screen enters from the left.
                        TermsActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);

                        break;
                }
                return true;
            }

        });
    }

    // returns the swipe direction, SWIPE_TAP for a too short move, SWIPE_NONE otherwise
    private Integer SwipeDetected(MotionEvent event) {
        switch (event.getAction()) {
            // when user first touches the screen we get x and y coordinate
            case MotionEvent.ACTION_DOWN: {
                down_x = (int) event.getX();
                down_y = (int) event.getY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                up_x = (int) event.getX();
                up_y = (int) event.getY();

                // Example: down at (200, 50) and up at (80, 60) give delta_x 120 and delta_y -10.
                // 120 beats both 10 and 30, and delta_x is positive, so the result is SWIPE_LEFT.
                delta_x = down_x - up_x;
                delta_y = down_y - up_y;

                //horizontal swipe detection
                if (Math.abs(delta_x) > Math.abs(delta_y)) {
                    // The threshold is strict and in pixels, so a move of exactly 30 returns
                    // SWIPE_TAP.
                    if (Math.abs(delta_x) > min_distance) {
                        // left or right
                        if (delta_x < 0) {
                            // A rightward swipe opens help, a leftward swipe feedback.
                            return MainActivity.SWIPE_RIGHT;
                        }
                        if (delta_x > 0) {
                            return MainActivity.SWIPE_LEFT;
                        }
                    } else {
                        return MainActivity.SWIPE_TAP;
                    }

                } else {
                    // This branch is also reached when both distances are equal, so a diagonal
                    // move of 40 by 40 counts as vertical.
                    if (Math.abs(delta_y) > min_distance) {
                        // top or down
                        if (delta_y < 0) {
                            // A negative delta_y means the end point lies lower on screen than the
                            // start, since y grows downward.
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
        }

        // Every other action, including ACTION_MOVE, returns SWIPE_NONE. The start point stays
        // stored until the next ACTION_DOWN.
        return MainActivity.SWIPE_NONE;
    }

    public void openLegalNotice(View view) {
        try {
            // getLanguage gives the lowercase language code, so only a Finnish setting selects the
            // first page and every other language gets the second.
            String lang = Locale.getDefault().getLanguage();
            String url = "";

            Intent browserIntent = new Intent();
            browserIntent.setAction(Intent.ACTION_VIEW);
            // The BROWSABLE category limits the match to apps that accept links opened from a
            // browser context.
            browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);

            if (lang.equals("fi")) {
                url = "http://www.terms-site.example/kayttoehdot/";
            } else {
                url = "http://www.terms-site.example/legal_notice/";
            }

            browserIntent.setData(Uri.parse(url));
            // If no app can handle the intent, startActivity throws ActivityNotFoundException,
            // which the catch below logs instead of crashing the screen.
            startActivity(browserIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void TermsAgree(View view) {

        SharedPreferences settings = getSharedPreferences("Guardian_watchdog_SP_V1", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("TermsAgreedKey", true);
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // the menu rebuild below already reads true.
        editor.apply();
        // From now on this screen shows the info button and the menu, as onCreate does once agreed.
        findViewById(R.id.btnTermsAgree).setVisibility(View.GONE);
        findViewById(R.id.btnTermsNotAgree).setVisibility(View.GONE);
        findViewById(R.id.btnStartInfo).setVisibility(View.VISIBLE);
        // Makes the system call onCreateOptionsMenu again, which now inflates the menu it refused
        // before agreement.
        invalidateOptionsMenu();

        // Opens the contact dialog straight away. Both of its buttons lead to the main screen.
        StartInfo();
    }

    public void TermsNotAgree(View view) {
        // Finishes this activity and the ones below it in the task with the same affinity, so
        // declining leaves the app rather than returning to an earlier screen.
        ActivityCompat.finishAffinity(this);
    }

    public void StartInfo(View view) {
        // The info button shows only the read-only text, unlike the contact form shown right after
        // agreeing.
        StartInfo2();
    }

    protected void StartInfo2() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        res = getResources();
        String title = res.getString(R.string.Terms_StartInfo);
        String info = res.getString(R.string.Terms_Info);

        builder.setTitle(title);
        builder.setMessage(info);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // OK only closes the dialog; nothing is stored.
                dialog.cancel();
            }
        });

        builder.show();
    }

    protected void StartInfo() {

        // The editor is created before the dialog and captured by the Save handler, so nothing is
        // written unless Save gets past the empty check.
        SharedPreferences settings = getSharedPreferences("Guardian_watchdog_SP_V1", 0);
        final SharedPreferences.Editor editor = settings.edit();

        final Resources res = getResources();

        LayoutInflater factory = LayoutInflater.from(TermsActivity.this);
        View myLayout = factory.inflate(R.layout.start_info, null);

        final EditText name = (EditText) myLayout.findViewById(R.id.Name);
        final EditText number = (EditText) myLayout.findViewById(R.id.Number);
        TextView infoText = (TextView) myLayout.findViewById(R.id.StartInfo);

        // Both fields start empty each time the dialog is built, even if a contact was saved
        // before.
        name.setText("", TextView.BufferType.EDITABLE);
        number.setText("", TextView.BufferType.EDITABLE);
        infoText.setText(res.getString(R.string.Terms_Info));

        android.support.v7.app.AlertDialog.Builder alertbox = new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle(res.getString(R.string.Terms_StartInfo)).setView(myLayout)
                .setPositiveButton(res.getString(R.string.Save), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        String phoneNr = number.getText().toString();

                        // An empty number shows a toast and returns, skipping both saving and
                        // navigation. The standard button handling still dismisses the dialog, so
                        // the user stays on this screen.
                        if (TextUtils.isEmpty(phoneNr)) {
                            Toast toast = Toast.makeText(getApplicationContext(), res.getString(R.string.Wrong_phone_number_format), Toast.LENGTH_LONG);
                            toast.show();
                            return;
                        } else if (phoneNr.length() < 5) {
                            // a short number is only warned about, it is still saved
                            Toast toast = Toast.makeText(getApplicationContext(), res.getString(R.string.Wrong_phone_number_format) + "???", Toast.LENGTH_LONG);
                            toast.show();
                        }

                        // Only the number is checked, so the name may be empty. Both values are
                        // stored as typed, with no trimming and no format check beyond the length
                        // warning.
                        editor.putString("Name1Key", name.getText().toString());
                        editor.putString("Phone1Key", number.getText().toString());
                        editor.apply();

                        // This activity is not finished, so Back from the main screen returns
                        // here.
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                    }
                })

                .setNegativeButton(res.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Cancel also reaches the main screen but writes nothing, leaving any
                        // earlier Name1Key and Phone1Key values as they were.
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                    }
                });

        alertbox.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu _menu) {

        SharedPreferences settings = getSharedPreferences("Guardian_watchdog_SP_V1", 0);
        boolean terms = settings.getBoolean("TermsAgreedKey", false);

        if (terms == false) {
            // -> do not show the menu
            return false;
        }

        // This runs only once agreed. TermsAgree calls invalidateOptionsMenu so that this method
        // runs again after the flag changes.
        getMenuInflater().inflate(R.menu.menu_a, _menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        SharedPreferences settings = getSharedPreferences("Guardian_watchdog_SP_V1", 0);

        boolean terms = settings.getBoolean("TermsAgreedKey", false);

        // Before agreement every item, the toolbar's up arrow included, returns false here without
        // acting.
        if (terms == false) {
            return false;
        }

        switch (item.getItemId()) {

            case R.id.action_main:
                startActivity(new Intent(TermsActivity.this, MainActivity.class));
                return true;
            case R.id.action_settings1a:
                startActivity(new Intent(TermsActivity.this, Settings_1aActivity.class));
                return true;
            case R.id.action_settings1b:
                startActivity(new Intent(TermsActivity.this, Settings_1bActivity.class));
                return true;
            case R.id.action_settings2:
                startActivity(new Intent(TermsActivity.this, Settings_2Activity.class));
                return true;
            case R.id.action_feedback:
                startActivity(new Intent(TermsActivity.this, FeedbackActivity.class));
                return true;
            case R.id.action_terms:
                startActivity(new Intent(TermsActivity.this, TermsActivity.class));
                return true;
            case R.id.action_help:
                startActivity(new Intent(TermsActivity.this, HelpActivity.class));
                return true;

        }

        // Items not listed, such as the up arrow's android.R.id.home, go to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
