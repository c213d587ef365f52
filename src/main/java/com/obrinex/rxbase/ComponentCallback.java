package com.obrinex.rxbase;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;

/**
 * Publishes configuration changes on "configuration_changed" and low memory on "low_memory".
 */
public class ComponentCallback implements ComponentCallbacks {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Rx.publish("configuration_changed", newConfig);
    }

    @Override
    public void onLowMemory() {
        Rx.publish("low_memory", true);
    }
}
