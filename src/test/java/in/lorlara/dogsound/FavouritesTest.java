/*
 * Robolectric tests of FavouriteItems, the screen listing the sounds whose AdPrefs flag, keyed by
 * file name, is set. Unlocked sounds open in ItemActivity, the heart icon removes a favourite, a
 * like dialog links to feedback or the store, and back counts exits before showing an app-open ad.
 * open sets the given flags, which stay in preferences for the rest of the test, so later calls
 * add to earlier ones. cell and assertShown read the laid-out rows of the RecyclerView.
 */
package in.lorlara.dogsound;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdPrefs;
import app.listeners.Prefs;
import app.standin.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    StandInServer server = Ui.server();

    @After
    public void stop() {
        server.stop();
    }

    private static FavouriteItems open(String... fav) {
        for (String f : fav) {
            new AdPrefs(RuntimeEnvironment.getApplication()).setFlag(f, true);
        }
        // The idle lets the list load and lay out its rows before tests read them.
        FavouriteItems a = Robolectric.buildActivity(FavouriteItems.class).setup().get();
        Ui.idle(100);
        return a;
    }

    private static FavouriteItems.SoundAdapter.SoundViewHolder cell(FavouriteItems a, int i) {
        return (FavouriteItems.SoundAdapter.SoundViewHolder) a.soundList.findViewHolderForAdapterPosition(i);
    }

    private static void assertShown(FavouriteItems a, String... names) {
        RecyclerView list = a.soundList;
        // Comparing the child count checks that only favourites are listed; it holds while every
        // row fits on screen.
        assertEquals(names.length, list.getChildCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], cell(a, i).titleText.getText().toString());
        }
    }

    @Test
    public void listsOnlyFavouritesOrEmptyView() throws Exception {
        assertEquals(View.VISIBLE, open().findViewById(R.id.nodata).getVisibility());
        // The flags persist, so the last open lists s2 and s21 plus the newly flagged s29.
        FavouriteItems a = open("s2", "s21");
        assertShown(a, "Bad Dog", "Single Howl");
        assertEquals(View.GONE, a.findViewById(R.id.nodata).getVisibility());
        for (int i = 0; i < 2; i++) {
            ImageView image = cell(a, i).soundImage;
            // Images arrive asynchronously, so each cell's drawable is awaited.
            Ui.waitFor(() -> image.getDrawable() != null);
        }
        assertShown(open("s29"), "Bad Dog", "Single Howl", "Whining Three");
    }

    @Test
    public void tapOpensOnlyOpenSounds() {
        FavouriteItems a = open("s2", "s9", "s21");
        // The third cell, s21, starts nothing when tapped; the other two start ItemActivity for a
        // result with their title, file and ads set to -1.
        cell(a, 2).mainView.performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        String[][] want = {{"Bad Dog", "s2"}, {"Crying", "s9"}};
        for (int i = 0; i < 2; i++) {
            cell(a, i).mainView.performClick();
            Intent it = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals(ItemActivity.class.getName(), it.getComponent().getClassName());
            assertEquals(want[i][0], it.getStringExtra("title"));
            assertEquals(want[i][1], it.getStringExtra("file"));
            assertEquals(-1, it.getIntExtra("ads", 0));
        }
    }

    @Test
    public void heartRemovesFavourite() {
        FavouriteItems a = open("s2", "s3");
        // The heart clears the s2 flag and drops its row at once; a fresh screen shows the removal
        // persisted.
        cell(a, 0).favouriteIcon.performClick();
        Ui.idle(100);
        assertFalse(new AdPrefs(a).getFlag("s2"));
        assertShown(a, "Barking Five");
        assertShown(open(), "Barking Five");
    }

    /**
     * Taps the like icon, clicks one AlertDialog button, and checks that every button closes the
     * dialog.
     */
    private static AlertDialog like(FavouriteItems a, int button) {
        a.likeImage.performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(button).performClick();
        Ui.idle(100);
        assertFalse(d.isShowing());
        return d;
    }

    @Test
    public void likeDialogButtons() {
        FavouriteItems a = open();
        assertEquals(View.VISIBLE, a.likeImage.getVisibility());
        // Negative only dismisses: nothing starts, the screen stays, the icon stays visible and
        // isLike stays true.
        like(a, AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        assertEquals(View.VISIBLE, a.likeImage.getVisibility());
        assertTrue(Prefs.getDefaultBool("isLike"));
        String[] links = {"https://feedback.example/form", "market://details?id=in.lorlara.dogsound"};
        int[] buttons = {AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_POSITIVE};
        // Neutral opens the feedback form and positive the store page; both hide the icon and
        // clear isLike, which is set back to true so the next round's icon shows.
        for (int i = 0; i < 2; i++) {
            a = open();
            like(a, buttons[i]);
            assertEquals(links[i], shadowOf(a).getNextStartedActivity().getData().toString());
            assertEquals(View.GONE, a.likeImage.getVisibility());
            assertFalse(Prefs.getDefaultBool("isLike"));
            Prefs.putBoolean("isLike", true);
        }
    }

    @Test
    public void backCountsTwoExitsThenShowsAppOpenAd() {
        // The first two exits finish at once and raise BackpressedCounter to 1 then 2. The third,
        // after an idle, shows the app-open ad, finishes only once the ad closes, and leaves the
        // counter at 1.
        for (int i = 1; i <= 2; i++) {
            FavouriteItems a = open();
            a.onBackPressed();
            assertTrue(a.isFinishing());
            assertNull(Ui.shownAd());
            assertEquals(i, a.getSharedPreferences("sp_name", 0).getInt("BackpressedCounter", 0));
        }
        FavouriteItems a = open();
        Ui.idle(300);
        a.findViewById(R.id.btn_back).performClick();
        assertFalse(a.isFinishing());
        Ui.closeAd();
        assertTrue(a.isFinishing());
        assertEquals(1, a.getSharedPreferences("sp_name", 0).getInt("BackpressedCounter", 0));
    }
}
