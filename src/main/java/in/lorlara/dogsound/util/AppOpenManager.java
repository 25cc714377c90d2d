package in.lorlara.dogsound.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import c.d.b.d.a.c0.a_2;
import c.d.b.d.a.c0.b_2;
import c.d.b.d.a.m;

import app.ads.AppHelper;
import app.ads.AppOpenAdCallback;

/**
 * Keeps an app open ad of its own and shows it when the app comes back to the foreground from the
 * background; AppOpenAdCallback clears it and fetches the next one when it closes.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {
    public static boolean isShowingAd = false;
    public final Application application;
    public a_2 appOpenAd = null;
    public Activity currentActivity;
    public int startedActivities = 0;
    public boolean inBackground = false;

    public AppOpenManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
        fetchAd();
    }

    public void fetchAd() {
        try {
            // Loads only while connected and while no ad is kept.
            if (appOpenAd == null && AppHelper.isNetworkConnected(application)) {
                a_2.a(application, "YOUR_APP_OPEN_AD_UNIT_ID", AppHelper.buildAdRequest(), new b_2() {
                    @Override
                    public void b(Object ad) {
                        appOpenAd = (a_2) ad;
                    }

                    @Override
                    public void a(m error) {
                        appOpenAd = null;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showAdIfAvailable() {
        // Members never see app open ads, whenever they became one.
        if (AppHelper.isMember(application)) {
            return;
        }
        if (!isShowingAd && appOpenAd != null && currentActivity != null) {
            appOpenAd.b(new AppOpenAdCallback(this));
            appOpenAd.d(currentActivity);
        } else {
            fetchAd();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
        // The first activity started after all had stopped means a return from the background.
        if (startedActivities++ == 0 && inBackground) {
            inBackground = false;
            showAdIfAvailable();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedActivities == 0) {
            inBackground = true;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
