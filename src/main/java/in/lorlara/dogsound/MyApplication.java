/*
 * Holds the app open ad shared by every screen. On start it sets up Prefs and the ads SDK and, for
 * non-members, requests a load and creates an AppOpenManager. ItemActivity shows appOpenAd when it
 * is non-null and sets closeCallback to react to its closing.
 */
package in.lorlara.dogsound;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import c.d.b.d.a.a0.c_2;
import c.d.b.d.a.c0.a_2;
import c.d.b.d.a.m;
import c.d.b.d.a.o;

import app.listeners.ApplicationAdListener;
import app.listeners.Prefs;
import app.ads.AdCloseListener;
import app.ads.AppHelper;

import in.lorlara.dogsound.util.AppOpenManager;

public class MyApplication extends MultiDexApplication {

    /**
     * Null until a load delivers an ad, and null again after a failed one.
     */
    public a_2 appOpenAd = null;
    public AdCloseListener closeCallback = null;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs here, before onCreate, so classes in secondary dex files can load.
        MultiDex.install(this);
    }

    // Initialize the Google Mobile Ads SDK on application launch
    @Override
    public void onCreate() {
        super.onCreate();
        Prefs.init(this);
        o.i(
                this,
                new c_2() {
                    @Override
                    public void a(c.d.b.d.a.a0.b_2 initializationStatus) {
                    }
                });
        if (!AppHelper.isMember(this)) {
            // Load an ad on the main thread.
            loadAppOpenAd();
            // Created for its side effects; the instance is not kept.
            new AppOpenManager(this);
        }
    }
    public void loadAdIfAllowed() {
        if(!AppHelper.isMember(this))
            loadAppOpenAd();
    }
    /**
     * The app open ad's load callback; app is the application that keeps the loaded ad.
     */
    public abstract class AppOpenLoadCallback extends c.d.b.d.a.c0.b_2 {
        /**
         * Captures the enclosing application so that ApplicationAdListener, which receives the
         * callback itself, can reach it.
         */
        public final MyApplication app = MyApplication.this;
    }

    public void loadAppOpenAd() {
        try {
            // With no network, no load is requested and appOpenAd keeps its current value.
            if(AppHelper.isNetworkConnected(this)) {
                a_2.a(
                this, "YOUR_APP_OPEN_AD_UNIT_ID", AppHelper.buildAdRequest(),
                new AppOpenLoadCallback() {
                    @Override
                    public void b(Object ad) {
                        appOpenAd = (a_2) ad;
                        appOpenAd.b(new ApplicationAdListener(this));
                    }

                    @Override
                    public void a(m error) {
                        // On error the ad is cleared and a new load is requested at once, so
                        // repeated errors keep triggering reloads while the device stays online.
                        appOpenAd = null;
                        loadAdIfAllowed();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
