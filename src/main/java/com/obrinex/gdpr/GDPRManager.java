package com.obrinex.gdpr;

import android.content.Context;
import android.content.SharedPreferences;

import com.obrinex.rxbase.Rx;
import com.obrinex.rxbase.Wrapper;

import io.reactivex.Observable;

/**
 * The player's consent to the privacy policy. It is remembered in the app's SharedPreferences and
 * handed on to the analytics on "policy_status".
 */
public class GDPRManager extends Wrapper {

    private static final String POLICY_ACCEPTED = "policy_accepted";

    static {
        // A consent given at an earlier start holds from the first activity on.
        activity
                .take(1L)
                .filter(currentActivity -> preferences(currentActivity).getBoolean(POLICY_ACCEPTED, false))
                .subscribe(currentActivity -> Rx.publish("policy_status", true));

        // The game reports the player's acceptance.
        Observable
                .combineLatest(Rx.subscribe("gdpr_policy_accepted"), activity,
                        (accepted, currentActivity) -> currentActivity)
                .take(1L)
                .subscribe(currentActivity -> {
                    preferences(currentActivity).edit().putBoolean(POLICY_ACCEPTED, true).apply();
                    Rx.publish("policy_status", true);
                });
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("eco-gdpr", Context.MODE_PRIVATE);
    }
}
