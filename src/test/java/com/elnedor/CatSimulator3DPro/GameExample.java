package com.elnedor.CatSimulator3DPro;

import static com.obrinex.amplitude.AmplitudeAdapterTest.message;

import android.app.Activity;

import com.amplitude.api.Stored;
import com.obrinex.rxbase.Rx;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Stands in for the game (a Unity player activity and its scripts, not rebuilt here): resumes a
 * plain activity, publishes the player's consent and a few analytics events as the game would, and
 * prints what Amplitude's database then holds.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void play() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        Rx.publish("gdpr_policy_accepted", message());
        Rx.publish("analytic_log_event", message("event_name", "level_start", "map", message("level", 1),
                "sessions_json", new JSONObject("{\"SessionManager\":{\"session_number\":1,\"session_day_number\":1}}")));
        Rx.publish("analytic_user_properties", message("cat", "ginger"));
        Rx.publish("analytic_revenue_log_event", message("product_id", "fish_pack", "price", 0.99f, "quantity", 1,
                "receipt", "{\"purchase_data\":\"order\",\"data_signature\":\"signature\"}"));
        for (JSONObject event : Stored.events())
            System.out.println("events: " + event.getString("event_type") + " " + event.get("event_properties"));
        for (JSONObject identify : Stored.identifys())
            System.out.println("identifys: " + identify.getString("event_type") + " " + identify.get("user_properties"));
    }
}
