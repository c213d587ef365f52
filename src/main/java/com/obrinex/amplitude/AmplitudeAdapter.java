/*
 * Forwards analytics from the framework's Rx topics to the Amplitude SDK, all wired in a static
 * initializer that runs once when the class loads. The shared Amplitude client starts offline and
 * goes online when the policy handler emits a status, and it is initialised from the first
 * available pair of app JSON and current activity. Event payloads become an event name plus a
 * property map through makeMap, which can add session counters, and are sent with logEvent. User
 * properties and revenue, built by parseRevenue, go to their own client calls. Each event stream
 * logs its first error and then completes, so it stops forwarding after that error.
 */
package com.obrinex.amplitude;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.amplitude.api.Amplitude;
import com.amplitude.api.AmplitudeClient;
import com.amplitude.api.Revenue;
import com.obrinex.analytics.Analytic;
import com.obrinex.analytics.PolicyHandler;
import com.obrinex.rxbase.Rx;
import com.obrinex.rxbase.exceptions.EcoParametersParsingException;
import com.obrinex.utils.DictionaryUtils;
import com.obrinex.utils.Logger;

import io.reactivex.Observable;
import io.reactivex.exceptions.OnErrorNotImplementedException;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AmplitudeAdapter extends Analytic{

    private static String TAG = "eco-amplitude-adapter";
    /**
     * Handle on the policy status stream, taken once at class load and shared by the static
     * initializer.
     */
    private static PolicyHandler policyHandler = Analytic.getPolicyHandler();

    static {
        //disable tracking all events amplitude until user accepted the policy
        AmplitudeClient amplitudeClientInstance = Amplitude.getInstance();
        // Offline mode keeps the client from uploading anything until setOffline(false) is called.
        amplitudeClientInstance.setOffline(true);

        // Any emitted status switches the client online, whatever its value; nothing in this class
        // sets it offline again.
        policyHandler
                .getPolicyStatus()
                .doOnNext(status -> amplitudeClientInstance.setOffline(false))
                .subscribe(status -> Logger.v(TAG, "set offline mode false. policy accepted"));


        // pair.first is the activity, pair.second is the app json
        Observable
                .combineLatest(Rx.subscribe("app_json", JSONObject.class), activity,
                        (appJson, currentActivity) -> Pair.create(currentActivity, appJson))
                .take(1L)
                .doOnNext(pair -> Logger.d(TAG, "appjson"))
                .doOnNext(pair -> Logger.d(TAG, "activity"))
                .doOnNext(pair -> {
                    // Thanks to take(1), this runs only once, with the first app JSON and activity
                    // available together; later activities do not reinitialise the client. Logging
                    // is VERBOSE for debug builds and ASSERT otherwise.
                    amplitudeClientInstance.initialize(pair.first, pair.second.optString("AmplitudeID"))
                            .enableForegroundTracking(pair.first.getApplication())
                            .setLogLevel(isDebugBuild(pair.first) ? Log.VERBOSE : Log.ASSERT);
                })
                .doOnNext(pair -> amplitudeClientInstance.setServerUrl("https://api2.amplitude.com/"))
                .subscribe(pair -> {
                }, e -> {
                    // Unlike the event streams below, a failure during initialisation is rethrown
                    // from the subscriber rather than swallowed.
                    throw new OnErrorNotImplementedException(e);
                });


        // System and log events get session counters through makeMap(info, true). Their payload
        // needs a "sessions_json" JSONObject, because without it the optJSONObject call throws a
        // NullPointerException, which ends this stream.
        Observable
                .merge(
                        Rx.subscribe("analytic_system_event"),
                        Rx.subscribe("analytic_log_event")
                )
                .map(AmplitudeAdapter::makeMap)
                .doOnNext(pair -> amplitudeClientInstance.logEvent(pair.first, DictionaryUtils.toJSONObject(pair.second)))
                .doOnError(e -> Logger.e(TAG, e))
                .onErrorResumeNext(Observable.empty())
                .subscribe();

        // Timed events follow the same path as log events, but on a separate stream, so an error
        // here does not stop the merged stream above.
        Rx.subscribe("analytic_log_timed_event")
                .map(AmplitudeAdapter::makeMap)
                .doOnNext(pair -> amplitudeClientInstance.logEvent(pair.first, DictionaryUtils.toJSONObject(pair.second)))
                .doOnError(e -> Logger.e(TAG, e))
                .onErrorResumeNext(Observable.empty())
                .subscribe();

        // Ad events, and custom events whose "analytic" value is "SessionManager", are sent
        // without session counters. A custom event that lacks "analytic" throws a
        // NullPointerException in the filter and ends this merged stream.
        Observable.merge(
                Rx.subscribe("analytic_ad_event"),
                Rx.subscribe("analytic_custom_event")
                        .filter(value -> value.get("analytic").equals("SessionManager"))
        )
                .map(hashMap -> makeMap(hashMap, false))
                .doOnNext(pair -> amplitudeClientInstance.logEvent(pair.first, DictionaryUtils.toJSONObject(pair.second)))
                .doOnError(e -> Logger.e(TAG, e))
                .onErrorResumeNext(Observable.empty())
                .subscribe();

        // If converting user properties to JSON fails, the error is logged and no further user
        // properties are forwarded.
        Rx.subscribe("analytic_user_properties")
                .map(DictionaryUtils::toJSONObject)
                .doOnError(e -> Logger.e(TAG, e))
                .onErrorResumeNext(Observable.empty())
                .subscribe(amplitudeClientInstance::setUserProperties);

        Rx.subscribe("analytic_revenue_log_event")
                .flatMap(AmplitudeAdapter::parseRevenue)
                .doOnNext(amplitudeClientInstance::logRevenueV2)
                .doOnError(e -> Logger.e(TAG, e))
                .onErrorResumeNext(Observable.empty())
                .subscribe();

    }


    /**
     * Builds one Revenue and sets each field only when its key is present. The casts need a String
     * product_id, a Float price and an Integer quantity; a Double price, for example, throws a
     * ClassCastException that ends the revenue stream. So {"price": 1.99f, "quantity": 2} gives
     * price 1.99, quantity 2 and no product id.
     */
    private static Observable<Revenue> parseRevenue(Map<String, Object> value) {
        return Observable
                .just(new Revenue())
                .doOnNext(revenue -> {
                    if (value.containsKey("product_id"))
                        revenue.setProductId((String) value.get("product_id"));
                })
                .doOnNext(revenue -> {
                    if (value.containsKey("price"))
                        revenue.setPrice((float) value.get("price"));
                })
                .doOnNext(revenue -> {
                    if (value.containsKey("quantity"))
                        revenue.setQuantity((int) value.get("quantity"));
                })
                .doOnNext(revenue -> {
                    if (value.containsKey("price"))
                        revenue.setPrice((float) value.get("price"));
                })
                .doOnNext(revenue -> {
                    // The receipt is a JSON string that needs both purchase_data and
                    // data_signature. If parsing fails, the failure is logged and the revenue is
                    // still emitted without a receipt.
                    if (value.containsKey("receipt")) {
                        String receipt = (String) value.get("receipt");
                        try {
                            JSONObject jsonObject = new JSONObject(receipt);
                            revenue.setReceipt(jsonObject.getString("purchase_data"), jsonObject.getString("data_signature"));
                        } catch (JSONException e) {
                            Logger.e(TAG, new EcoParametersParsingException("receipt", "analytic_revenue_log_event", e));
                        }
                    }
                })
                .doOnNext(revenue -> {
                    // A "map" value that is not a Map, or that cannot be converted, is logged, and
                    // the revenue is still emitted without event properties.
                    if (value.containsKey("map")) {
                        try {
                            revenue.setEventProperties(DictionaryUtils.toJSONObject((Map<String, Object>) value.get("map")));
                        } catch (JSONException e) {
                            Logger.e(TAG, new EcoParametersParsingException("map", "analytic_revenue_log_event", e));
                        } catch (ClassCastException e) {
                            Logger.e(TAG, new EcoParametersParsingException("map", "analytic_revenue_log_event", e));
                        }
                    }
                });
    }

    /**
     * Default overload: adds session counters.
     */
    private static Pair<String, Map<String, Object>> makeMap(Map<String, Object> info) {
        return makeMap(info, true);
    }

    /**
     * Session counters are put first, so keys of the same name in "map" override them. For
     * example, event_name "level_end", map {"level":3} and SessionManager {"session_number":5}
     * give ("level_end", {session_number:"5", session_day_number:"0", level:3}).
     */
    private static Pair<String, Map<String, Object>> makeMap(Map<String, Object> info, boolean needAddSessionInfo) {
        String event = (String) info.get("event_name");
        Map<String, Object> tempMap = new HashMap<>();
        if (needAddSessionInfo) {
            JSONObject sessions = ((JSONObject) info.get("sessions_json")).optJSONObject("SessionManager");
            if (sessions != null) {
                tempMap.put("session_number", String.valueOf(sessions.optInt("session_number", 0)));
                tempMap.put("session_day_number", String.valueOf(sessions.optInt("session_day_number", 0)));
            }
        }

        // "map" must be a HashMap; any other Map type throws a ClassCastException here.
        HashMap<String, Object> insideMap = (HashMap<String, Object>) info.get("map");
        if (insideMap != null)
            tempMap.putAll(insideMap);

        return Pair.create(event, tempMap);
    }


    /**
     * Reads DEBUG by reflection from the BuildConfig in the app's package name. If the class or
     * field cannot be read, the default of true remains and logging stays verbose.
     */
    private static boolean isDebugBuild(Context context) {
        boolean isDebug = true;
        Class<?> build;
        try {
            build = Class.forName(context.getPackageName() + ".BuildConfig");
            Field field = build.getField("DEBUG");
            isDebug = (boolean) field.get(null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return isDebug;
    }


}
