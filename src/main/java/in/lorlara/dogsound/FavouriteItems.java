/*
 * Shows the user's favourite sounds as a two-column grid. onCreate reads a JSON sound list from
 * Prefs, or the built-in list when none is stored, and keeps only the entries whose "f" key has
 * its flag set in an AdPrefs store. It then hands that result to the inner SoundAdapter, which
 * reads the shared soundItems array and gridWidth while binding each card. Non-members also get a
 * banner from showBanner, and the unlocked field, set in onCreate or by the like button, steers
 * onBackPressed into its ad branch. The on-screen back button goes through the same onBackPressed.
 */
package in.lorlara.dogsound;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import c.d.b.d.a.i;
import c.d.b.d.a.m;

import app.ads.AdCloseListener;
import app.ads.AdImageView;
import app.ads.AdPrefs;
import app.ads.AppHelper;
import app.ads.GridSpacingDecoration;
import app.listeners.FavoriteToggleListener;
import app.listeners.FavouriteExitListener;
import app.sound.common.FiveStarListener;
import app.listeners.FormLinkListener;
import app.listeners.OpenItemClickListener;
import app.listeners.Prefs;

import org.json.JSONArray;

public class FavouriteItems extends AppCompatActivity {
    public RecyclerView soundList;
    public SoundAdapter adapter;
    public RelativeLayout adContainer;
    public i adView;
    public static final int NO_FLAG = 0;
    public ImageView likeImage;
    /**
     * Set true once the stored back-press count reaches 2 or enough seconds have passed since the
     * saved show time. Nothing in this class sets it back to false, and while true it sends
     * non-member back presses into the ad branch.
     */
    public boolean unlocked = false;
    /**
     * The filtered favourites that the adapter indexes into directly; reassigning it after
     * setAdapter changes what the adapter reads without notifying the RecyclerView.
     */
    public JSONArray soundItems = new JSONArray();
    public int gridWidth;
    /**
     * Per-key flags; a key whose flag is set counts as a favourite both when filtering in onCreate
     * and when choosing the heart icon in the adapter.
     */
    public AdPrefs favouriteStore;
    public GridLayoutManager gridManager;

