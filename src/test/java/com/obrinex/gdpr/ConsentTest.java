/*
 * Checks consent given during the run. With an activity resumed, publishing "gdpr_policy_accepted"
 * turns the Amplitude client online and stores policy_accepted in the "eco-gdpr" preferences,
 * which a later start reads.
 */
package com.obrinex.gdpr;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.amplitude.api.Amplitude;
import com.amplitude.api.Stored;
import com.obrinex.rxbase.Rx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    @Test
    public void acceptanceTurnsAmplitudeOnlineAndIsRemembered() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        assertTrue((boolean) Stored.field(Amplitude.getInstance(), "offline"));
        // The value must be a Map, since the topic is read as maps; only its arrival counts, not
        // its empty content.
        Rx.publish("gdpr_policy_accepted", new HashMap<String, Object>());
        assertFalse((boolean) Stored.field(Amplitude.getInstance(), "offline"));
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("eco-gdpr", Context.MODE_PRIVATE)
                .getBoolean("policy_accepted", false));
    }
}
