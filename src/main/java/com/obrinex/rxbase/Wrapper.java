package com.obrinex.rxbase;

import android.app.Activity;

import io.reactivex.Observable;

/**
 * Base of every integration class that Framework.init loads.
 */
public abstract class Wrapper {

    /**
     * Each activity of the app as it resumes.
     */
    protected static final Observable<Activity> activity = Rx.subscribe("activity", Activity.class);
}