    @Override
    public void onBackPressed() {

        // Members never reach the ad path below; every exception path still ends in the default back handling.
        try {
            if (AppHelper.isMember(this)) {
                super.onBackPressed();
            } else {
                try {

                    // Non-members take the ad branch once the stored count is at least 2 or
                    // unlocked is true; otherwise this press simply finishes the activity.
                    if (AppHelper.getBackPressCount(this) >= 2 || unlocked) {

                        if (AppHelper.isNetworkConnected(this)) {
                            MyApplication myApplication = (MyApplication) getApplicationContext();
                            // Cleared before any new callback is set, so the shared application
                            // object holds no earlier callback when no ad is available.
                            myApplication.closeCallback = null;
                            if (myApplication.appOpenAd != null) {
                                // Before handing this activity to the stored ad, the volume is
                                // lowered, the show time is saved and incrementBackPressCount is
                                // called with 0.
                                AppHelper.adjustVolume("down", this);
                                Prefs.saveShowTime();
                                AppHelper.incrementBackPressCount(0, this);
                                // Finishing is deferred to this callback: onAdClosed restores the
                                // volume and only then ends the activity, which is why this branch
                                // returns instead of reaching finish below.
                                myApplication.closeCallback = new AdCloseListener(){
                                    @Override
                                    public void onAdClosed() {
                                        AppHelper.adjustVolume("reset", FavouriteItems.this);
                                        finish();
                                    }
                                };
                                myApplication.appOpenAd.d(this);
                                return;
                            } else {
                                ((MyApplication) getApplicationContext()).loadAdIfAllowed();
                            }
                        }
                         finish();
                    } else {
                        // Below the threshold the activity finishes and incrementBackPressCount is
                        // passed the current stored count.
                        finish();
                        AppHelper.incrementBackPressCount(AppHelper.getBackPressCount(this), this);
                    }
                } catch (Exception e) {
                    // If anything in the ad branch throws, default back handling still runs and
                    // the count is passed on as in the ordinary branch.
                    e.printStackTrace();
                    super.onBackPressed();
                    AppHelper.incrementBackPressCount(AppHelper.getBackPressCount(this), this);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            super.onBackPressed();
        }
    }

    public void showBanner() {

        try {
            // Without a connection nothing is created, so neither the network banner nor the
            // custom one appears.
            if (AppHelper.isNetworkConnected(this)) {
                adContainer = findViewById(R.id.adViewBanner);
                adContainer.setVisibility(View.VISIBLE);
                // A fresh ad view is built on each call and the container is made visible before
                // the request is issued.
                adView = new i(this);
                adView.setAdSize(AppHelper.getAdSize(this));
                adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
                adView.setAdListener(new c.d.b.d.a.c_2() {
                    @Override
                    public void e() {

                    }

                    @Override
                    public void c(m error) {
                        try {
                            adContainer.setVisibility(View.GONE);
                            // Fall back to the app's own banner when the network ad fails
                            AdImageView imageView = AppHelper.pickCustomAd(FavouriteItems.this, -1);
                            if (imageView != null) {
                                LinearLayout customAd = findViewById(R.id.custom_banner);
                                customAd.setVisibility(View.VISIBLE);
                                // Clearing first keeps repeated callbacks from stacking several
                                // custom banners in the layout.
                                customAd.removeAllViews();
                                customAd.addView(imageView);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                adView.b(AppHelper.buildAdRequest());
                adContainer.addView(adView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // setStatusBarColor exists only from API 21, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            }
            setContentView(R.layout.activity_favourite_items);
            // Screen width minus 20 px, shared with the adapter; for example a 1080 px wide screen
            // gives 1060, so each cell becomes 530 px square.
            this.gridWidth= getResources().getDisplayMetrics().widthPixels-20;
            favouriteStore = new AdPrefs(this);
            likeImage = findViewById(R.id.img_like);
            // The like button is shown only when the "isLike" preference is true, though its click
            // listener is attached either way.
            if (!Prefs.getDefaultBool("isLike")) {
                likeImage.setVisibility(View.GONE);
            }
            likeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        // A result of zero leaves unlocked unchanged, and only more than 30
                        // seconds sets it, so exactly 30 seconds unlocks in onCreate (>= 30) but
                        // not here.
                        long time = Prefs.getSecondsSinceShowTime();
                        if (time != 0L) {
                            if (time > 30L) {
                                unlocked = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Passed as false to FavouriteExitListener; because Boolean is immutable, the
                    // listener cannot change this local.
                    Boolean isAppExit = false;
                    try {
                        // Rating dialog with three buttons, each label set next to its listener.
                        AlertDialog.Builder build = new AlertDialog.Builder(FavouriteItems.this);
                        build.setTitle(R.string.app_name);
                        build.setMessage("Do you like Dog Sound & Ringtone app? Give it 5 Stars!We work constantly to bring you the coolest apps for Android!");
                        build.setIcon(R.mipmap.ic_launcher);
                        build.setNegativeButton("No Thanks", new FavouriteExitListener(FavouriteItems.this, isAppExit));
                        build.setNeutralButton("I Hate it", new FormLinkListener(FavouriteItems.this));
                        build.setPositiveButton("5 Stars", new FiveStarListener(FavouriteItems.this));
                        build.show();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }
            });
            View back = findViewById(R.id.btn_back);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                   // Sends the on-screen back button through the same ad and counter logic as the
                   // system back key.
                   onBackPressed();
                }
            });
            soundList = findViewById(R.id.rvSoundList);
            soundList.setNestedScrollingEnabled(false);
            // Two columns here match the gridWidth / 2 cell size that the adapter forces on every
            // item.
            soundList.addItemDecoration(new GridSpacingDecoration(1, 2, false));
            // setHasFixedSize tells the RecyclerView that its own size does not change with
            // adapter content.
            soundList.setHasFixedSize(true);
            gridManager = new GridLayoutManager(this, 2);
            soundList.setLayoutManager(gridManager);
            // Built-in sound list used when no stored list is available
            String soundJson= Prefs.getStringValue("json_data","[" +
                    "      {" +
                    "         \"n\":\"Angry Dogs\"," +
                    "         \"f\":\"s1\"," +
                    "         \"p\":0," +
                    "         \"s\":\"fix\"," +
                    "         \"a\":-1" +
                    "      }," +
                    "      {" +
                    "         \"n\":\"Bad Dog\"," +
                    "         \"f\":\"s2\"," +
                    "         \"p\":0," +
                    "         \"s\":\"fix\"," +
                    "         \"a\":-1" +
                    "      }," +
                    "      {" +
                    "         \"n\":\"Barking Five\"," +
                    "         \"f\":\"s3\"," +
                    "         \"p\":0," +
                    "         \"s\":\"fix\"," +
                    "         \"a\":-1" +
                    "      }," +
                    "      {" +
                    "         \"n\":\"Barking Four\"," +
                    "         \"f\":\"s4\"," +
                    "         \"p\":0," +
                    "         \"s\":\"fix\"," +
                    "         \"a\":-1" +
                    "      }," +
                    "      {" +
                    "         \"n\":\"Barking One\"," +
                    "         \"f\":\"s5\"," +
                    "         \"p\":0," +
                    "         \"s\":\"fix\"," +
                    "         \"a\":-1" +
                    "      }," +
                    "      {" +
                    "         \"n\":\"Barking Six\"," +
                    "         \"f\":\"s6\"," +
                    "         \"p\":0," +
                    "         \"s\":\"fix\"," +
                    "         \"a\":-1" +
                    "      }," +
                    "      {" +
                    "         \"n\":\"Barking Three\"," +
                    "         \"f\":\"s7\"," +
                    "         \"p\":0," +
                    "         \"s\":\"fix\"," +
                    "         \"a\":-1" +
                    "      }," +
                    "      {" +
                    "         \"n\":\"Barking Two\"," +
                    "         \"f\":\"s8\"," +
                    "         \"p\":0," +
                    "         \"s\":\"fix\"," +
                    "         \"a\":-1" +
                    "      }," +
                    "      {" +
                    "         \"n\":\"Crying\"," +
                    "         \"f\":\"s9\"," +
                    "         \"p\":50," +
                    "         \"s\":\"load\"," +
                    "         \"a\":-1" +
                    "      }," +
                    "      {" +
                    "         \"n\":\"Distant Bark\"," +
                    "         \"f\":\"s10\"," +
                    "         \"p\":100," +
                    "         \"s\":\"load\"," +
                    "         \"a\":-1" +
                    "      }," +
                    "      {" +
                    "         \"n\":\"Groaning\"," +
                    "         \"f\":\"s11\"," +
                    "         \"p\":300," +
                    "         \"s\":\"load\"," +
                    "         \"a\":-1" +
                    "      }," +
                    "      {" +
                    "         \"n\":\"Growling\"," +
                    "         \"f\":\"s12\"," +
                    "         \"p\":300," +
                    "         \"s\":\"load\"," +
                    "         \"a\":-1" +
                    "      }," +
                    "      {" +
                    "         \"n\":\"Happy\"," +
                    "         \"f\":\"s13\"," +
                    "         \"p\":400," +
                    "         \"s\":\"load\"," +
                    "         \"a\":-1" +
                    "      }," +
                    "      {" +
                    "         \"n\":\"Howl Bark\"," +
                    "         \"f\":\"s14\"," +
                    "         \"p\":500," +
                    "         \"s\":\"load\"," +
                    "         \"a\":-1" +
                    "      }," +
                    "      {" +
                    "         \"n\":\"Howling\"," +
                    "         \"f\":\"s15\"," +
                    "         \"p\":300," +
                    "         \"s\":\"load\"," +
                    "         \"a\":-1" +
                    "      }," +
                    "      {" +
                    "         \"n\":\"Like A Wolf\"," +
                    "         \"f\":\"s16\"," +
                    "         \"p\":400," +
                    "         \"s\":\"load\"," +
                    "         \"a\":-1" +
                    "      }," +
                    "      {" +
                    "         \"n\":\"Outside Bark\"," +
                    "         \"f\":\"s17\"," +
                    "         \"p\":900," +
                    "         \"s\":\"load\"," +
                    "         \"a\":-1" +
                    "      }," +
                    "      {" +
                    "         \"n\":\"Panting\"," +
                    "         \"f\":\"s18\"," +
                    "         \"p\":300," +
                    "         \"s\":\"load\"," +
                    "         \"a\":-1" +
                    "      }," +
                    "      {" +
                    "         \"n\":\"Puppy\"," +
                    "         \"f\":\"s19\"," +
                    "         \"p\":500," +
                    "         \"s\":\"load\"," +
                    "         \"a\":-1" +
                    "      }," +
                    "      {" +
                    "         \"n\":\"Singing\"," +
                    "         \"f\":\"s20\"," +
                    "         \"p\":500," +
                    "         \"s\":\"load\"," +
                    "         \"a\":-1" +
                    "      }," +
                    "      {" +
                    "         \"n\":\"Single Howl\"," +
                    "         \"f\":\"s21\"," +
                    "         \"p\":1000," +
                    "         \"s\":\"unlock\"," +
                    "         \"a\":-1" +
                    "      }," +
                    "      {" +
                    "         \"n\":\"Sniffing\"," +
                    "         \"f\":\"s22\"," +
                    "         \"p\":1000," +
                    "         \"s\":\"unlock\"," +
                    "         \"a\":-1" +
                    "      }," +
                    "      {" +
                    "         \"n\":\"Sniffing One\"," +
                    "         \"f\":\"s23\"," +
                    "         \"p\":1200," +
                    "         \"s\":\"unlock\"," +
                    "         \"a\":-1" +
                    "      }," +
                    "      {" +
                    "         \"n\":\"Snoring\"," +
                    "         \"f\":\"s24\"," +
                    "         \"p\":1200," +
                    "         \"s\":\"unlock\"," +
                    "         \"a\":-1" +
                    "      }," +
                    "      {" +
                    "         \"n\":\"Watch Dog\"," +
                    "         \"f\":\"s25\"," +
                    "         \"p\":1500," +
                    "         \"s\":\"unlock\"," +
                    "         \"a\":-1" +
                    "      }," +
                    "      {" +
                    "         \"n\":\"Whining\"," +
                    "         \"f\":\"s26\"," +
                    "         \"p\":1500," +
                    "         \"s\":\"unlock\"," +
                    "         \"a\":-1" +
                    "      }," +
                    "      {" +
                    "         \"n\":\"Whining Four\"," +
                    "         \"f\":\"s27\"," +
                    "         \"p\":2000," +
                    "         \"s\":\"unlock\"," +
                    "         \"a\":-1" +
                    "      }," +
                    "      {" +
                    "         \"n\":\"Whining One\"," +
                    "         \"f\":\"s28\"," +
                    "         \"p\":2000," +
                    "         \"s\":\"unlock\"," +
                    "         \"a\":-1" +
                    "      }," +
                    "      {" +
                    "         \"n\":\"Whining Three\"," +
                    "         \"f\":\"s29\"," +
                    "         \"p\":3000," +
                    "         \"s\":\"unlock\"," +
                    "         \"a\":-1" +
                    "      }," +
                    "      {" +
                    "         \"n\":\"Whining Two\"," +
                    "         \"f\":\"s30\"," +
                    "         \"p\":3000," +
                    "         \"s\":\"unlock\"," +
                    "         \"a\":-1" +
                    "      }" +
                    "   ]");

            // If the stored string is not a valid JSON array, the JSONException jumps to the outer
            // catch, skipping the adapter, banner, unlock check and empty-view setup.
            JSONArray soundArray = new JSONArray(soundJson);
            soundItems = new JSONArray();
            // Keeps entries in list order whose "f" value is flagged; for example, if only s2 and
            // s9 are flagged, soundItems holds those two objects and the grid shows two cells. A
            // flagged key that is absent from the list never appears.
            for (int i = 0; i < soundArray.length(); i++) {
                if (favouriteStore.getFlag(soundArray.getJSONObject(i).getString("f"))) {
                    soundItems.put(soundArray.getJSONObject(i));
                }
            }

            // Created after filtering, so the first layout pass already sees the final soundItems.
            adapter = new SoundAdapter(this);
            soundList.setAdapter(adapter);

            // Members skip both the banner and the unlock check. For others, unlocked is set once
            // the count is at least 2 or at least 30 seconds have passed since the show time.
            if (!AppHelper.isMember(this)) {
                showBanner();
                if (AppHelper.getBackPressCount(this) >= 2 || Prefs.getSecondsSinceShowTime() >= 30) {
                    unlocked = true;
                }
            }

            LinearLayout no_data = findViewById(R.id.nodata);
            // The empty-state view is shown only when no sound in the list is flagged.
            if(soundItems.length()>0)
            {
                no_data.setVisibility(View.GONE);
            }
            else
            {
                no_data.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the outer activity's soundItems; the item count getItemCount() is always soundItems.length().
     */
    public class SoundAdapter extends RecyclerView.Adapter {
        public FavouriteItems favouriteItems = FavouriteItems.this;

        /**
         * Supplied by the constructor and used during binding for resources and the package name.
         */
        public Context context;

        public SoundAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflated with attachToRoot false because the RecyclerView attaches item views
            // itself.
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.grid_single, viewGroup, false);
            return new SoundViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final SoundViewHolder soundViewHolder = (SoundViewHolder) holder;
            try {
                // Every cell is forced square at half of gridWidth on each bind, replacing the
                // inflated size.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(gridWidth / 2, gridWidth / 2);
                soundViewHolder.mainView.setLayoutParams(params);

                RelativeLayout.LayoutParams cardParams = (RelativeLayout.LayoutParams) soundViewHolder.cardView.getLayoutParams();
                // Fixed 20 px margins, corner radius 15 and elevation 10 are reapplied on every
                // bind, overriding whatever the item layout set.
                int left = 20, top = 20, right = 20, bottom = 20;
                cardParams.setMargins(left, top, right, bottom);
                soundViewHolder.cardView.setLayoutParams(cardParams);
                soundViewHolder.cardView.setRadius(15F);
                soundViewHolder.cardView.setCardElevation(10f);

                // titleText already has id grid_text, and View.findViewById returns the view
                // itself when its own id matches, so textView is the same view as titleText.
                TextView textView = soundViewHolder.titleText.findViewById(R.id.grid_text);
                // The "n" field supplies the title, while "f" is the key used for both the image
                // and the favourite flag.
                String title = soundItems.getJSONObject(position).getString("n");
                textView.setText(title);
                int resID = 0;
                Resources resources = this.context.getResources();
                String imagename = soundItems.getJSONObject(soundViewHolder.getAdapterPosition()).getString("f");
                // Bundled sounds use a local drawable, the rest load their image from the server
                if (AppHelper.isFreeSound(imagename)) {
                    // Keys that pass isFreeSound are resolved to a drawable of the same name, so
                    // "s1" looks up drawable s1 in this package.
                    resID = resources.getIdentifier(imagename, "drawable",
                            context.getPackageName());
                    try {
                        Glide.with(FavouriteItems.this).load(resID).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false)
                                .into(soundViewHolder.soundImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Other keys become a remote address ending in the key plus ".webp", for
                    // example ending in s21.webp for "s21".
                    imagename = "http://s1.media.example/dogsound/" + imagename + ".webp";
                    RequestBuilder<Drawable> request = Glide.with(FavouriteItems.this).asDrawable();
                    request = request.load(imagename);
                    // Both paths cache every variant on disk and keep the memory cache enabled, so
                    // scrolling back reuses images already loaded.
                    request.diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).into(soundViewHolder.soundImage);
                }
                // Listeners are replaced on each bind because holders are recycled across
                // positions.
                soundViewHolder.mainView.setOnClickListener(new OpenItemClickListener(this,position,soundViewHolder));

                soundViewHolder.favouriteIcon.setOnClickListener(new FavoriteToggleListener(this,soundViewHolder));

                // Reads the flag again instead of assuming every item is a favourite, so a changed
                // flag in favouriteStore shows on the next bind.
                if (FavouriteItems.this.favouriteStore.getFlag(soundItems.getJSONObject(soundViewHolder.getAdapterPosition()).getString("f"))) {
                    soundViewHolder.favouriteIcon.setImageResource(R.drawable.favorite);
                } else {
                    soundViewHolder.favouriteIcon.setImageResource(R.drawable.favoritenot);
                }
                // The lock overlay is always hidden on this screen.
                soundViewHolder.lockView.setVisibility(View.GONE);

            } catch (Exception e) {
                // An exception here stops binding at the failing step, leaving the rest of the
                // cell as it was from a previous bind.
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return soundItems.length();
        }

        public class SoundViewHolder extends RecyclerView.ViewHolder {

            public ImageView soundImage;
            public TextView titleText;
            public RelativeLayout mainView;
            public RelativeLayout lockView;
            public ImageView favouriteIcon;
            public CardView cardView;


            public SoundViewHolder(View itemView) {
                super(itemView);
                soundImage = itemView.findViewById(R.id.grid_image);
                titleText = itemView.findViewById(R.id.grid_text);
                mainView = itemView.findViewById(R.id.mainView);
                lockView = itemView.findViewById(R.id.rl_lockView);
                cardView = itemView.findViewById(R.id.cardView);
                // The favourite heart is the view with id ivLock in the item layout.
                favouriteIcon = itemView.findViewById(R.id.ivLock);
            }
        }
    }

}
