package com.obrinex.analytics;

import com.obrinex.rxbase.Wrapper;

/**
 * Base of every analytic: they share one PolicyHandler.
 */
public abstract class Analytic extends Wrapper {

    private static final PolicyHandler policyHandler = new PolicyHandler();

    public static PolicyHandler getPolicyHandler() {
        return policyHandler;
    }
}
