/*
 * Receives the result of the load started by BuyButtonListener. On success it stores the object in
 * BuyActivity's static adInstance, attaches a ResetAdListener, turns the volume down, passes a
 * MoneyRewardListener to c and hides the progress. On failure it clears adInstance, hides the
 * progress, shows a retry toast only while online, and finishes the activity.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import app.ads.AppHelper;

import in.lorlara.dogsound.BuyActivity;

public class BuyLoadListener extends c.d.b.d.a.g0.c_2 {
    public final BuyActivity activity;

    @Override
    public void b(Object loaded) {
        final c.d.b.d.a.g0.b_2 ad = (c.d.b.d.a.g0.b_2) loaded;
        try {
            BuyActivity.adInstance = ad;
            // Attached before c is called, so the listener that restores volume and reopens the
            // buy dialog is already in place.
            ad.b(new ResetAdListener(this));
            AppHelper.adjustVolume("down", this.activity);
            BuyActivity.adInstance.c(this.activity, new MoneyRewardListener(this));
            this.activity.progressContainer.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void a(c.d.b.d.a.m error) {
        BuyActivity.adInstance = null;
        try {
            if (AppHelper.isNetworkConnected(this.activity)) {
                this.activity.progressContainer.setVisibility(View.GONE);
                Toast.makeText(activity, "Try Again!", Toast.LENGTH_LONG).show();
            } else {
                this.activity.progressContainer.setVisibility(View.GONE);
            }
            this.activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public BuyLoadListener(BuyActivity activity) {
        this.activity = activity;
    }


}
