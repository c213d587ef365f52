/*
 * Robolectric tests that publish the game's analytics messages on the bus and read back what the
 * Amplitude client stored, through Stored. Each test first resumes an activity and builds its
 * messages with message and event. It then checks event properties with stored, or the adapter's
 * last logged throwable with lastLogged. The expected values show the message format: event_name,
 * an optional map of extra properties, and a sessions_json whose SessionManager numbers reach some
 * events as strings.
 */
package com.obrinex.amplitude;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.amplitude.api.Stored;
import com.obrinex.rxbase.Rx;
import com.obrinex.rxbase.exceptions.EcoParametersParsingException;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The game's analytics messages on the bus reach Amplitude's store. */
@RunWith(RobolectricTestRunner.class)
public class AmplitudeAdapterTest {

    /**
     * Runs before each test, so a resumed activity has been published before any analytics
     * message.
     */
    @Before
    public void resumeActivity() {
        Robolectric.buildActivity(Activity.class).setup();
    }

    /**
     * Builds a HashMap from alternating keys and values: message("a", 1, "b", 2) gives {a=1, b=2}.
     * An odd count throws ArrayIndexOutOfBoundsException on the last key. A key that is not a
     * String throws ClassCastException. A repeated key keeps its last value.
     */
    public static Map<String, Object> message(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    /**
     * A session event whose sessions_json carries session_number 3 and session_day_number 2; the
     * tests expect these back as "3" and "2".
     */
    static Map<String, Object> event(String name, Object map) throws Exception {
        return message("event_name", name, "map", map, "sessions_json",
                new JSONObject("{\"SessionManager\":{\"session_number\":3,\"session_day_number\":2}}"));
    }

    /** The last event of this name that Amplitude stored. */
    static JSONObject stored(String eventType) throws Exception {
        // Keeps overwriting on each match, so the latest stored event of that name wins; stays
        // null when none matches.
        JSONObject found = null;
        for (JSONObject event : Stored.events())
            if (event.getString("event_type").equals(eventType))
                found = event;
        return found;
    }

    static Throwable lastLogged() {
        // Takes the throwable of the newest entry under the adapter's tag. With no entries,
        // get(-1) throws and the test fails.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("eco-amplitude-adapter");
        return logs.get(logs.size() - 1).throwable;
    }

    @Test
    public void sessionEventsCarrySessionNumbers() throws Exception {
        // The map {level=5} is stored together with session_number "3" and session_day_number "2".
        Rx.publish("analytic_system_event", event("system", message("level", 5)));
        // A key already in the map wins over the session number of the same name, as the "from
        // map" assertion shows.
        Rx.publish("analytic_log_event", event("log", message("session_day_number", "from map")));
        // A null map is accepted: the timed event still gets the session numbers.
        Rx.publish("analytic_log_timed_event", event("timed", null));
        JSONObject system = stored("system").getJSONObject("event_properties");
        assertEquals("3", system.get("session_number"));
        assertEquals("2", system.get("session_day_number"));
        assertEquals(5, system.get("level"));
        assertEquals("from map", stored("log").getJSONObject("event_properties").get("session_day_number"));
        assertEquals("3", stored("timed").getJSONObject("event_properties").get("session_number"));
    }

    @Test
    public void adAndSessionManagerEventsGoWithoutSessionNumbers() throws Exception {
        // Ad events keep only their map's properties, with no session numbers added.
        Rx.publish("analytic_ad_event", event("ad", message("placement", "menu")));
        // Custom events are stored only when analytic is SessionManager, and then with empty
        // event_properties, so "other" is never stored.
        Rx.publish("analytic_custom_event", message("analytic", "Other", "event_name", "other"));
        Rx.publish("analytic_custom_event", message("analytic", "SessionManager", "event_name", "custom"));
        JSONObject ad = stored("ad").getJSONObject("event_properties");
        assertEquals("menu", ad.get("placement"));
        assertFalse(ad.has("session_number"));
        assertEquals(0, stored("custom").getJSONObject("event_properties").length());
        assertNull(stored("other"));
    }

    @Test
    public void userPropertiesAreSet() throws Exception {
        // User properties arrive as a $identify record whose user_properties hold the map under
        // $set.
        Rx.publish("analytic_user_properties", message("plan", "gold"));
        List<JSONObject> identifys = Stored.identifys();
        JSONObject identify = identifys.get(identifys.size() - 1);
        assertEquals("$identify", identify.getString("event_type"));
        assertEquals("gold", identify.getJSONObject("user_properties").getJSONObject("$set").get("plan"));
    }

    @Test
    public void revenueIsLogged() throws Exception {
        // The float 0.99 is checked within 1e-6. The receipt's purchase_data and data_signature
        // become $receipt and $receiptSig, and the map's entries join the revenue properties.
        Rx.publish("analytic_revenue_log_event", message("product_id", "coins", "price", 0.99f, "quantity", 2,
                "receipt", "{\"purchase_data\":\"data\",\"data_signature\":\"signature\"}", "map", message("store", "play")));
        // Revenue is stored under the event type revenue_amount.
        JSONObject revenue = stored("revenue_amount").getJSONObject("event_properties");
        assertEquals("coins", revenue.get("$productId"));
        assertEquals(0.99, revenue.getDouble("$price"), 1e-6);
        assertEquals(2, revenue.get("$quantity"));
        assertEquals("data", revenue.get("$receipt"));
        assertEquals("signature", revenue.get("$receiptSig"));
        assertEquals("play", revenue.get("store"));
    }

    @Test
    public void revenueWithABrokenReceiptIsLoggedWithoutIt() throws Exception {
        // An unparsable receipt still logs the revenue, without $receipt. An
        // EcoParametersParsingException is logged under the adapter's tag.
        Rx.publish("analytic_revenue_log_event", message("product_id", "gems", "price", 1.99f, "receipt", "not json"));
        JSONObject revenue = stored("revenue_amount").getJSONObject("event_properties");
        assertEquals("gems", revenue.get("$productId"));
        assertFalse(revenue.has("$receipt"));
        assertTrue(lastLogged() instanceof EcoParametersParsingException);
    }
}
