/*
 * Sets up the obrinex framework and its analytics integrations for the whole app. The static
 * initializer passes a JSON configuration and a list of integration classes to Framework.init
 * once, when the class loads, before any lifecycle method runs. At runtime, attachBaseContext
 * installs MultiDex, and then onCreate registers the framework's ActivityCallback and
 * ComponentCallback on the application.
 */
package com.elnedor.CatSimulator3DPro;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.obrinex.amplitude.AmplitudeAdapter;
import com.obrinex.bemetrics.BeMetrics;
import com.obrinex.framework.Framework;
import com.obrinex.gdpr.GDPRManager;
import com.obrinex.rxbase.ActivityCallback;
import com.obrinex.rxbase.ComponentCallback;
import com.obrinex.rxbase.Wrapper;

public class SsdApplication extends Application {

    /**
     * JSON configuration that is passed to Framework.init exactly as written; it carries, among
     * other keys, the AmplitudeID that AmplitudeAdapter reads with optString from the app JSON it
     * receives.
     */
    static String appJson = "{\"orientation\":\"landscape\",\"inner_id\":\"android.572505.google-play\",\"build_name\":\"1.2.0\",\"platform\":\"android\",\"gdpr_support\":\"default\",\"auth_gdpr\":false,\"company_id\":183,\"public_api_key\":\"YOUR_PUBLIC_API_KEY\",\"main_privacy_domain\":\"https://privacy0.example/api/v3/privacy/\",\"reserve_privacy_domain\":\"https://privacy1.example/api/v3/privacy/\",\"build_tech_version\":43,\"main_analytics_domain\":\"https://bh0.example/receiver/api/v2/events\",\"reserve_analytics_domain\":\"https://bh1.example/receiver/api/v2/events\",\"versions\":{\"rxbase\":\"2.6.1\",\"sadmanager\":\"5.4.13\",\"acsconfig\":\"1.2.7\",\"adfactory\":\"2.4.4\",\"crosspromovideo\":\"2.1.7\",\"crosspromofs\":\"3.3.14\",\"crosspromonative\":\"2.3.0\",\"crosspromohtml\":\"1.0.2\",\"standardbannerbase\":\"2.2.6\",\"crosspromobanner\":\"2.1.5\",\"launchscreen\":\"6.0.8\",\"internalfs\":\"1.2.1\",\"analytic-base\":\"3.4.2\",\"amplitude\":\"1.2.4\",\"bemetrics\":\"3.5.1\",\"framework-full\":\"5.7.27\",\"unity-analytic\":\"1.2.1\",\"unity-preference-storage\":\"1.0.0\",\"unity-sadmanager\":\"5.0.2\",\"unity-internetcheck\":\"1.0.1\",\"gdpr-unity\":\"3.3.4\",\"unity-gdpr\":\"2.1.1\",\"sadpurchase-google\":\"3.3.4\",\"unity-sadpurchase\":\"3.3.0\"},\"AmplitudeID\":\"YOUR_AMPLITUDE_API_KEY\",\"InnerID\":\"android.572505.google-play\",\"project_type\":\"unity\"}";

    /**
     * Wrapper subclasses that Framework.init receives alongside appJson.
     */
    static Class<? extends Wrapper> integrationClass[] = new Class[]{
            AmplitudeAdapter.class
            ,
            BeMetrics.class
            ,
            GDPRManager.class
        };

    static {
        // Runs at class load, so the framework is initialised before attachBaseContext and
        // onCreate, and before either registered callback can fire.
        Framework.init(appJson, integrationClass);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityCallback());
        registerComponentCallbacks(new ComponentCallback());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install belongs in attachBaseContext so secondary dex files are available
        // before other app classes load.
        MultiDex.install(this);
    }

}
