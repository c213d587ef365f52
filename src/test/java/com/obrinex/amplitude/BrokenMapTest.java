/*
 * Checks that an event map of another type, here a TreeMap, ends the stream that carries system
 * and log events, while the timed event stream goes on. The failure appears as a
 * ClassCastException logged under the adapter's tag. Running in its own class keeps the ended
 * stream away from the other tests, which need it.
 */
package com.obrinex.amplitude;

import static com.obrinex.amplitude.AmplitudeAdapterTest.event;
import static com.obrinex.amplitude.AmplitudeAdapterTest.lastLogged;
import static com.obrinex.amplitude.AmplitudeAdapterTest.stored;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obrinex.rxbase.Rx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.TreeMap;

/** A map that is not a HashMap ends the system and log event stream: in a JVM of its own. */
@RunWith(RobolectricTestRunner.class)
public class BrokenMapTest {

    @Test
    public void mapOfAnotherTypeEndsOnlyItsStream() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        Rx.publish("analytic_system_event", event("broken", new TreeMap<String, Object>()));
        // Published after the failure, this log event is not stored either. This shows the stream
        // has ended rather than skipping one message.
        Rx.publish("analytic_log_event", event("after", null));
        Rx.publish("analytic_log_timed_event", event("timed", null));
        assertTrue(lastLogged() instanceof ClassCastException);
        assertNull(stored("broken"));
        assertNull(stored("after"));
        assertNotNull(stored("timed"));
    }
}
