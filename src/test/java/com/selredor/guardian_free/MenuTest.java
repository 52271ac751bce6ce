/*
 * From each of the seven screens, clicks each of the seven menu items and checks that the item at
 * index i starts the screen at index i. It then opens that screen with the started intent to check
 * that it comes up. A second test checks that a swipe on the main screen's settings area opens the
 * first settings screen.
 */
package com.selredor.guardian_free;

import static com.selredor.guardian_free.App.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    @Before
    public void setUp() {
        installed();
    }

    @Test
    public void theMenuOfEachScreenReachesTheSevenScreens() throws Exception {
        int[] items = {R.id.action_main, R.id.action_settings1a, R.id.action_settings1b, R.id.action_settings2,
                R.id.action_help, R.id.action_terms, R.id.action_feedback};
        Class<?>[] screens = {MainActivity.class, Settings_1aActivity.class, Settings_1bActivity.class,
                Settings_2Activity.class, HelpActivity.class, TermsActivity.class, FeedbackActivity.class};
        for (Class<?> from : screens) {
            Activity activity = start(from.asSubclass(Activity.class));
            for (int i = 0; i < items.length; i++) {
                shadowOf(activity).clickMenuItem(items[i]);
                Intent opened = shadowOf(activity).getNextStartedActivity();
                // The source screen's simple name is the failure message, so a wrong target shows
                // which screen the menu was opened from.
                assertEquals(from.getSimpleName(), screens[i].getName(), opened.getComponent().getClassName());
                // Setting up the target with the started intent runs its creation with the same
                // intent that the navigation made.
                Robolectric.buildActivity(screens[i].asSubclass(Activity.class), opened).setup();
            }
        }
    }

    @Test
    public void aSwipeOnTheSettingsAreaOpensTheNextScreen() {
        MainActivity main = start(MainActivity.class);
        // A right-to-left swipe, the same direction that moves to the next child.
        swipe(main.findViewById(R.id.settings), 200, 50);
        assertEquals(Settings_1aActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
