package in.lorlara.dogsound;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import app.listeners.Prefs;
import c.d.b.d.a.o;
import in.lorlara.dogsound.customeView.DogSoundView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ItemActivityTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void fresh() {
        Prefs.cachedPrefs = null; // static: would keep the last test's preferences
        DogSoundView.coinCount = 0;
        DogSoundView.playing = false;
        DogSoundView.mediaPlayer = null;
        // Robolectric's MediaPlayer opens a source only if the provider returns MediaInfo for it;
        // this default lets every source play, and a provider returning null makes opening fail.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    @After
    public void loadsSucceed() {
        o.setLoadsFail(false);
    }

    ActivityController<ItemActivity> open(String f) {
        return Robolectric.buildActivity(ItemActivity.class, new Intent(app, ItemActivity.class)
                .putExtra("title", "Dog " + f).putExtra("file", f).putExtra("ads", -1)).setup();
    }

    private static void touch(int action) {
        // Down time and event time are 0, and the touch lands at (160, 150), the middle of the
        // 320×300 canvas frames draws on.
        ItemActivity.soundView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 160, 150, 0));
    }

    /** Draws the sound view frame by frame (Robolectric draws nothing itself) until done. */
    private static void frames(BooleanSupplier done) throws InterruptedException {
        // Each draw advances the view's animation; 500 frames 20 ms apart give about 10 seconds
        // before the test fails.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 300, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 500; i++) {
            ItemActivity.soundView.draw(canvas);
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    private static File mkFile(Context c, String f) throws Exception {
        File file = new File(c.getFilesDir(), "DogSound/" + f + ".mp3");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("downloaded " + f).getBytes());
        return file;
    }

    @Test
    public void touchPlaysBundledOrDownloadedSoundAndLoopKeepsItUntilNextRelease() throws Exception {
        ItemActivity a = open("s7").get();
        touch(ACTION_DOWN);
        // The player lives in a static field, read here so it can be followed across touches.
        MediaPlayer player = DogSoundView.mediaPlayer;
        assertTrue(player.isPlaying());
        assertEquals(R.raw.s7, shadowOf(player).getSourceResId());
        Ui.idle(300); // the banner comes meanwhile and the view is laid out anew
        touch(ACTION_UP);
        assertFalse(player.isPlaying());
        // With loop on, the first release keeps the sound playing and the next press-release pair
        // stops it: round 0 plays, round 1 does not.
        a.loopSwitch.performClick();
        for (int round = 0; round < 2; round++) {
            touch(ACTION_DOWN);
            touch(ACTION_UP);
            assertEquals(round == 0, DogSoundView.mediaPlayer.isPlaying());
        }
        // s9 then plays from this file, given to the player as a file URI data source.
        File file = mkFile(app, "s9");
        open("s9");
        touch(ACTION_DOWN);
        assertTrue(DogSoundView.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(app, Uri.fromFile(file)), shadowOf(DogSoundView.mediaPlayer).getDataSource());
    }

    /** How many times r waits in the main thread's queue. */
    private static int queued(Runnable r) throws Exception {
        // Walks the queue's private linked list of pending Messages by reflection through the
        // platform fields mMessages and next.
        Field head = MessageQueue.class.getDeclaredField("mMessages"), next = Message.class.getDeclaredField("next");
        head.setAccessible(true);
        next.setAccessible(true);
        int n = 0;
        for (Message m = (Message) head.get(Looper.getMainLooper().getQueue()); m != null; m = (Message) next.get(m)) {
            if (m.getCallback() == r) n++;
        }
        return n;
    }

    @Test
    public void failedOpenPlaysOnNextTapAndResizeKeepsOnePlayerAndOneLoopUntilClosed() throws Exception {
        // A one-element array, so the provider lambda sees later changes to whether opening
        // succeeds.
        boolean[] opens = {false};
        ShadowMediaPlayer.setMediaInfoProvider(source -> opens[0] ? new ShadowMediaPlayer.MediaInfo() : null);
        ActivityController<ItemActivity> c = open("s7");
        DogSoundView v = ItemActivity.soundView;
        // With opening failing, the first press-release plays nothing; once opens is true, the
        // next press plays.
        touch(ACTION_DOWN);
        touch(ACTION_UP);
        assertFalse(DogSoundView.playing);
        opens[0] = true;
        touch(ACTION_DOWN);
        MediaPlayer player = DogSoundView.mediaPlayer;
        assertTrue(player.isPlaying());
        // Shrinking and regrowing the view lays it out twice while playing; release still stops
        // the one player, and updateTask stays queued once, not once per layout.
        v.layout(0, 0, v.getWidth(), v.getHeight() / 2);
        v.layout(0, 0, v.getWidth(), v.getHeight() * 2);
        touch(ACTION_UP);
        assertFalse(player.isPlaying());
        assertEquals(1, queued(v.updateTask));
        // Loop is on and opening fails again, so two more taps leave nothing playing.
        c.get().loopSwitch.performClick();
        opens[0] = false;
        for (int k = 0; k < 2; k++) {
            touch(ACTION_DOWN);
            touch(ACTION_UP);
        }
        assertFalse(DogSoundView.playing);
        // Destroying the activity removes the pending updateTask from the main queue.
        c.pause().stop().destroy();
        assertEquals(0, queued(v.updateTask));
    }

    @Test
    public void coinsFlyWhilePlayingAndEachLandedCoinCountsThenMoneyIsSaved() throws Exception {
        // Starts with 10 coins. While playing, coins fly and the shown count climbs past 11; money
        // stays at 10 until every flying coin has landed, then equals 10 plus the PointAchivment
        // earned, the same as coinCount and counterText.
        Prefs.putInt("money", 10);
        ItemActivity a = open("s1").get();
        a.volumeSeekBar.setProgress(15);
        DogSoundView v = ItemActivity.soundView;
        touch(ACTION_DOWN);
        frames(() -> DogSoundView.coinCount > 11);
        Ui.idle(300); // the banner comes and the view is laid out anew
        // After the relayout, waits until coins are in flight so the release happens with some
        // still airborne.
        frames(() -> !v.coinShower.particles.isEmpty());
        touch(ACTION_UP);
        // One frame after release, money is still 10 because coins are still in the air.
        frames(() -> true);
        assertEquals(10, Prefs.getIntValue("money"));
        frames(() -> v.coinShower.particles.isEmpty());
        assertEquals(10 + Prefs.getIntValue("PointAchivment"), DogSoundView.coinCount);
        assertEquals(DogSoundView.coinCount, Prefs.getIntValue("money"));
        assertEquals("" + DogSoundView.coinCount, v.counterText.text);
    }

    @Test
    public void volumeBarSetsMusicVolumeAndIconAndLoopIsSavedAndRestored() {
        ItemActivity a = open("s1").get();
        int[] icons = {R.drawable.ic_volume_off_black_24dp, R.drawable.ic_volume_up_black_24dp};
        for (int volume : new int[]{9, 0}) {
            a.volumeSeekBar.setProgress(volume);
            // The seek bar sets STREAM_MUSIC directly: 9 gives volume 9 and the volume-up icon, 0
            // gives volume 0 and the volume-off icon.
            assertEquals(volume, a.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            assertEquals(icons[volume > 0 ? 1 : 0], shadowOf(a.volumeIcon.getDrawable()).getCreatedFromResId());
        }
        // Loop is saved as isloop, and a new ItemActivity restores both the switch and the view's
        // looped flag.
        a.loopSwitch.performClick();
        assertTrue(Prefs.getBooleanOr("isloop", false));
        ItemActivity again = open("s1").get();
        assertTrue(again.loopSwitch.isChecked());
        assertTrue(ItemActivity.soundView.looped);
    }

    @Test
    public void setAsWritesTheSoundUnderItsFolderAndMakesItTheDefault() throws Exception {
        // The stand-in media store names each row by its file.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return Uri.fromFile(new File(v.getAsString("_data"))); }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        String[] types = {"Ringtone", "Notification", "Alarm"};
        for (String f : new String[]{"s7", "s9"}) {
            // The expected bytes come from the raw resource for s7 and from the downloaded file
            // for s9.
            byte[] bytes = f.equals("s7") ? app.getResources().openRawResource(R.raw.s7).readAllBytes()
                    : Files.readAllBytes(mkFile(app, f).toPath());
            ItemActivity a = open(f).get();
            for (int k = 0; k < 3; k++) {
                a.setasButton.performClick();
                ((ListView) shadowOf(app).getLatestPopupWindow().getContentView()).performItemClick(null, k, 0);
                String name = types[k];
                assertEquals(name + " set successfully", ShadowToast.getTextOfLatestToast());
                // Each copy goes to media/audio/<type>s/ on external storage, named by the title
                // extra: Alarm for s9 writes media/audio/alarms/Dog s9.mp3.
                File out = new File(Environment.getExternalStorageDirectory(), "media/audio/" + name.toLowerCase() + "s/Dog " + f + ".mp3");
                assertArrayEquals(bytes, Files.readAllBytes(out.toPath()));
                // 1 << k gives RingtoneManager's TYPE_RINGTONE 1, TYPE_NOTIFICATION 2 and
                // TYPE_ALARM 4.
                assertEquals(Uri.fromFile(out), RingtoneManager.getActualDefaultRingtoneUri(a, 1 << k));
            }
        }
    }

    @Test
    public void likeDialogClosesOrOpensFormOrStoreAndHidesLike() {
        String[] buttons = {"No Thanks", "I Hate it", "5 Stars"};
        String[] opened = {null, "https://feedback.example/form", "market://details?id=in.lorlara.dogsound"};
        for (int k = 0; k < 3; k++) {
            // Reset every round because neutral and positive clear isLike.
            Prefs.putBoolean("isLike", true);
            ItemActivity a = open("s1").get();
            a.likeButton.performClick();
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            int which = new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_POSITIVE}[k];
            assertEquals(buttons[k], d.getButton(which).getText().toString());
            d.getButton(which).performClick();
            Ui.idle(10);
            assertFalse(d.isShowing());
            Intent started = shadowOf(a).getNextStartedActivity();
            assertEquals(opened[k], started == null ? null : started.getDataString());
            // Only No Thanks keeps the like button and isLike, and no button finishes the
            // activity.
            assertEquals(k == 0 ? View.VISIBLE : View.GONE, a.likeButton.getVisibility());
            assertEquals(k == 0, Prefs.getDefaultBool("isLike"));
            assertFalse(a.isFinishing());
        }
    }

    @Test
    public void getMoreCoinsShowsRewardedAdAndCounterShowsNewBalanceOrToastsOffline() throws Exception {
        // Starts with 5 coins; the online ad adds 300 to both money and PointAchivment, giving 305
        // and 300, while the offline round adds nothing and toasts instead.
        Prefs.putInt("money", 5);
        ItemActivity a = open("s1").get();
        a.getMoreCoinButton.performClick();
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(GetMoreCoin.class.getName(), intent.getComponent().getClassName());
        for (boolean online : new boolean[]{true, false}) {
            if (!online) {
                // Going offline applies to the next GetMoreCoin built from the same intent.
                shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
            }
            GetMoreCoin coins = Robolectric.buildActivity(GetMoreCoin.class, intent).setup().get();
            ShadowDialog.getLatestDialog().findViewById(R.id.lv_videoad).performClick();
            Ui.idle(300);
            assertEquals(online, Ui.shownAd() != null);
            if (online) {
                Ui.closeAd();
                assertTrue(coins.isFinishing());
            } else {
                assertEquals("Check Internet Connection", ShadowToast.getTextOfLatestToast());
            }
        }
        assertEquals(305, Prefs.getIntValue("money"));
        assertEquals(300, Prefs.getIntValue("PointAchivment"));
        // After the result is delivered, one frame shows the new balance 305 in counterText.
        shadowOf(a).receiveResult(intent, 0, null);
        frames(() -> true);
        assertEquals("305", ItemActivity.soundView.counterText.text);
    }

    @Test
    public void backPressMembersLeaveAtOnceOthersTwiceFreeThenSeeAppOpenAd() throws Exception {
        // Round 0 is a member and leaves at once; the member flag is then cleared, rounds 1 and 2
        // finish without an ad, and round 3 shows the app-open ad, finishing only once it closes;
        // the counter ends at 1.
        app.getSharedPreferences("AdsConfig", 0).edit().putBoolean("IsMember", true).commit();
        for (int exit = 0; exit < 4; exit++) {
            ItemActivity a = open("s1").get();
            Ui.idle(300);
            // Set to 15 so the test can see it at 5 while the ad shows and back to 15 after it
            // closes.
            a.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 15, 0);
            a.findViewById(R.id.btn_back).performClick();
            assertEquals(exit < 3, a.isFinishing());
            assertEquals(exit == 3, Ui.shownAd() != null);
            if (exit == 3) {
                assertEquals(5, a.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                Ui.closeAd();
                assertEquals(15, a.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                assertTrue(a.isFinishing());
            }
            app.getSharedPreferences("AdsConfig", 0).edit().putBoolean("IsMember", false).commit();
        }
        assertEquals(1, app.getSharedPreferences("sp_name", 0).getInt("BackpressedCounter", 0));
    }

    @Test
    public void passingThousandPointsShowsPointLevelDialogOnce() {
        // At 999 points, round 0 shows no level dialog; raising to 1000 and resuming shows Level 1
        // in round 1, and after it is closed, resuming at 1000 in round 2 shows nothing again.
        Prefs.putInt("PointAchivment", 999);
        ActivityController<ItemActivity> c = open("s1");
        for (int k = 0; k < 3; k++) {
            Dialog shown = ShadowDialog.getLatestDialog();
            assertEquals(k == 1, shown != null && shown.isShowing() && Ui.findText(shown.getWindow().getDecorView(), "Level 1") != null);
            if (k == 1) {
                shown.findViewById(R.id.closeButton).performClick();
            }
            Prefs.putInt("PointAchivment", 1000);
            c.pause().resume();
        }
    }
}
