/*
 * Robolectric tests of MainActivity: the sound grid, opening items, downloads, purchase results,
 * the daily reward, the exit dialog, the app-open ad and the device id. Each test builds the
 * activity through main() or an ActivityController. It then clicks views that cell() finds in the
 * laid-out RecyclerView. It reads results from started intents, Prefs, shown dialogs and view
 * visibility. Static state in AppOpenManager and Prefs is reset before each test, and the server
 * and setLoadsFail setting are undone after it.
 */
package in.lorlara.dogsound;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.AppHelper;
import app.listeners.DailyRewardDialog;
import app.listeners.Prefs;
import app.sprite.ExitDialog;
import app.standin.StandInServer;
import c.d.b.d.a.o;
import in.lorlara.dogsound.customeView.DotsProgressBar;
import in.lorlara.dogsound.util.AppOpenManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Started only by the download test, and kept in a field so cleanUp stops it and frees the
     * port even when an assertion fails midway.
     */
    private StandInServer server;

    /**
     * Robolectric gives each test a fresh application and fresh preferences but leaves static
     * fields as the previous test set them, so these are cleared first.
     */
    @Before
    public void resetStatics() {
        AppOpenManager.isShowingAd = false;
        Prefs.cachedPrefs = null;
    }

    /**
     * Puts setLoadsFail back to false after every test, including those that set it true, so the
     * next test starts from the same setting.
     */
    @After
    public void cleanUp() {
        o.setLoadsFail(false);
        if (server != null) server.stop();
    }

    /**
     * Creates, starts and resumes MainActivity, then runs 10 ms of main-looper time so tasks
     * posted during start have run before the test reads views.
     */
    private static MainActivity main() {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        Ui.idle(10);
        return a;
    }

    private static View cell(Activity a, int i) {
        RecyclerView rv = a.findViewById(R.id.rvSoundList);
        // A 1000 by 100000 px box is tall enough for the RecyclerView to bind a holder for every
        // row, including rows far below a normal screen; an unbound row gives a null holder and an
        // exception on itemView.
        rv.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100000, MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 100000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static int count(Activity a) {
        return ((RecyclerView) a.findViewById(R.id.rvSoundList)).getAdapter().getItemCount();
    }

    /**
     * GONE means the row shows as open and VISIBLE as locked.
     */
    private static int lock(Activity a, int i) {
        return cell(a, i).findViewById(R.id.rl_lockView).getVisibility();
    }

    private static void tap(Activity a, int i, int id) {
        cell(a, i).findViewById(id).performClick();
    }

    /**
     * Counts dialogs of the given type that are still showing and hold a visible view with exactly
     * this text; ShadowDialog keeps dialogs from every activity built in the test, so earlier ones
     * count while they stay open.
     */
    private static long shown(Class<?> type, String text) {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && type.isInstance(d)
                && Ui.findText(d.getWindow().getDecorView(), text) != null).count();
    }

    @Test
    public void gridShowsStoredSoundsWithLockedMarked() {
        MainActivity a = main();
        // Default list: 30 sounds, with positions 0 to 19 open and 20 to 29 locked; the message
        // string names the failing index.
        assertEquals(30, count(a));
        for (int i = 0; i < 30; i++) {
            assertEquals("" + i, i < 20 ? View.GONE : View.VISIBLE, lock(a, i));
        }
        // A stored json_data list replaces the default one on the next start: the entry with
        // 's':'unlock' shows open, the one with 's':'fix' shows locked, and its 'n' value is the
        // caption.
        Prefs.putString("json_data", "[{'n':'A','f':'s30','p':'0','s':'unlock','a':'-1'},{'n':'B','f':'s2','p':7,'s':'fix','a':'-1'}]");
        a = main();
        assertEquals(2, count(a));
        assertEquals(View.GONE, lock(a, 0));
        assertEquals(View.VISIBLE, lock(a, 1));
        assertEquals("B", ((TextView) cell(a, 1).findViewById(R.id.grid_text)).getText().toString());
    }

    @Test
    public void tapOnOpenSoundOpensItem() {
        MainActivity a = main();
        tap(a, 1, R.id.mainView);
        Intent it = shadowOf(a).getNextStartedActivity();
        assertEquals(ItemActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("Bad Dog", it.getStringExtra("title"));
        assertEquals("s2", it.getStringExtra("file"));
        // The default of 0 passed to getIntExtra shows that -1 was really put as an extra.
        assertEquals(-1, it.getIntExtra("ads", 0));
    }

    @Test
    public void favouriteToggleShowsInFavourites() {
        MainActivity a = main();
        // Two passes with the same taps: the first leaves item 2 (Barking Five) as the only
        // favourite and the second removes it. Each pass opens a new FavouriteItems from the
        // intent the button started.
        for (int on = 1; on >= 0; on--) {
            tap(a, 2, R.id.ivLock);
            a.findViewById(R.id.btn_favourite).performClick();
            FavouriteItems f = Robolectric.buildActivity(FavouriteItems.class, shadowOf(a).getNextStartedActivity()).setup().get();
            assertEquals(on, count(f));
            if (on == 1) {
                assertEquals("Barking Five", ((TextView) cell(f, 0).findViewById(R.id.grid_text)).getText().toString());
            }
        }
    }

    @Test
    public void missingServerSoundIsDownloadedThenOpened() throws Exception {
        MainActivity a = main();
        // Row 8 holds s9, which is not on disk at start; a successful download must land at this
        // path.
        File file = new File(a.getFilesDir(), "DogSound/s9.mp3");
        View progress = a.findViewById(R.id.progress_container);
        tap(a, 8, R.id.mainView);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // With no server the download fails off the main thread; waitFor drives the looper until a
        // toast appears, after which nothing is opened or saved.
        Ui.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(View.GONE, progress.getVisibility());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(file.exists());
        // The server listens on the proxy port the app's requests use, so the second tap succeeds
        // and the saved bytes must equal the served media file.
        server = Ui.server();
        tap(a, 8, R.id.mainView);
        assertEquals(View.VISIBLE, progress.getVisibility());
        Ui.waitFor(() -> progress.getVisibility() == View.GONE);
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/media/s9.mp3")), Files.readAllBytes(file.toPath()));
        Intent it = shadowOf(a).getNextStartedActivity();
        assertEquals(ItemActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("s9", it.getStringExtra("file"));
    }

    @Test
    public void tapOnLockedSoundStartsBuyThenRefreshes() {
        MainActivity a = main();
        tap(a, 20, R.id.mainView);
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(BuyActivity.class.getName(), r.intent.getComponent().getClassName());
        assertEquals(20, r.intent.getIntExtra("index", -1));
        assertEquals("Single Howl", r.intent.getStringExtra("name"));
        assertEquals(1000, r.intent.getIntExtra("price", 0));
        // The status is changed directly before RESULT_OK is delivered, so the hidden lock shows
        // that MainActivity reloads the list on the result.
        AppHelper.updateSoundStatus(20, 0);
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent());
        assertEquals(View.GONE, lock(a, 20));
    }

    @Test
    public void dailyRewardOncePerDay() {
        main();
        assertEquals(100, Prefs.getIntValue("money"));
        assertEquals(100, Prefs.getIntValue("PointAchivment"));
        // The first start of the day adds 100 to both money and PointAchivment and shows the +100
        // reward and a Level 1 dialog.
        assertEquals(1, shown(DailyRewardDialog.class, "+100"));
        assertEquals(1, shown(Dialog.class, "Level 1"));
        // A second start on the same day changes neither value; the count stays 1 because the
        // first reward dialog is still showing and no new one is added.
        main();
        assertEquals(100, Prefs.getIntValue("money"));
        assertEquals(100, Prefs.getIntValue("PointAchivment"));
        assertEquals(1, shown(DailyRewardDialog.class, "+100"));
    }

    @Test
    public void backShowsExitDialogThatFinishes() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        a.onBackPressed();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof ExitDialog && d.isShowing());
        d.findViewById(R.id.rl_later).performClick();
        assertTrue(a.isFinishing());
        // The dots bar is the first child of progress_container; after destroy, its handler must
        // hold no pending animationTask.
        DotsProgressBar dots = (DotsProgressBar) ((ViewGroup) a.findViewById(R.id.progress_container)).getChildAt(0);
        c.pause().stop().destroy();
        assertFalse(dots.handler.hasCallbacks(dots.animationTask));
    }

    @Test
    public void appOpenAdShowsOnceOnReturnFromBackground() {
        // The first start runs with setLoadsFail(true); the first return from background after
        // setting it false still shows no ad.
        o.setLoadsFail(true);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        Ui.idle(300);
        c.pause().stop();
        o.setLoadsFail(false);
        c.restart().resume();
        Ui.idle(300);
        assertNull(Ui.shownAd());
        // Each of two further returns shows exactly one dialog with Close and sets isShowingAd; a
        // count of 1 on the second pass means no second ad is stacked on the open one.
        for (int i = 0; i < 2; i++) {
            c.pause().stop();
            c.restart().resume();
            Ui.idle(10);
            assertEquals(1, shown(Dialog.class, "Close"));
            assertTrue(AppOpenManager.isShowingAd);
        }
        Ui.closeAd();
        assertFalse(AppOpenManager.isShowingAd);
        assertNull(Ui.shownAd());
    }

    @Test
    public void deviceIdStoredOnFirstStart() {
        // The first start stores ANDROID_ID as the device id; a later start with dev-2 keeps
        // dev-1.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
        main();
        assertEquals("dev-1", AppHelper.getDeviceId());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev-2");
        main();
        assertEquals("dev-1", AppHelper.getDeviceId());
    }
}
