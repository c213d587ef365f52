/*
 * Writes the consent flag into the "eco-gdpr" preferences before any activity exists. It then
 * checks that the Amplitude client, offline until then, goes online once the first activity
 * resumes. The path runs through GDPRManager's check of the first activity and the "policy_status"
 * topic.
 */
package com.obrinex.gdpr;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.amplitude.api.Amplitude;
import com.amplitude.api.Stored;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A later start: the acceptance kept from an earlier one holds from the first activity. */
@RunWith(RobolectricTestRunner.class)
public class ConsentRememberedTest {

    @Test
    public void acceptanceOfAnEarlierStartHolds() throws Exception {
        // commit() writes synchronously, so the flag is in place before the activity resumes and
        // GDPRManager reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("eco-gdpr", Context.MODE_PRIVATE)
                .edit().putBoolean("policy_accepted", true).commit();
        assertTrue((boolean) Stored.field(Amplitude.getInstance(), "offline"));
        Robolectric.buildActivity(Activity.class).setup();
        assertFalse((boolean) Stored.field(Amplitude.getInstance(), "offline"));
    }
}
