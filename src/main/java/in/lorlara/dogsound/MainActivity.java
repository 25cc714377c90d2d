/*
 * Shows the sounds stored in Prefs as a two-column grid. soundItems is loaded from json_data
 * before the adapter is set and is reloaded when BuyActivity returns. A tap opens ItemActivity for
 * an open sound that is free or already downloaded. It starts BuyActivity for request 200 when the
 * sound is locked, and otherwise downloads the file first. onCreate also restores purchases,
 * grants the daily reward and checks the install referrer once.
 */
package in.lorlara.dogsound;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.installreferrer.api.InstallReferrerClient;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.ads.AdPrefs;
import app.ads.AppHelper;
import app.ads.GridSpacingDecoration;
import app.listeners.BuyBearAdListener;
import app.listeners.BuyBearPintAdListener;
import app.listeners.DailyRewardDialog;
import app.listeners.MainCloseListener;
import app.listeners.MainDismissListener;
import app.listeners.MainHideListener;
import app.listeners.MainInterstitialListener;
import app.listeners.Prefs;
import app.listeners.ReferrerListener;
import app.sprite.ExitDialog;

import billing.BillingProcessor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The sound grid, with the ways to favourites, settings, top users, the purchases and the daily
 * reward.
 */
public class MainActivity extends AppCompatActivity implements ExitDialog.ExitCallback, BillingProcessor.IBillingHandler {
    /**
     * Built with this activity as both context and purchase handler; onProductPurchased is the
     * callback.
     */
    public BillingProcessor billingProcessor;
    /**
     * Read by nothing in this class after it is set; onProductPurchased can set it to true.
     */
    public boolean isMember;
    public String removeAdsSku = "remove_ads";
    public String beerSku = "buy_me_a_beer";
    public String beerPintSku = "buy_me_a_beer_pint";
    public RecyclerView soundList;
    public RelativeLayout progressContainer;
    /**
     * Empty until loadSounds runs, so getItemCount is 0 before then. Each load replaces the array
     * instead of changing it.
     */
    public JSONArray soundItems = new JSONArray();
    public AdPrefs favouriteStore;
    /**
     * Each cell is a square of half this width. For a 1080 px screen: 1060 px wide, so 530 px
     * cells.
     */
    public int gridWidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // setStatusBarColor exists only from API 21, so older devices keep the default bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            }
            setContentView(R.layout.activity_main);
            // The ANDROID_ID is stored under DeviceId only when AppHelper.getDeviceId() returns an
            // empty string.
            if (AppHelper.getDeviceId().equals("")) {
                Prefs.putString("DeviceId", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            }
            billingProcessor = new BillingProcessor(this, this);
            for (String sku : new String[]{removeAdsSku, beerSku, beerPintSku}) {
                // Restores what billing already reports bought.
                if (billingProcessor.j(sku)) {
                    onProductPurchased(sku);
                }
            }
            // Replaces any true that onProductPurchased set above with AppHelper's own answer.
            isMember = AppHelper.isMember(this);
            favouriteStore = new AdPrefs(this);
            gridWidth = getResources().getDisplayMetrics().widthPixels - 20;
            progressContainer = findViewById(R.id.progress_container);
            soundList = findViewById(R.id.rvSoundList);
            soundList.addItemDecoration(new GridSpacingDecoration(1, 2, false));
            soundList.setLayoutManager(new GridLayoutManager(this, 2));
            // Must run before setAdapter so that the first layout already counts every stored
            // sound.
            loadSounds();
            soundList.setAdapter(new SoundGridAdapter());
            findViewById(R.id.btn_favourite).setOnClickListener(v -> startActivity(new Intent(this, FavouriteItems.class)));
            findViewById(R.id.btn_settings).setOnClickListener(v -> startActivity(new Intent(this, MySettings.class)));
            findViewById(R.id.btn_topuser).setOnClickListener(v -> startActivity(new Intent(this, TopUser.class)));
            findViewById(R.id.btn_removeads).setOnClickListener(v -> {
                Dialog dialog = newDialog(R.layout.dialog_remove_ads);
                dialog.findViewById(R.id.btn_buy).setOnClickListener(new MainInterstitialListener(this, dialog));
                dialog.findViewById(R.id.closeButton).setOnClickListener(new MainCloseListener(this, dialog));
                dialog.show();
            });
            findViewById(R.id.btn_beer).setOnClickListener(v -> {
                Dialog dialog = newDialog(R.layout.dialog_beer);
                dialog.findViewById(R.id.btn_beer).setOnClickListener(new BuyBearAdListener(this, dialog));
                dialog.findViewById(R.id.btn_beer_pint).setOnClickListener(new BuyBearPintAdListener(this, dialog));
                dialog.findViewById(R.id.closeButton).setOnClickListener(new MainHideListener(this, dialog));
                dialog.findViewById(R.id.btn_later).setOnClickListener(new MainDismissListener(this, dialog));
                dialog.show();
            });
            // Runs after setContentView because it may show dialogs over this screen.
            giveDailyReward();
            // run() is called directly, so the check runs on the UI thread. The referrer arrives
            // later through ReferrerListener.
            new ReferralCountTask().run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike BuyActivity's dialogs, these stay cancelable by back or by an outside tap.
     */
    public Dialog newDialog(int layout) {
        Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(layout);
        return dialog;
    }

    /**
     * The stored list; the first call of updateSoundStatus stores the default list when none is
     * stored yet.
     */
    public void loadSounds() throws Exception {
        // A missing or empty json_data triggers the default list. If it is still missing
        // afterwards, "[]" gives an empty grid.
        if (Prefs.getStringValue("json_data", "").equals("")) {
            AppHelper.updateSoundStatus(-1, 0);
        }
        soundItems = new JSONArray(Prefs.getStringValue("json_data", "[]"));
    }

    /**
     * On the first launch of each calendar day: 100 coins and points, the dialog and, when one is
     * reached, the "daily" level dialog.
     */
    public void giveDailyReward() {
        // Uses the local calendar day, so launches at 23:59 and at 00:01 the next day each pay a
        // reward.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        if (today.equals(Prefs.getStringValue("reward_day", ""))) {
            return;
        }
        Prefs.putString("reward_day", today);
        Prefs.putInt("money", Prefs.getIntValue("money") + 100);
        Prefs.putInt("PointAchivment", Prefs.getIntValue("PointAchivment") + 100);
        // Counts the days rewarded, with no check that they are consecutive. On the third rewarded
        // day, getPromoLevel gets ("daily", 3), and a 0 result shows no dialog.
        int days = Prefs.getIntValue("daily_days") + 1;
        Prefs.putInt("daily_days", days);
        DailyRewardDialog dialog = new DailyRewardDialog(this);
        dialog.show();
        dialog.showReward(100);
        int level = Prefs.getPromoLevel("daily", days);
        if (level != 0) {
            AppHelper.showLevelDialog(this, level, "daily");
        }
    }

