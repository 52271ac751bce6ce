package com.selredor.guardian_free;

import static com.selredor.guardian_free.App.*;
import static org.junit.Assert.assertEquals;

import android.support.v7.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Settings1aTest {
    @Before
    public void setUp() {
        installed();
    }

    @Test
    public void sendSendsAllParametersWithTheUncheckedEveryMorningBoxAsN() throws Exception {
        Settings_1aActivity screen = start(Settings_1aActivity.class);
        click(screen, "Send");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(CHILD, lastSmsTo());
        assertEquals("&DN&EB20:30&EE07:00&FS05:00&FI03:00&JYYN&KYN", lastCode());
    }
}
