/*
 * Checks the help and feedback screens: a help button shows its text as a toast, and the feedback
 * screen shows the app name and version. Its feedback button sends an email through a chooser and
 * closes the screen. The rate button opens the store app or, when that cannot be resolved, the
 * store's web page.
 */
package com.selredor.guardian_free;

import static com.selredor.guardian_free.App.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelpFeedbackTest {
    @Before
    public void setUp() {
        installed();
    }

    @Test
    public void aHelpButtonShowsItsText() {
        HelpActivity help = start(HelpActivity.class);
        click(help, "Status request");
        assertEquals(app().getString(R.string.Help_status), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackShowsTheVersionAndSendsTheFeedbackEmail() {
        FeedbackActivity feedback = start(FeedbackActivity.class);
        assertEquals("Guardian  for parents", text(feedback, R.id.versioLine1));
        assertEquals("Version: 1.3.0", text(feedback, R.id.versioLine2));

        click(feedback, "Feedback");
        press(AlertDialog.BUTTON_POSITIVE);
        // The email intent is wrapped in a chooser, so the test takes it out of EXTRA_INTENT.
        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[] {"feedback@example-vendor.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void rateAppOpensTheMarketOrElseTheWebPage() {
        FeedbackActivity feedback = start(FeedbackActivity.class);
        click(feedback, "Rate this app");
        assertEquals("market://details?id=com.selredor.guardian_free",
                shadowOf(feedback).getNextStartedActivity().getDataString());

        // From here on, Robolectric throws ActivityNotFoundException for any intent that no
        // activity resolves. Only the web intent is given one, so the market intent fails and the
        // screen falls back to the web page.
        shadowOf(app()).checkActivities(true);
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.selredor.guardian_free");
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), new ResolveInfo());
        click(feedback, "Rate this app");
        assertEquals(web, shadowOf(feedback).getNextStartedActivity().getData());
    }
}