    /**
     * {"p":"300","s":"load"} counts as open, but {"p":"300","s":"unlock"} is locked until p
     * becomes "0".
     */
    public static boolean isOpen(JSONObject sound) throws Exception {
        return sound.getString("p").equals("0") || sound.getString("s").equals("load");
    }

    public void openSound(int position) {
        try {
            // position is both the grid position and the index in the stored list, since the grid
            // shows the whole list.
            final JSONObject sound = soundItems.getJSONObject(position);
            final String fileName = sound.getString("f");
            if (!isOpen(sound)) {
                Intent intent = new Intent(this, BuyActivity.class);
                intent.putExtra("index", position);
                intent.putExtra("name", sound.getString("n"));
                // JSONObject.getInt also accepts a numeric string such as "300".
                intent.putExtra("price", sound.getInt("p"));
                startActivityForResult(intent, 200);
                return;
            }
            File file = new File(getFilesDir(), "DogSound/" + fileName + ".mp3");
            // A downloaded file exists only after a complete download, because DownloadTask
            // renames it into place last.
            if (AppHelper.isFreeSound(fileName) || file.exists()) {
                Intent intent = new Intent(this, ItemActivity.class);
                intent.putExtra("title", sound.getString("n"));
                intent.putExtra("file", fileName);
                // A non-numeric "a" throws NumberFormatException, which is caught, so nothing
                // opens.
                intent.putExtra("ads", Integer.valueOf(sound.getString("a")));
                startActivity(intent);
            } else {
                // Uses the thread pool so a download does not wait behind other AsyncTasks.
                new DownloadTask(position, file).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://s1.media.example/dogsound/" + fileName + ".mp3");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads a server sound into files/DogSound with the progress overlay shown, then opens it.
     */
    public class DownloadTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Kept so that onPostExecute can call openSound again; this time the file exists and
         * ItemActivity starts.
         */
        public final int position;
        public final File file;

        public DownloadTask(int position, File file) {
            this.position = position;
            this.file = file;
        }

        @Override
        public void onPreExecute() {
            progressContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public Boolean doInBackground(String... urls) {
            // Data goes to a .part file and is renamed only when complete, so an interrupted
            // download never leaves an mp3 that openSound would take as ready.
            File part = new File(file.getPath() + ".part");
            try {
                file.getParentFile().mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                // Any status but 200 returns false before a .part file is created.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return false;
                }
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    // read returns -1 at end of stream. It returns 0 only for an empty buffer, so
                    // > 0 ends the loop correctly.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                // A failed rename returns false and leads to the failure toast.
                return part.renameTo(file);
            } catch (Exception e) {
                e.printStackTrace();
                // Removes a partly written file so a later tap starts from scratch.
                part.delete();
                return false;
            }
        }

        @Override
        public void onPostExecute(Boolean done) {
            // The overlay is hidden before either branch, so it never stays up after a failure.
            progressContainer.setVisibility(View.GONE);
            if (done) {
                openSound(position);
            } else {
                Toast.makeText(MainActivity.this, "Download failed, check your connection", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // The list is reloaded for any result, so a cancelled purchase also refreshes the
            // grid. data is read only after RESULT_OK, which BuyActivity sends with an Intent.
            if (requestCode == 200) {
                loadSounds();
                soundList.getAdapter().notifyDataSetChanged();
                if (resultCode == RESULT_OK && data.getIntExtra("level", 0) != 0) {
                    AppHelper.showLevelDialog(this, data.getIntExtra("level", 0), "unlock");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        new ExitDialog(this, this).show();
    }

    @Override
    public void onProductPurchased(String productId) {
        if (productId.equals(removeAdsSku)) {
            getSharedPreferences("AdsConfig", 0).edit().putBoolean("IsMember", true).commit();
            isMember = true;
        } else if (productId.equals(beerSku)) {
            Prefs.putBoolean("buymebear", true);
        } else if (productId.equals(beerPintSku)) {
            Prefs.putBoolean("buymebearpint", true);
        }
    }

    /**
     * Connects the install referrer once per install; ReferrerListener hands the referrer to
     * registerReferral.
     */
    public class ReferralCountTask implements Runnable {
        public final MainActivity owner = MainActivity.this;

        @Override
        public void run() {
            try {
                // The flag is set before connecting, so a failed connection is not retried on a
                // later launch.
                if (!Prefs.getBooleanOr("referrer_checked", false)) {
                    Prefs.putBoolean("referrer_checked", true);
                    InstallReferrerClient client = InstallReferrerClient.newBuilder(owner).build();
                    client.startConnection(new ReferrerListener(this, client));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The value of key=value (or key%3Dvalue) among the referrer's parameters, "" when absent.
     */
    public static String findParamValue(Context owner, String key, String[] params) {
        for (String param : params) {
            if (param.startsWith(key + "=")) {
                return param.substring(key.length() + 1);
            } else if (param.startsWith(key + "%3D")) {
                return param.substring(key.length() + 3);
            }
        }
        return "";
    }

    /**
     * Reports this device with the referring device (content) and the whole referrer, once per
     * install.
     */
    public static void registerReferral(Context owner, String content, String referrer) {
        // The flag is set before the request is sent, so a failed request is not sent again.
        if (Prefs.getBooleanOr("referral_registered", false)) {
            return;
        }
        Prefs.putBoolean("referral_registered", true);
        // The arguments are the name ReferralUpdate followed by alternating names and values.
        new AppHelper.WebServiceTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                "ReferralUpdate", "DeviceID", AppHelper.getDeviceId(), "ReferralID", content, "Referrer", referrer);
    }

    /**
     * The stored sounds in grid_single cells; locked ones show the lock overlay.
     */
    public class SoundGridAdapter extends RecyclerView.Adapter<FavouriteItems.SoundAdapter.SoundViewHolder> {
        // Only the outer instance of the favourites screen's cell holder; made once, not per cell.
        public final FavouriteItems.SoundAdapter cells = new FavouriteItems().new SoundAdapter(MainActivity.this);

        @Override
        public FavouriteItems.SoundAdapter.SoundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the cell itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_single, parent, false);
            // An inner-class holder needs an outer SoundAdapter, so the shared cells instance
            // supplies it.
            return cells.new SoundViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final FavouriteItems.SoundAdapter.SoundViewHolder holder, final int position) {
            try {
                JSONObject sound = soundItems.getJSONObject(position);
                final String fileName = sound.getString("f");
                // Sets a square of half the grid width for each cell, as worked out for gridWidth.
                holder.mainView.setLayoutParams(new RelativeLayout.LayoutParams(gridWidth / 2, gridWidth / 2));
                holder.titleText.setText(sound.getString("n"));
                // The image of a free sound is the drawable named after its file. Other sounds
                // load a webp from the server and keep it in Glide's disk cache.
                if (AppHelper.isFreeSound(fileName)) {
                    Glide.with(MainActivity.this).load(getResources().getIdentifier(fileName, "drawable", getPackageName())).into(holder.soundImage);
                } else {
                    Glide.with(MainActivity.this).load("http://s1.media.example/dogsound/" + fileName + ".webp")
                            .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.soundImage);
                }
                holder.lockView.setVisibility(isOpen(sound) ? View.GONE : View.VISIBLE);
                holder.favouriteIcon.setImageResource(favouriteStore.getFlag(fileName) ? R.drawable.favorite : R.drawable.favoritenot);
                holder.favouriteIcon.setOnClickListener(v -> {
                    // The position is read at tap time instead of captured, so the toggle redraws
                    // the row the cell now shows.
                    favouriteStore.setFlag(fileName, !favouriteStore.getFlag(fileName));
                    notifyItemChanged(holder.getAdapterPosition());
                });
                holder.mainView.setOnClickListener(v -> openSound(holder.getAdapterPosition()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return soundItems.length();
        }
    }
}
