package com.obrinex.analytics;

import com.obrinex.rxbase.Rx;

import io.reactivex.Observable;

public class PolicyHandler {

    /**
     * Emits when the player has accepted the privacy policy.
     */
    public Observable<Boolean> getPolicyStatus() {
        return Rx.subscribe("policy_status", Boolean.class).filter(accepted -> accepted);
    }
}
