/*
 * Drives the first-run terms screen, which MainActivity opens on a fresh install, and checks what
 * agreeing or refusing stores and starts. Setup takes the intent MainActivity sent and builds
 * TermsActivity from it, so the terms screen gets the same intent it would get on a device.
 */
package com.selredor.guardian_free;

import static com.selredor.guardian_free.App.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TermsTest {
    private TermsActivity terms;

    @Before
    public void firstStart() {
        MainActivity main = start(MainActivity.class);
        Intent opened = shadowOf(main).getNextStartedActivity();
        // Empties MainActivity's queue of started intents, so only the first one, kept in opened,
        // is used.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // onResume opens the terms a second time
        }
        terms = Robolectric.buildActivity(TermsActivity.class, opened).setup().get();
    }

    @Test
    public void agreeingAndEnteringTheFirstChildOpensTheMainScreen() {
        // Agreeing opens a dialog for the first child's name and number, and the positive button
        // saves them.
        click(terms, "I agree");
        type(dialog(), R.id.Name, "Anna");
        type(dialog(), R.id.Number, CHILD);
        press(AlertDialog.BUTTON_POSITIVE);

        assertTrue(prefs().getBoolean(MainActivity.TermsAgreed, false));
        assertEquals("Anna", prefs().getString(MainActivity.Name1, ""));
        assertEquals(CHILD, prefs().getString(MainActivity.Phone1, ""));
        // After a valid entry, the terms screen starts MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(terms).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyNumberSavesNothing() {
        click(terms, "I agree");
        type(dialog(), R.id.Name, "Anna");
        // The number is left empty, so a format toast appears, Name1 and Phone1 keep their stored
        // "-" and "+", and nothing is started.
        press(AlertDialog.BUTTON_POSITIVE);

        assertEquals("Wrong phone number format", ShadowToast.getTextOfLatestToast());
        assertEquals("-", prefs().getString(MainActivity.Name1, ""));
        assertEquals("+", prefs().getString(MainActivity.Phone1, ""));
        assertNull(shadowOf(terms).getNextStartedActivity());
    }

    @Test
    public void notAgreeingClosesTheApp() {
        click(terms, "I do not agree");
        // Refusing the terms must finish the terms activity.
        assertTrue(terms.isFinishing());
    }
}
