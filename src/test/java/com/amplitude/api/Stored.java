package com.amplitude.api;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: reads what the Amplitude client has stored once its log thread has done the work
 * handed to it so far, and the client's private state.
 */
public class Stored {

    public static List<JSONObject> events() throws Exception {
        return table(false);
    }

    public static List<JSONObject> identifys() throws Exception {
        return table(true);
    }

    private static List<JSONObject> table(boolean identifys) throws Exception {
        AmplitudeClient client = Amplitude.getInstance();
        CountDownLatch done = new CountDownLatch(1);
        client.logThread.post(done::countDown);
        done.await(10, TimeUnit.SECONDS);
        return identifys ? client.dbHelper.getIdentifys(-1, -1) : client.dbHelper.getEvents(-1, -1);
    }

    public static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
