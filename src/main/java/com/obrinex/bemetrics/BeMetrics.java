package com.obrinex.bemetrics;

import com.obrinex.analytics.Analytic;

/**
 * An analytic in the app's integration list; none of its members is called.
 */
public class BeMetrics extends Analytic {
}
