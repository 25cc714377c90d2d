/*
 * Robolectric tests for ads on each screen: the AdMob banner, the house ad from json_ads, and the
 * app open ad on back press. Each test starts from a cleared Prefs cache, and reset puts the load
 * setting and any server back afterwards.
 */
package in.lorlara.dogsound;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.listeners.Prefs;
import app.standin.StandInServer;
import c.d.b.d.a.o;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The four screens with a banner, all built with the same extras by screen.
     */
    static final Class[] SCREENS = {ItemActivity.class, FavouriteItems.class, MySettings.class, TopUser.class};
    static final String U = "https://play.example/store?id=";
    StandInServer server;
    MyApplication app;

    @Before
    public void start() {
        // Clears the cached prefs so no value leaks between tests.
        Prefs.cachedPrefs = null;
        app = (MyApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void reset() {
        o.setLoadsFail(false);
        if (server != null) server.stop();
    }

    private static Activity screen(Class<? extends Activity> c, int ads) {
        // The ads extra is what varies between cases; the 300 ms idle lets ad loads finish.
        Activity a = Robolectric.buildActivity(c, new Intent().putExtra("title", "Dog").putExtra("file", "s1").putExtra("ads", ads)).setup().get();
        Ui.idle(300);
        return a;
    }

    private static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    // Taps the house ad that replaced the banner and returns the link it opens.
    private static String tapHouseAd(Activity a) throws Exception {
        // Requires the banner to be hidden and the house ad shown before tapping.
        assertEquals(View.GONE, shown(a, R.id.adViewBanner));
        assertEquals(View.VISIBLE, shown(a, R.id.custom_banner));
        ImageView ad = (ImageView) ((ViewGroup) a.findViewById(R.id.custom_banner)).getChildAt(0);
        // Waits for the image to arrive from the server before tapping.
        Ui.waitFor(() -> ad.getDrawable() != null);
        ad.performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        return open.getDataString();
    }

    @Test
    public void bannerShownOnEveryScreenWhenOnline() {
        for (Class c : SCREENS) {
            assertNotNull(c.getName(), Ui.findText(screen(c, -1).findViewById(R.id.adViewBanner), "Ad"));
        }
        Robolectric.buildActivity(MainActivity.class).setup().get().onBackPressed();
        Ui.idle(300);
        assertNotNull(Ui.findText(ShadowDialog.getLatestDialog().findViewById(R.id.adViewBanner), "Ad"));
        // With the network inactive, each screen hides its banner.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        for (Class c : SCREENS) {
            assertEquals(c.getName(), View.GONE, shown(screen(c, -1), R.id.adViewBanner));
        }
    }

    @Test
    public void houseAdReplacesFailedBanner() throws Exception {
        server = Ui.server();
        // After setLoadsFail(true) and with no json_ads stored, neither the banner nor a house ad
        // is shown.
        o.setLoadsFail(true);
        for (Class c : SCREENS) {
            Activity a = screen(c, 1);
            assertEquals(View.GONE, shown(a, R.id.adViewBanner));
            assertEquals(View.GONE, shown(a, R.id.custom_banner));
        }
        // Two house ads with w values of 9 and 5.
        Prefs.putString("json_ads", "[{\"n\":\"ad1.webp\",\"u\":\"" + U + "1\",\"w\":\"9\"},{\"n\":\"ad2.webp\",\"u\":\"" + U + "2\",\"w\":\"5\"}]");
        String referrer = "&referrer=utm_source%3DCustomAds%26utm_medium%3Dads%26utm_campaign%3Ddogsound";
        for (Class c : SCREENS) {
            // With ads -1 each screen opens the first ad's link followed by the referrer.
            assertEquals(c.getName(), U + 1 + referrer, tapHouseAd(screen(c, -1)));
        }
        // ItemActivity with ads 1 is expected to open the second ad, with "Q" after the referrer.
        assertEquals(U + 2 + referrer + "Q", tapHouseAd(screen(ItemActivity.class, 1)));
        // Once a member, no screen shows the house ad.
        app.getSharedPreferences("AdsConfig", 0).edit().putBoolean("IsMember", true).commit();
        for (Class c : SCREENS) {
            assertEquals(View.GONE, shown(screen(c, 1), R.id.custom_banner));
        }
    }

    @Test
    public void backPressShowsAppOpenAdWithVolumeDown() {
        for (Class c : new Class[]{MySettings.class, TopUser.class}) {
            app.getSharedPreferences("sp_name", 0).edit().clear().commit();
            Prefs.getCachedPrefs().edit().clear().commit();
            // The first three back presses finish with no ad shown. On the third, the app's ad is
            // cleared, and the idle below must load it again.
            for (int i = 0; i < 3; i++) {
                if (i == 2) app.appOpenAd = null;
                Activity a = screen(c, -1);
                a.onBackPressed();
                assertTrue(a.isFinishing());
                assertNull(Ui.shownAd());
            }
            Ui.idle(300);
            assertNotNull(app.appOpenAd);
            for (int i = 0; i < 2; i++) {
                Activity a = screen(c, -1);
                AudioManager am = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
                // Stream 3 is STREAM_MUSIC. With the ad shown its volume drops to 35% of the
                // maximum (15 gives 5) and goes back to 10 when the ad closes. The screen finishes
                // only then.
                am.setStreamVolume(3, 10, 0);
                a.onBackPressed();
                assertEquals(am.getStreamMaxVolume(3) * 35 / 100, am.getStreamVolume(3));
                assertFalse(a.isFinishing());
                Ui.closeAd();
                assertEquals(10, am.getStreamVolume(3));
                assertTrue(a.isFinishing());
                Ui.idle(300);
                // Sets ShowTime 31 seconds back so the next back press is expected to show an ad
                // again.
                Prefs.getCachedPrefs().edit().putString("ShowTime", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() - 31000))).commit();
            }
        }
    }

    @Test
    public void failedAppOpenLoadRetriesWithoutBlocking() {
        o.setLoadsFail(true);
        Ui.idle(1000);
        assertNull(app.appOpenAd);
        o.setLoadsFail(false);
        // Expects a new load to succeed within 250 ms once loads are allowed again.
        Ui.idle(250);
        assertNotNull(app.appOpenAd);
    }
}
