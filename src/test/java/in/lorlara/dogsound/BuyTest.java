/*
 * Robolectric tests of buying a locked sound with coins. Tapping a locked cell in MainActivity's
 * sound list starts BuyActivity for a result; its dialog offers an unlock with coins or rewarded
 * videos that earn coins. The helpers build MainActivity with a chosen coin balance, tap a cell,
 * rebuild BuyActivity from the captured request, and hand its result back to MainActivity so the
 * unlock takes effect. stop shuts the server and turns off the setLoadsFail switch that one test
 * turns on.
 */
package in.lorlara.dogsound;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import c.d.b.d.a.o;

import app.listeners.Prefs;
import app.standin.StandInServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BuyTest {
    /**
     * A field initializer, so JUnit's fresh instance per test gives each test its own server.
     */
    StandInServer server = Ui.server();
    MainActivity main;
    Intent request;

    @After
    public void stop() {
        server.stop();
        o.setLoadsFail(false);
    }

    /**
     * Scrolls first because findViewHolderForAdapterPosition returns null for rows that are not
     * laid out.
     */
    private FavouriteItems.SoundAdapter.SoundViewHolder tap(int i) {
        main.soundList.scrollToPosition(i);
        Ui.idle(100);
        FavouriteItems.SoundAdapter.SoundViewHolder h = (FavouriteItems.SoundAdapter.SoundViewHolder) main.soundList.findViewHolderForAdapterPosition(i);
        h.mainView.performClick();
        return h;
    }

    private BuyActivity buy(int i) {
        tap(i);
        // Robolectric records a started-for-result intent in both lists, so the second call
        // removes it from the plain list; the later peek in unlockWithEnoughCoinsOpensSound then
        // sees only the ItemActivity start.
        request = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(BuyActivity.class, request).setup().get();
    }

    private BuyActivity buy(int money, int i) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The balance, stored as money, is what BuyActivity shows as txt_coincount.
        Prefs.putInt("money", money);
        return buy(i);
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String text(int id) {
        assertTrue(dialog().isShowing());
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    private static void click(int id) {
        dialog().findViewById(id).performClick();
        Ui.idle(10);
    }

    /**
     * Robolectric does not deliver activity results itself, so BuyActivity's RESULT_OK and its
     * result intent are handed to MainActivity by hand.
     */
    private void unlock(BuyActivity b) {
        click(R.id.btn_unlock);
        assertTrue(b.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(b).getResultIntent());
        Ui.idle(100);
    }

    @Test
    public void unlockWithEnoughCoinsOpensSound() throws Exception {
        // Position 20 is Single Howl priced 1000. With 1500 coins, unlocking leaves 500, sets its
        // "p" entry in json_data to 0 and hides the lock; a later tap opens ItemActivity with file
        // s21.
        BuyActivity b = buy(1500, 20);
        assertEquals("Single Howl", text(R.id.txt_title));
        assertEquals("1000", text(R.id.txt_price));
        assertEquals("1500", text(R.id.txt_coincount));
        unlock(b);
        assertEquals(500, Prefs.getIntValue("money"));
        assertEquals(0, new JSONArray(Prefs.getStringValue("json_data", "")).getJSONObject(20).getInt("p"));
        assertEquals(View.GONE, tap(20).lockView.getVisibility());
        // The tap does not start ItemActivity synchronously, hence the wait.
        Ui.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent it = shadowOf(main).getNextStartedActivity();
        assertEquals(ItemActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("s21", it.getStringExtra("file"));
    }

    @Test
    public void videosEarnCoinsUntilEnough() {
        BuyActivity b = buy(200, 20);
        // Each closed video adds 300 coins, 200 to 500 to 800; 800 is still under the 1000 price,
        // so the next unlock tap again offers the video option, and closing it leaves 800 without
        // finishing.
        for (int money : new int[] {500, 800}) {
            click(R.id.btn_unlock);
            click(R.id.lv_videoad);
            // The progress container shows while the ad loads and hides once it is ready; the
            // coins arrive only when the ad is closed.
            assertEquals(View.VISIBLE, b.progressContainer.getVisibility());
            Ui.idle(300);
            assertEquals(View.GONE, b.progressContainer.getVisibility());
            Ui.closeAd();
            assertEquals(money, Prefs.getIntValue("money"));
            assertEquals("" + money, text(R.id.txt_coincount));
        }
        click(R.id.btn_unlock);
        assertNotNull(dialog().findViewById(R.id.lv_videoad));
        click(R.id.closeButton);
        assertEquals("800", text(R.id.txt_coincount));
        assertFalse(b.isFinishing());
    }

    @Test
    public void videoFailsOrOfflineLoadsNothing() {
        // When loads fail, BuyActivity toasts "Try Again!" and finishes. Rebuilt while offline,
        // the video click shows no progress and no ad, does not finish, and adds no second toast,
        // so the count stays 1.
        o.setLoadsFail(true);
        BuyActivity b = buy(200, 20);
        click(R.id.btn_unlock);
        click(R.id.lv_videoad);
        Ui.idle(300);
        assertEquals("Try Again!", ShadowToast.getTextOfLatestToast());
        assertTrue(b.isFinishing());
        b = Robolectric.buildActivity(BuyActivity.class, request).setup().get();
        shadowOf((ConnectivityManager) b.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        click(R.id.btn_unlock);
        click(R.id.lv_videoad);
        assertEquals(View.GONE, b.progressContainer.getVisibility());
        Ui.idle(300);
        assertNull(Ui.shownAd());
        assertFalse(b.isFinishing());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void firstUnlockShowsLevelOnce() {
        // The first unlock shows the Level 1 dialog; the second unlock, of position 21, leaves no
        // dialog showing.
        unlock(buy(5000, 20));
        assertEquals("Level 1", text(R.id.tvlevel));
        assertTrue(text(R.id.tvmessage).contains("Unlock Sound Level 1"));
        click(R.id.btncontinue);
        unlock(buy(21));
        assertFalse(dialog().isShowing());
    }
}
