/*
 * Shows one sound's screen. It wires the sound view, a volume bar that also sets
 * DeltaTimer.speedScale, a loop switch saved in Prefs, and buttons for rating, getting coins and
 * copying the sound out as a ringtone, notification or alarm. For non-members it places a network
 * banner or a custom ad, and it uses MyApplication's app open ad when leaving the screen; whether
 * that ad plays depends on a stored back-press count and the time since an ad was last shown. The
 * set-as path hands a resource id and file name to ItemPopupListener. getStream turns that same
 * pair into bytes, which the setAs methods copy to shared storage and register with MediaStore.
 */
package in.lorlara.dogsound;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.widget.PopupMenu;

import c.d.b.d.a.g;
import c.d.b.d.a.i;
import c.d.b.d.a.m;

import com.suke.widget.SwitchButton;

import app.listeners.ItemExitListener;
import app.listeners.ItemFeedbackListener;
import app.listeners.ItemPopupListener;
import app.core.listeners.ItemRateListener;
import app.listeners.Prefs;
import app.ads.AdCloseListener;
import app.ads.AdImageView;
import app.ads.AdPrefs;
import app.ads.AppHelper;
import app.sprite.DeltaTimer;

import in.lorlara.dogsound.customeView.DogSoundView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ItemActivity extends AppCompatActivity implements DogSoundView.ActivityListener {

    /**
     * Static, so each onCreate overwrites it. With two of these screens alive, both act on the
     * view of the one created last, including in onActivityResult and onDestroy.
     */
    public static DogSoundView soundView;
    public SeekBar volumeSeekBar;
    public AudioManager audioManager;
    public ImageView volumeIcon, setasButton, likeButton, getMoreCoinButton;
    public Handler handler;
    public SwitchButton loopSwitch;
    public RelativeLayout adBannerLayout;
    public LinearLayout customBannerLayout;
    /**
     * Stays null when no network banner was built: for members, when a custom ad was chosen, or
     * when there is no network. onDestroy checks it for null before using it.
     */
    public i adView;
    public AdPrefs adPrefs;
    /**
     * Holds a raw resource name or a stored file name, replaced in onCreate from the "file" extra.
     * "s1" is also the sound getStream falls back to.
     */
    public String soundFile = "s1";
    /**
     * Holds the trimmed "title" extra. It names the copied .mp3 and its MediaStore title in the
     * setAs methods, so two sounds with the same title share one file.
     */
    public String title = "";
    /**
     * True once leaving should go through the exit ad. onCreate sets it and so does checkCoins,
     * and nothing in this class sets it back to false.
     */
    public boolean unlocked = false;

    /**
     * Static helper that takes the activity explicitly. The listener receives resId and
     * resFileName unchanged, the same pair getStream interprets, where id -1 with a name means a
     * stored file.
     */
    public static void showSetAsMenu(ItemActivity activity, View view, int resId, String resFileName) {
        PopupMenu popup = new PopupMenu(activity, view);
        SupportMenuInflater inflater = new SupportMenuInflater(activity);
        inflater.inflate(R.menu.setas_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new ItemPopupListener(activity, resId, resFileName));
        // Throws IllegalStateException when the popup has no anchor, so a click can fail instead
        // of opening a menu.
        popup.show();
    }

    /**
     * Does work only when the network is connected. Every error inside is logged, and the screen
     * then simply goes without a banner.
     */
    public void loadBannerAd() {
        try {
            if (AppHelper.isNetworkConnected(this)) {
                adBannerLayout = findViewById(R.id.adViewBanner);
                adBannerLayout.setVisibility(View.VISIBLE);
                adView = new i(this);
                g adSize;
                try {
                    Display display = getWindowManager().getDefaultDisplay();
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    display.getMetrics(outMetrics);
                    float widthPixels = outMetrics.widthPixels;
                    float density = outMetrics.density;
                    // Screen width divided by density, with the fraction dropped by the cast: for
                    // example, 1080 px at density 2.75 gives 392.
                    int adWidth = (int) (widthPixels / density);
                    adSize = g.a(this, adWidth);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A width of 500 is used when reading the display metrics throws.
                    adSize = g.a(this, 500);
                }
                adView.setAdSize(adSize);
                adPrefs.isAdConfigured();
                adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
                adView.setAdListener(new c.d.b.d.a.c_2() {
                    @Override
                    public void c(m error) {
                        try {
                            adBannerLayout.setVisibility(View.GONE);
                            AdImageView adView = AppHelper.pickCustomAd(ItemActivity.this, -1);
                            if (adView != null) {
                                customBannerLayout = findViewById(R.id.custom_banner);
                                customBannerLayout.setVisibility(View.VISIBLE);
                                customBannerLayout.removeAllViews();
                                customBannerLayout.addView(adView);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void e() {
                    }
                });
                adView.b(AppHelper.buildAdRequest());
                // The view is added after its listener and request are set, inside adBannerLayout,
                // which was already made visible above.
                adBannerLayout.addView(adView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Members leave at once. For non-members, the first back presses close the screen without an
     * ad while the stored count is under 2 and the screen is not unlocked. After that, a loaded
     * app open ad keeps the screen open until the ad closes. For example, count 0 and locked gives
     * finish(), then incrementBackPressCount with the current count; count 2 with an ad loaded
     * gives the ad, then incrementBackPressCount(0, this).
     */
    @Override
    public void onBackPressed() {
        try {
            // Pending handler work and playback are stopped first on every path, including the one
            // that waits for the ad to close.
            handler.removeCallbacksAndMessages(null);
            if (soundView != null)
                soundView.stopMusic();
            if (!AppHelper.isMember(this)) {

                try {
                    int backPress = AppHelper.getBackPressCount(this);
                    if (backPress < 2 && !unlocked) {
                        finish();
                        // Runs after finish(), which only schedules the close, so the count is
                        // still updated.
                        AppHelper.incrementBackPressCount(AppHelper.getBackPressCount(this), this);
                    } else {
                        if (AppHelper.isNetworkConnected(this)) {
                            MyApplication application = (MyApplication) getApplicationContext();
                            // Cleared so that, when no ad is available, no callback left by
                            // showFullAd stays attached.
                            application.closeCallback = null;
                            if (application.appOpenAd != null) {
                                // Volume is lowered while the ad plays. The close callback below
                                // restores it and only then finishes the screen.
                                AppHelper.adjustVolume("down", this);
                                AdCloseListener callback = new AdCloseListener() {

                                    @Override
                                    public void onAdClosed() {
                                        // user closed ad
                                        AppHelper.adjustVolume("reset", ItemActivity.this);
                                        finish();
                                    }
                                };
                                application = (MyApplication) getApplicationContext();
                                application.closeCallback = callback;
                                application.appOpenAd.d(this);
                                Prefs.saveShowTime();
                                AppHelper.incrementBackPressCount(0, this);
                                // Returning skips the finish() below, so in this case the screen
                                // closes only from onAdClosed.
                                return;
                            } else {
                                // With no ad loaded, a load is requested for a later exit and the
                                // screen closes at once.
                                application.loadAdIfAllowed();
                            }
                        }
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure falls back to the default back behaviour, so the user can still
                    // leave, and the count is still passed on.
                    super.onBackPressed();
                    AppHelper.incrementBackPressCount(AppHelper.getBackPressCount(this), this);
                }
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            super.onBackPressed();
        }

    }

    /**
     * Shows the application's loaded app open ad to non-members, with the volume lowered while it
     * plays; with none loaded it asks for a load.
     */
    public void showFullAd() {
        try {
            MyApplication application = (MyApplication) getApplicationContext();
            if (AppHelper.isMember(this)) {
                return;
            }
            if (application.appOpenAd != null) {
                AppHelper.adjustVolume("down", this);
                // Unlike the back-press callback, closing this ad only restores the volume and
                // keeps the screen open.
                application.closeCallback = new AdCloseListener() {
                    @Override
                    public void onAdClosed() {
                        AppHelper.adjustVolume("reset", ItemActivity.this);
                    }
                };
                application.appOpenAd.d(this);
            } else {
                application.loadAdIfAllowed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called before each volume, loop, coin and like action. It unlocks only when more than 30 s
     * have passed since the saved show time: 31 unlocks but 30 does not, while onCreate already
     * unlocks at 30. Failures are only logged.
     */
    public void checkCoins() {
        try {
            long sec = Prefs.getSecondsSinceShowTime();
            if (sec != 0 && sec > 30)
                unlocked = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code the get-more-coins button uses. The coin count is reread from
        // the "money" pref into the shared static, and the view is redrawn to show it.
        if (requestCode == 100) {
            try {
                DogSoundView.coinCount = Prefs.getIntValue("money");
                soundView.invalidate();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The stored file is read when resource id -1 and a file name are passed. Any other
     * combination opens resId directly as a raw resource.
     */
    InputStream getStream(int resId, String resFileName) throws IOException {
        InputStream resourceReader = null;
        if (resId == -1 && resFileName != "") {
            // Stored sounds live in a DogSound folder under the app's internal files, created here
            // on first use. The name gets a .mp3 suffix, so "bark" reads DogSound/bark.mp3.
            File appDir = new File(getFilesDir().getAbsolutePath() + "/" + "DogSound");
            if (!appDir.exists()) {
                appDir.mkdir();
            }
            File file = new File(appDir, resFileName + ".mp3");
            try {
                if (file.exists())
                    resourceReader = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (resourceReader == null) {
                // Missing or unreadable file: fall back to the bundled default sound
                resId = getResources().getIdentifier("s1", "raw",
                        getPackageName());
                resourceReader = getBaseContext().getResources().openRawResource(resId);
            }
        } else {
            resourceReader = getBaseContext().getResources().openRawResource(resId);
        }
        // The caller owns the returned stream and has to close it.
        return resourceReader;
    }

    /**
     * Copies the chosen sound into shared external storage and makes it the default ringtone. It
     * returns true only after the MediaStore insert and the default are set. An IOException at any
     * step, such as a folder that could not be created, returns false; unchecked exceptions are
     * not caught here.
     */
    public boolean setAsRingtone(int resId, String resFileName) {
        InputStream inputStream = null;
        try {
            byte[] buffer = null;
            inputStream = getStream(resId, resFileName);
            int size = 0;
            size = inputStream.available();
            buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            // The target is <external storage>/media/audio/ringtones/<title>.mp3, so an earlier
            // copy with the same title is overwritten.
            String path = Environment.getExternalStorageDirectory() + "/" + "media/audio/ringtones/";
            String filename = title + ".mp3";
            boolean exists = (new File(path)).exists();
            if (!exists) {
                new File(path).mkdirs();
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(path + filename);
                fos.write(buffer);
                fos.flush();
                fos.close();
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path + filename)));
                File k = new File(path, filename);
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, title);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                // All three setAs methods tag the row with the artist "ringtones". Only the IS_
                // flags differ, and exactly one of them is true in each method.
                values.put(MediaStore.Audio.Media.ARTIST, "ringtones");
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);

                // Insert it into the database
                Uri uri = MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath());

                // Any earlier row for the same path is deleted first, so repeated calls leave one
                // row per file instead of duplicates.
                getContentResolver().delete(uri,
                        MediaStore.MediaColumns.DATA + "=?",
                        new String[]{k.getAbsolutePath()});

                Uri newUri = getContentResolver().insert(uri, values);
                RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, newUri);
                return true;

            } catch (FileNotFoundException e) {

            }
        } catch (IOException e) {

        }
        return false;
    }

    /**
     * Follows the same steps as setAsRingtone, but the copy goes to media/audio/notifications/,
     * only IS_NOTIFICATION is true, and the default notification sound is the one set.
     */
    public boolean setAsNotification(int resId, String resFileName) {
        InputStream inputStream = null;
        try {
            byte[] buffer = null;
            inputStream = getStream(resId, resFileName);
            int size = 0;
            size = inputStream.available();
            buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            String path = Environment.getExternalStorageDirectory() + "/" + "media/audio/notifications/";
            String filename = title + ".mp3";
            boolean exists = (new File(path)).exists();
            if (!exists) {
                new File(path).mkdirs();
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(path + filename);
                fos.write(buffer);
                fos.flush();
                fos.close();
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path + filename)));
                File k = new File(path, filename);
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, title);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                values.put(MediaStore.Audio.Media.ARTIST, "ringtones");
                values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);

                // Insert it into the database
                Uri uri = MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath());

                // Deleting by path first matters here too, because copies with the same title
                // share one path.
                getContentResolver().delete(uri,
                        MediaStore.MediaColumns.DATA + "=?",
                        new String[]{k.getAbsolutePath()});

                Uri newUri = getContentResolver().insert(uri, values);
                RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, newUri);
                return true;

            } catch (FileNotFoundException e) {

            }
        } catch (IOException e) {

        }
        return false;
    }

    /**
     * Follows the same steps as setAsRingtone, but the copy goes to media/audio/alarms/, only
     * IS_ALARM is true, and the default alarm is the one set.
     */
    public boolean setAsAlarm(int resId, String resFileName) {
        InputStream inputStream = null;
        try {
            byte[] buffer = null;
            inputStream = getStream(resId, resFileName);
            int size = 0;
            size = inputStream.available();
            buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            String path = Environment.getExternalStorageDirectory() + "/" + "media/audio/alarms/";
            String filename = title + ".mp3";
            boolean exists = (new File(path)).exists();
            if (!exists) {
                new File(path).mkdirs();
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(path + filename);
                fos.write(buffer);
                fos.flush();
                fos.close();
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path + filename)));
                File k = new File(path, filename);
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, title);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                values.put(MediaStore.Audio.Media.ARTIST, "ringtones");
                values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);

                // Insert it into the database
                Uri uri = MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath());

                // The same delete-then-insert order keeps a single row per alarm file.
                getContentResolver().delete(uri,
                        MediaStore.MediaColumns.DATA + "=?",
                        new String[]{k.getAbsolutePath()});

                Uri newUri = getContentResolver().insert(uri, values);
                RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM, newUri);
                return true;

            } catch (FileNotFoundException e) {

            }
        } catch (IOException e) {

        }
        return false;
    }

    /**
     * Builds the screen from the intent extras "title", "file" and "ads". Everything after
     * setContentView sits in one try, so the first exception is logged and every later step is
     * skipped. For example, a missing title extra makes trim() throw, and none of the button
     * listeners get set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        setContentView(R.layout.activity_item);
        try {
            adPrefs = new AdPrefs(this);
            volumeSeekBar = findViewById(R.id.seekbar);
            soundView = findViewById(R.id.soundView);
            soundView.setListener(this);
            loopSwitch = findViewById(R.id.switch_button_loop);
            volumeIcon = findViewById(R.id.ivvoume);
            try {
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // The bar's range follows the music stream's volume steps, so one step of the bar
                // is one volume step.
                volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                // Integer division keeps speedScale between 0 and 5: progress 7 of max 15 gives 35
                // / 15 = 2, and only full volume gives 5.
                DeltaTimer.speedScale = (volumeSeekBar.getProgress() * 5) / volumeSeekBar.getMax();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (volumeSeekBar != null) {
                volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Runs for both user and programmatic changes. It sets the stream volume
                        // to progress, then picks the icon from the level read back: 0 shows the
                        // off icon, and 1 or any higher level shows the up icon.
                        checkCoins();
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != -1) {
                            if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != 1) {
                                if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != 0) {
                                    if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != -100) {
                                        volumeIcon.setImageResource(R.drawable.ic_volume_up_black_24dp);
                                    } else {
                                        volumeIcon.setImageResource(R.drawable.ic_volume_off_black_24dp);
                                    }
                                } else {
                                    volumeIcon.setImageResource(R.drawable.ic_volume_off_black_24dp);
                                }
                            } else {
                                volumeIcon.setImageResource(R.drawable.ic_volume_up_black_24dp);
                            }
                        } else {
                            volumeIcon.setImageResource(R.drawable.ic_volume_down_black_24dp);
                        }
                        // Recomputed on every change with the same 0 to 5 rule used at startup.
                        DeltaTimer.speedScale = (volumeSeekBar.getProgress() * 5) / volumeSeekBar.getMax();

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
            }
            getSharedPreferences("DogSound", Context.MODE_PRIVATE);
            // The initial icon follows the same rule as the listener, so it matches the current
            // volume before any drag.
            if (audioManager != null)
                if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == -1) {
                    volumeIcon.setImageResource(R.drawable.ic_volume_down_black_24dp);
                } else {
                    if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != 1) {
                        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                            volumeIcon.setImageResource(R.drawable.ic_volume_off_black_24dp);
                        } else {
                            if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != -100) {
                                volumeIcon.setImageResource(R.drawable.ic_volume_up_black_24dp);
                            } else {
                                volumeIcon.setImageResource(R.drawable.ic_volume_off_black_24dp);
                            }
                        }
                    } else {
                        volumeIcon.setImageResource(R.drawable.ic_volume_up_black_24dp);
                    }
                }
            handler = new Handler();
            TextView textView = findViewById(R.id.txt_title);
            textView.setText(getIntent().getStringExtra("title"));
            title = getIntent().getStringExtra("title").trim();
            final Resources resources = getResources();

            // A missing "file" extra makes soundFile null, replacing the "s1" default.
            soundFile = getIntent().getStringExtra("file");

            findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // Shared static, so it holds the sound of whichever screen was created last.
            DogSoundView.resourceName = soundFile;
            loopSwitch.setOnCheckedChangeListener(new SwitchButton.d_2() {
                @Override
                public void a(SwitchButton view, boolean isChecked) {
                    // The choice is saved under "isloop" and becomes the starting state of the
                    // next screen. Turning looping off also stops any sound that is playing.
                    checkCoins();
                    soundView.setLooped(isChecked);
                    if (!isChecked)
                        soundView.stopMusic();
                    Prefs.putBoolean("isloop", isChecked);
                }
            });

            // The switch and the view both start from the saved "isloop" value, or false when none
            // is saved.
            loopSwitch.setChecked(Prefs.getBooleanOr("isloop", false));
            soundView.setLooped(Prefs.getBooleanOr("isloop", false));
            if (!AppHelper.isMember(this)) {

                // An "ads" extra of -1, or none at all, means a network banner. Any other value is
                // passed to pickCustomAd to fill custom_banner instead.
                if (getIntent().getIntExtra("ads", -1) == -1) {
                    loadBannerAd();
                } else {
                    try {
                        AdImageView adView = AppHelper.pickCustomAd(this, getIntent().getIntExtra("ads", -1));
                        if (adView != null) {
                            customBannerLayout = findViewById(R.id.custom_banner);
                            customBannerLayout.setVisibility(View.VISIBLE);
                            customBannerLayout.removeAllViews();
                            customBannerLayout.addView(adView);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A count of 2 or more, or at least 30 s since the saved ad time, unlocks the exit
                // ad at once. Members are never unlocked here, since their back press skips the ad
                // path anyway.
                int backPress = AppHelper.getBackPressCount(this);
                if (backPress >= 2 || Prefs.getSecondsSinceShowTime() >= 30) {
                    unlocked = true;
                }
            }
            getMoreCoinButton = findViewById(R.id.btnGetmorecoin);
            getMoreCoinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkCoins();
                    Intent intent = new Intent(ItemActivity.this, GetMoreCoin.class);
                    // Request code 100 makes onActivityResult reload the coin count when the user
                    // comes back.
                    startActivityForResult(intent, 100);
                }
            });

            likeButton = findViewById(R.id.img_like);
            // Hidden while the "isLike" flag is false; onResume checks the flag again.
            if (!Prefs.getDefaultBool("isLike")) {
                likeButton.setVisibility(View.GONE);
            }
            likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkCoins();
                    ItemActivity activity = ItemActivity.this;
                    // FALSE is handed to ItemExitListener, and nothing in this class reads it
                    // back.
                    Boolean isExit = Boolean.FALSE;
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(R.string.app_name);
                        builder.setMessage("Do you like Dog Sound & Ringtone app? Give it 5 Stars!We work constantly to bring you the coolest apps for Android!");
                        builder.setIcon(R.mipmap.ic_launcher);
                        ItemExitListener exitListener = new ItemExitListener(activity, isExit);
                        builder.setNegativeButton("No Thanks", exitListener);
                        ItemFeedbackListener feedbackListener = new ItemFeedbackListener(activity);
                        builder.setNeutralButton("I Hate it", feedbackListener);
                        ItemRateListener rateListener = new ItemRateListener(activity);
                        builder.setPositiveButton("5 Stars", rateListener);
                        builder.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            setasButton = findViewById(R.id.ivSetas);
            setasButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Bundled sounds are resolved by identifier among raw resources and passed
                    // with an empty file name. Every other name is passed as a file name with id
                    // -1.
                    if (AppHelper.isFreeSound(soundFile)) {
                        // getIdentifier returns 0 when no raw resource has that name, and that id
                        // is passed on unchanged.
                        final int rid = resources.getIdentifier(soundFile, "raw",
                                getPackageName());
                        showSetAsMenu(ItemActivity.this, setasButton, rid, "");
                    } else {
                        showSetAsMenu(ItemActivity.this, setasButton, -1, soundFile);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu has no items.
        return true;
    }

    @Override
    public void onDestroy() {
        try {
            // Stops the shared sound view and, when a banner was built, calls adView.a(). Any
            // failure is ignored so that super.onDestroy always runs.
            soundView.stopMusic();
            if (adView != null) {
                adView.a();
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            // The home/up arrow takes the same path as back, including the exit ad logic.
            if (id == android.R.id.home) {
                onBackPressed();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Checks the like flag again each time the screen returns. It shows the level dialog for
        // the "point" track when getPromoLevel, given the stored PointAchivment value or 0,
        // returns a non-zero level.
        super.onResume();
        try {
            if (!Prefs.getDefaultBool("isLike")) {
                likeButton.setVisibility(View.GONE);
            } else {
                likeButton.setVisibility(View.VISIBLE);
            }
            int data = Prefs.getPromoLevel("point", Prefs.getIntOr("PointAchivment", 0));
            if (data != 0) {
                try {
                    AppHelper.showLevelDialog(this, data, "point");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
