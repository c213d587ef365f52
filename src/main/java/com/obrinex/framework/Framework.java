package com.obrinex.framework;

import com.obrinex.rxbase.Rx;
import com.obrinex.rxbase.Wrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class Framework {

    /**
     * Runs each integration's static block, so that it subscribes to the bus, then publishes the
     * app json on "app_json". A class literal alone does not run the static block.
     */
    public static void init(String appJson, Class<? extends Wrapper>[] integrations) {
        try {
            for (Class<? extends Wrapper> integration : integrations)
                Class.forName(integration.getName(), true, integration.getClassLoader());
            Rx.publish("app_json", new JSONObject(appJson));
        } catch (ClassNotFoundException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
