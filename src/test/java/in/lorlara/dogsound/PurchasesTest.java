/*
 * Robolectric tests of the remove-ads and beer purchases, and of how membership hides ads. start()
 * builds one MainActivity per test and lets 500 ms of looper time pass. buy() drives a purchase
 * dialog and reports which SKU, if any, billingProcessor started. screen() opens the other
 * activities to check their banners and back handling.
 */
package in.lorlara.dogsound;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import app.ads.AppHelper;
import app.listeners.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {
    ActivityController<MainActivity> controller;
    MainActivity main;
    MyApplication app;

    @Before
    public void start() {
        Prefs.cachedPrefs = null;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        app = (MyApplication) main.getApplication();
        Ui.idle(500);
    }

    // Opens the dialog of a MainActivity button and clicks one of its buttons.
    private String buy(int button, int inDialog) {
        // Cleared first, so a null result means this click started no purchase, not that an
        // earlier buy() left a value.
        main.billingProcessor.lastStarted = null;
        main.findViewById(button).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(inDialog).performClick();
        assertFalse(d.isShowing());
        return main.billingProcessor.lastStarted;
    }

    private static Activity screen(Class<? extends Activity> c) {
        // Every screen gets the title Dog and file s1 extras, then 300 ms of looper time for its
        // banner.
        Activity a = Robolectric.buildActivity(c, new Intent().putExtra("title", "Dog").putExtra("file", "s1")).setup().get();
        Ui.idle(300);
        return a;
    }

    @Test
    public void unpaidPurchaseKeepsAds() {
        assertEquals(main.removeAdsSku, buy(R.id.btn_removeads, R.id.btn_buy));
        // A purchase that is started but never completed leaves a non-member in both the activity
        // flag and AppHelper, so banners still show Ad and the app-open ad stays loaded.
        assertFalse(main.isMember || AppHelper.isMember(main));
        assertNotNull(Ui.findText(screen(TopUser.class).findViewById(R.id.adViewBanner), "Ad"));
        assertNotNull(app.appOpenAd);
    }

    @Test
    public void boughtRemoveAdsMakesMember() {
        // testPurchase completes the SKU; a second buy() then starts nothing, and a return from
        // background shows no ad.
        main.billingProcessor.testPurchase(main.removeAdsSku);
        assertTrue(main.isMember && AppHelper.isMember(main));
        assertNull(buy(R.id.btn_removeads, R.id.btn_buy));
        controller.pause().stop();
        controller.restart().resume();
        assertNull(Ui.shownAd());
        // BackpressedCounter is set to 5 in sp_name before back; the banner of the latest dialog
        // must then hold no Ad text.
        main.getSharedPreferences("sp_name", 0).edit().putInt("BackpressedCounter", 5).commit();
        assertNotNull(app.appOpenAd);
        main.onBackPressed();
        Ui.idle(300);
        assertNull(Ui.findText(ShadowDialog.getLatestDialog().findViewById(R.id.adViewBanner), "Ad"));
        for (Class<? extends Activity> c : new Class[]{MySettings.class, TopUser.class, ItemActivity.class, FavouriteItems.class}) {
            Activity a = screen(c);
            assertEquals(View.GONE, a.findViewById(R.id.adViewBanner).getVisibility());
            a.onBackPressed();
            assertTrue(a.isFinishing());
            assertNull(Ui.shownAd());
        }
        // Rerunning onCreate with appOpenAd cleared checks that a member's app loads no app-open
        // ad, even after 1000 ms.
        app.appOpenAd = null;
        app.onCreate();
        Ui.idle(1000);
        assertNull(app.appOpenAd);
    }

    @Test
    public void beerPurchasesStartOnlyWhenNotHad() {
        assertEquals(main.beerSku, buy(R.id.btn_beer, R.id.btn_beer));
        assertEquals(main.beerPintSku, buy(R.id.btn_beer, R.id.btn_beer_pint));
        // With buymebear set and the pint and remove-ads SKUs marked owned in billing_standin,
        // neither button starts a purchase. buymebearpint stays false until a new MainActivity is
        // created, which sets it and is a member.
        Prefs.putBoolean("buymebear", true);
        main.getSharedPreferences("billing_standin", 0).edit().putBoolean(main.beerPintSku, true).putBoolean(main.removeAdsSku, true).commit();
        assertNull(buy(R.id.btn_beer, R.id.btn_beer));
        assertNull(buy(R.id.btn_beer, R.id.btn_beer_pint));
        assertFalse(Prefs.getBooleanOr("buymebearpint", false));
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Prefs.getBooleanOr("buymebearpint", false));
        assertTrue(again.isMember);
    }
}
