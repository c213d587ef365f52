/*
 * Robolectric tests of the app start, run on the application cast to SsdApplication. One test
 * checks that the Amplitude client starts offline, and that a resumed activity and a configuration
 * change reach the bus. The other checks that building the first activity sets the client's api
 * key and sets Amplitude's log level to Log.ASSERT. Both read private fields by reflection through
 * Stored.field.
 */
package com.elnedor.CatSimulator3DPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;

import com.amplitude.api.Amplitude;
import com.amplitude.api.AmplitudeLog;
import com.amplitude.api.Stored;
import com.obrinex.rxbase.Rx;

import io.reactivex.observers.TestObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appRunsTheIntegrationsAndRegistersTheCallbacks() throws Exception {
        SsdApplication app = (SsdApplication) RuntimeEnvironment.getApplication();
        // AmplitudeAdapter's static block, run by Framework.init, keeps the client offline.
        assertTrue((boolean) Stored.field(Amplitude.getInstance(), "offline"));

        // Both observers subscribe before the activity is built. The topics keep no past values,
        // so a later subscription would see nothing.
        TestObserver<Activity> activities = Rx.subscribe("activity", Activity.class).test();
        TestObserver<Configuration> configurations = Rx.subscribe("configuration_changed", Configuration.class).test();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The test expects this call to reach "configuration_changed" exactly once, and setup() to
        // publish exactly one resumed activity.
        app.onConfigurationChanged(new Configuration());
        activities.assertValue(activity);
        configurations.assertValueCount(1);
    }

    @Test
    public void firstActivitySetsUpAmplitude() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals("YOUR_AMPLITUDE_API_KEY", Stored.field(Amplitude.getInstance(), "apiKey"));
        assertEquals(Log.ASSERT, Stored.field(AmplitudeLog.getLogger(), "logLevel"));
    }
}
