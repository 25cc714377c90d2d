/*
 * Handles the load result of a rewarded ad for GetMoreCoin. On success it stores the ad in the
 * static GetMoreCoin.rewardedAd, attaches a CoinResetCallback, lowers volume and calls c with a
 * CoinRewardListener. On failure it clears that field and finishes the activity with a toast
 * chosen by network state. Both paths hide the progress container.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import app.ads.AppHelper;
import in.lorlara.dogsound.GetMoreCoin;

public class CoinAdLoadCallback extends c.d.b.d.a.g0.c_2 {
    public final GetMoreCoin activity;

    public CoinAdLoadCallback(GetMoreCoin activity) {
	    this.activity = activity;
    }

    @Override
    public void b(Object ad) {
        // The shared static field must hold the ad before b and c are called, since both calls go
        // through it.
        GetMoreCoin.rewardedAd = (c.d.b.d.a.g0.b_2) ad;
        GetMoreCoin.rewardedAd.b(new CoinResetCallback(this));
        try {
            AppHelper.adjustVolume("down", activity);
            GetMoreCoin.rewardedAd.c(activity, new CoinRewardListener(this));
            activity.progressContainer.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            // The container is hidden here as well so it does not stay visible if lowering volume
            // or c throws.
            activity.progressContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void a(c.d.b.d.a.m loadAdError) {
        // The field is cleared so a failed load leaves no earlier ad in the shared static field.
        GetMoreCoin.rewardedAd = null;
        try {
            if (AppHelper.isNetworkConnected(activity)) {
                activity.progressContainer.setVisibility(View.GONE);
                Toast.makeText(activity, "Try Again!", Toast.LENGTH_LONG).show();
                activity.finish();
            } else {
                activity.progressContainer.setVisibility(View.GONE);
                Toast.makeText(activity, "Check Internet Connection!", Toast.LENGTH_LONG).show();
                activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
