/*
 * Shows a leaderboard of top users fetched from the web service, beside the user's own stored
 * points, with the same banner and back-press ad rules as the settings screen. onCreate fills the
 * user's row from preferences and starts LoadUsersTask. The task shows a progress view, calls the
 * service off the UI thread, and then either fills the RecyclerView through ReferralAdapter or
 * shows the no-data view. onBackPressed reads the stored back-press count and the unlocked flag to
 * decide whether to try the app-open ad held by MyApplication before finishing.
 */
package in.lorlara.dogsound;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import c.d.b.d.a.i;
import c.d.b.d.a.m;

import app.ads.AdCloseListener;
import app.ads.AdImageView;
import app.ads.AppHelper;
import app.listeners.Prefs;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopUser extends AppCompatActivity {

    /**
     * Both views start hidden in onCreate, and LoadUsersTask alone switches them afterwards.
     */
    public RelativeLayout noDataView, progressView;
    public RecyclerView referralList;
    public TextView myNameText, myCountText;
    public RelativeLayout adContainer;
    public i adView;
    /**
     * Set only in onCreate, from the back-press count or the time since the saved show time, and
     * read by onBackPressed.
     */
    public boolean unlocked = false;

    @Override
    public void onBackPressed() {
        try {
            boolean isMember = AppHelper.isMember(this);
            if (!isMember) {
                try {
                    // An ad is tried once the stored count reaches 2 or unlocked is set.
                    // Otherwise the press is counted and the screen closes.
                    if (AppHelper.getBackPressCount(this) >= 2 || unlocked) {
                        if (AppHelper.isNetworkConnected(this)) {
                            MyApplication app = (MyApplication) getApplicationContext();
                            // Clears any callback left on the shared application object before
                            // deciding whether an ad is shown.
                            app.closeCallback = null;
                            if (app.appOpenAd != null) {
                                AppHelper.adjustVolume("down",TopUser.this);
                                Prefs.saveShowTime();
                                // Resets the count to 0 after an ad attempt, so the threshold of 2
                                // has to be reached again.
                                AppHelper.incrementBackPressCount(0, TopUser.this);
                                AdCloseListener listener = () -> {
                                    AppHelper.adjustVolume("reset",TopUser.this);
                                    finish();
                                };
                                // The activity finishes from this callback rather than right away,
                                // which is why the method returns next.
                                app.closeCallback = listener;
                                app.appOpenAd.d(TopUser.this);
                                return;
                            } else {
                                MyApplication application = (MyApplication) getApplicationContext();
                                // No ad was ready, so one is requested for a later press and the
                                // screen closes without changing the count.
                                application.loadAdIfAllowed();
                            }
                        }
                        finish();
                    } else {
                        finish();
                        // The screen finishes first, then the press is recorded through
                        // incrementBackPressCount using the current stored count.
                        AppHelper.incrementBackPressCount(AppHelper.getBackPressCount(this), TopUser.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // default back handling
                    super.onBackPressed();
                    AppHelper.incrementBackPressCount(AppHelper.getBackPressCount(this), TopUser.this);
                }
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            super.onBackPressed();
        }
    }

    public void loadBannerAd() {
        try {
            boolean isNetworkConnected = AppHelper.isNetworkConnected(this);
            if (isNetworkConnected) {
                adContainer = findViewById(R.id.adViewBanner);
                adContainer.setVisibility(View.VISIBLE);
                adView = new i(this);
                adView.setAdSize(AppHelper.getAdSize(this));
                adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                adView.setAdListener(new c.d.b.d.a.c_2() {
                    @Override
                    public void e() {
                    }

                    @Override
                    public void c(m error) {
                        try {
                            // A failed banner hides its container and falls back to a custom ad
                            // from pickCustomAd, when one is returned.
                            adContainer.setVisibility(View.GONE);
                            AdImageView customAd = AppHelper.pickCustomAd(TopUser.this, -1);
                            if (customAd != null) {
                                LinearLayout linearLayout = findViewById(R.id.custom_banner);
                                linearLayout.setVisibility(View.VISIBLE);
                                // Emptying the layout first keeps a single custom ad in place if
                                // this runs more than once.
                                linearLayout.removeAllViews();
                                linearLayout.addView(customAd);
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
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            }
            setContentView(R.layout.activity_top_user);
            noDataView = findViewById(R.id.no_data);
            progressView = findViewById(R.id.progress_container);
            noDataView.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
            referralList = findViewById(R.id.rvRefferal);
            myNameText = findViewById(R.id.tvmyname);
            myCountText = findViewById(R.id.tvmycount);

            myNameText.setText("Your Points ");

            // Points come from the "PointAchivment" preference, and 0 is shown when it is not
            // stored.
            myCountText.setText(String.valueOf(Prefs.getIntOr("PointAchivment", 0)));

            // The fetch starts before the back button and banner are set up; its results arrive
            // later on the UI thread.
            new LoadUsersTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "getTopUser");
            findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            boolean isMember = AppHelper.isMember(this);
            if (!isMember) {
                loadBannerAd();
                int backCount = AppHelper.getBackPressCount(this);
                // A stored count of 2 or more, or at least 30 seconds since the saved show time,
                // lets the next back press try an ad.
                if (backCount >= 2 || Prefs.getSecondsSinceShowTime() >= 30) {
                    unlocked = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            if (adView != null) {
                // adView is null for members and when offline, and the empty catch below still
                // lets super.onDestroy run.
                adView.a();
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }


    /**
     * Inner class, so it reaches the activity's views directly; onPreExecute and onPostExecute run
     * on the UI thread, and doInBackground does not touch views.
     */
    public class LoadUsersTask extends AsyncTask<String, Void, Boolean> {

        /**
         * Starts as an empty object and is replaced only when the reply parses, so onPostExecute
         * reads it only after success.
         */
        public JSONObject response = new JSONObject();

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressView.setVisibility(View.VISIBLE);
        }

        @Override
        public Boolean doInBackground(String... params) {
            try {
                String responseString = AppHelper.callWebService(params);
                // The service's error marker, or the "NetworkException" string, counts as failure.
                // Any other reply, including one that does not parse, goes on to the JSON parse,
                // and an exception there also returns false.
                if ((responseString != null && responseString.contains("[{'Error':'Error'}]")) ||
                        (responseString != null && responseString.equals("NetworkException"))) {
                    return false;
                } else {
                    response = new JSONObject(responseString);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        public void onPostExecute(Boolean success) {
            progressView.setVisibility(View.GONE);
            if (success) {
                try {
                    // The list is shown only when Message equals "Result Success!", ignoring case.
                    // If Message or Data is missing, the exception is only logged and neither the
                    // list nor the no-data view is shown.
                    if (response != null && response.getString("Message").equalsIgnoreCase("Result Success!")) {
                        JSONArray topUsers = response.getJSONArray("Data");
                        // An empty Data array shows the no-data view instead of an empty list.
                        if (topUsers.length() > 0) {
                            noDataView.setVisibility(View.GONE);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(TopUser.this, LinearLayoutManager.VERTICAL, false);
                            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                            referralList.setLayoutManager(layoutManager);
                            // The adapter holds the Data array itself; rows read their text from
                            // it while binding.
                            referralList.setAdapter(new ReferralAdapter(TopUser.this, response.getJSONArray("Data")));
                        } else {
                            noDataView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        noDataView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                noDataView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * A cancelled task hides the progress view and shows the no-data view, as a failed fetch
         * does.
         */
        @Override
        public void onCancelled() {
            progressView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds each element of the Data array to one row, in order, using the "NAME" and
     * "PointAchievement" string fields.
     */
    public class ReferralAdapter extends RecyclerView.Adapter {

        public JSONArray data;

        public ReferralAdapter(Context context, JSONArray data) {
            this.data = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.topuser_iteam, parent, false);
            return new ReferralViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ReferralViewHolder referralViewHolder = (ReferralViewHolder) holder;
            try {
                // A row whose element lacks either field only logs the exception, so a recycled
                // holder can keep text from an earlier row.
                referralViewHolder.nameText.setText(data.getJSONObject(position).getString("NAME"));
                referralViewHolder.pointsText.setText(data.getJSONObject(position).getString("PointAchievement"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // Row count equals the Data array length; onPostExecute creates the adapter only when
            // that length is above zero.
            return data.length();
        }

        public class ReferralViewHolder extends RecyclerView.ViewHolder {

            public TextView nameText, pointsText;

            public ReferralViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.tvname);
                // Points go into the view with id tvdate, which the row layout topuser_iteam
                // provides.
                pointsText = itemView.findViewById(R.id.tvdate);
            }
        }
    }
}
